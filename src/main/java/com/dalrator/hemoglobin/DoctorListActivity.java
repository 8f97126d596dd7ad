/*
 * Shows a searchable list of doctors loaded from the server, with a swipe-to-refresh and a menu
 * search box. Every fetch goes through GetDataAsyncTask tagged "viewDoctorList" and always sends
 * the current searchKey and the parentId read from preferences. Results come back as a local
 * broadcast that doctorListReceiver hands to getAsyncResult, which switches on the status code and
 * passes a status 1 payload to getDoctorListResponse. That method parses the payload with Gson and
 * rebinds the RecyclerView. The receiver is registered in onResume, after onCreate has already
 * started the first request, and is unregistered in onDestroy.
 */
package com.dalrator.hemoglobin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dalrator.hemoglobin.adapter.DoctorListRVAdapter;
import com.dalrator.hemoglobin.dto.DoctorListData;
import com.dalrator.hemoglobin.dto.DoctorListResponse;
import com.dalrator.hemoglobin.httprequest.GetDataAsyncTask;
import com.dalrator.hemoglobin.utils.ConnectionDetector;
import com.dalrator.hemoglobin.utils.SharedPreferencesHemoglobin;
import com.dalrator.hemoglobin.utils.ShowLogToast;
import com.dalrator.hemoglobin.utils.Utils;
import com.google.gson.Gson;

import java.util.ArrayList;

public class DoctorListActivity extends AppCompatActivity implements Utils {

    /**
     * fl_select_sm is shown for every userType except "3"; tapping it replaces this screen with
     * DashboardABMActivity.
     */
    FrameLayout fl_no_list_found, fl_select_sm;
    Context mContext;
    RecyclerView rv_doctor_list;
    LinearLayout ll_progressbar;
    SwipeRefreshLayout srl_doctor_list;
    Toolbar toolbar;
    DoctorListRVAdapter doctorListRVAdapter;
    /**
     * Tracks whether doctorListReceiver is registered, so onResume never registers it twice and
     * onDestroy only unregisters a receiver that was actually registered.
     */
    boolean receiverLogin = false;
    /**
     * searchKey starts empty, so the first request from onCreate sends an empty search term; the
     * search listeners overwrite it as the user types or clears.
     */
    String searchKey = "", userType;
    /**
     * Read from the preference key "userPerentsId" and sent as the second argument of every list
     * request.
     */
    String parentId = "";
    private boolean fetchingData;

    /**
     * Backing list handed to the adapter; each response clears and refills this same object rather
     * than replacing it.
     */
    ArrayList<DoctorListData> doctorListData = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_list);
        // Any exception during setup is only logged, so a failure part way through leaves later
        // steps such as the listeners unset.
        try {
            mContext = this.getApplicationContext();
            // init has to run before the getString calls below read preferences.
            SharedPreferencesHemoglobin.init(mContext);

            userType = SharedPreferencesHemoglobin.getString("userType", "");
            parentId = SharedPreferencesHemoglobin.getString("userPerentsId", "");

            // Order matters: initwidget binds the views that setactionbar, setView and onclick
            // use, and calling those first would dereference null fields.
            initwidget();
            setactionbar();
            setView();
            onclick();
            // userType defaults to an empty string when the key is unset, so equals is never
            // called on null here; any value other than "3" shows the select view.
            if (userType.equals("3")) {
                fl_select_sm.setVisibility(View.GONE);
            } else {
                fl_select_sm.setVisibility(View.VISIBLE);
            }
        } catch (Exception ex) {
            ShowLogToast.ShowLog("Doctor List Activity Exception ---> " + ex.getMessage());
        }
    }

    private void onclick() {
        srl_doctor_list.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // setView only starts the async request and returns at once, so the swipe spinner
                // is cleared immediately while ll_progressbar stands in for the pending fetch.
                setView();
                srl_doctor_list.setRefreshing(false);
            }
        });

        fl_select_sm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DoctorListActivity.this, DashboardABMActivity.class);
                startActivity(intent);
                // Finishing here means going back from the dashboard does not return to this list.
                finish();
                overridePendingTransition(R.anim.left_in, R.anim.right_out);
            }
        });
    }

    private void setView() {
        // When offline, the progress bar is hidden and a toast is shown; the list already on
        // screen is left as it was.
        ConnectionDetector connectionDetector = new ConnectionDetector();
        if (connectionDetector.isOnline()) {
            ll_progressbar.setVisibility(View.VISIBLE);
            // The first argument equals the "viewDoctorList" case that getAsyncResult switches on.
            // The second equals the action in the IntentFilter registered in onResume, so the
            // result broadcast reaches doctorListReceiver.
            GetDataAsyncTask getDataAsyncTask = new GetDataAsyncTask("viewDoctorList", "com.intascertificate.viewdoctorlist");
            getDataAsyncTask.execute(searchKey, parentId);
        } else {
            ll_progressbar.setVisibility(View.GONE);
            ShowLogToast.ShowToast(mContext, _NO_INTERNET_MESSAGE, Toast.LENGTH_LONG);
        }
    }

    /**
     * Reads the status, message, payload and type from the broadcast extras. Status 1 parses the
     * payload and shows the list, 0 swaps in the no-list view, and 2 toasts _SERVER_ERROR. Any
     * other code only hides the progress bar, which is hidden first in every case.
     */
    void getAsyncResult(Bundle bundle) {
        ll_progressbar.setVisibility(View.GONE);

        int status_code = bundle.getInt("status_code_async");
        String message = bundle.getString("message_async");
        String asyncObject = bundle.getString("object_async");
        String type = bundle.getString("type_async");

        switch (status_code) {
            case 1:
                // A type other than "viewDoctorList" matches no case, so the list and empty-state
                // views keep their current visibility.
                switch (type) {
                    case "viewDoctorList":
                        getDoctorListResponse(asyncObject, message);
                        // The visibility switch runs after parsing; getDoctorListResponse catches
                        // its own exceptions, so the list view becomes visible even when parsing
                        // failed.
                        fl_no_list_found.setVisibility(View.GONE);
                        rv_doctor_list.setVisibility(View.VISIBLE);
                        break;
                }
                break;
            case 0:
                fl_no_list_found.setVisibility(View.VISIBLE);
                rv_doctor_list.setVisibility(View.GONE);
                break;
            case 2:
                // _mContext and _SERVER_ERROR come through the Utils interface, not from this
                // activity's mContext field.
                ShowLogToast.ShowToast(_mContext, _SERVER_ERROR, Toast.LENGTH_SHORT);
                break;
        }
    }

    void getDoctorListResponse(String asyncObject, String message) {
        try {
            ll_progressbar.setVisibility(View.GONE);

            Gson gson = new Gson();
            DoctorListResponse doctorListResponse = gson.fromJson(asyncObject, DoctorListResponse.class);

            // Clearing happens before addAll, so if the parsed data is null, addAll throws, the
            // catch below logs it, and the list is left empty.
            doctorListData.clear();
            doctorListData.addAll(doctorListResponse.data);
            // A new adapter and layout manager are built on every response, so each search or
            // refresh rebinds the RecyclerView from scratch.
            doctorListRVAdapter = new DoctorListRVAdapter(DoctorListActivity.this, doctorListData);
            // setHasFixedSize tells the RecyclerView that its own size does not depend on the
            // adapter's contents, so it can skip relayout when items change.
            rv_doctor_list.setHasFixedSize(true);

            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(mContext);
            rv_doctor_list.setLayoutManager(layoutManager);
            rv_doctor_list.setAdapter(doctorListRVAdapter);
            doctorListRVAdapter.notifyDataSetChanged();

        } catch (Exception ex) {
            ShowLogToast.ShowLog("Doctor List Response Exception ---> " + ex.getMessage());
        }
    }

    private void setactionbar() {
        // Requires initwidget to have bound toolbar first; getSupportActionBar then returns the
        // bar backed by that toolbar.
        setSupportActionBar(toolbar);
        final ActionBar action = getSupportActionBar();
        action.setDisplayHomeAsUpEnabled(true);
        action.setTitle("Doctors");
    }

    private void initwidget() {
        ll_progressbar = findViewById(R.id.ll_progressbar);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        rv_doctor_list = findViewById(R.id.rv_doctor_list);
        srl_doctor_list = findViewById(R.id.srl_doctor_list);
        fl_no_list_found = findViewById(R.id.fl_no_list_found);
        fl_select_sm = findViewById(R.id.fl_select_sm);
    }

    /**
     * Wires the menu's search action: text changes and the clear button start new fetches, and
     * opening or closing the search box hides or restores the other menu items.
     */
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search, menu);
        final MenuItem searchItem = menu.findItem(R.id.action_search);
        final SearchView searchView = (SearchView) searchItem.getActionView();
        searchView.setIconifiedByDefault(true);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {

                // A request starts on every text change, so typing a five-letter name starts five
                // fetches, and each response replaces the whole list.
                searchKey = newText;

                ConnectionDetector connectionDetector = new ConnectionDetector();
                if (connectionDetector.isOnline()) {
                    ll_progressbar.setVisibility(View.VISIBLE);
                    GetDataAsyncTask getDataAsyncTask = new GetDataAsyncTask("viewDoctorList",
                            "com.intascertificate.viewdoctorlist");
                    getDataAsyncTask.execute(searchKey, parentId);
                    fetchingData = true;
                }
                // Returning false leaves SearchView to apply its default handling of the change.
                return false;

            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }
        });

        searchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // While the search box is expanded, every other item in the menu is hidden;
                // onClose shows them again.
                setItemsVisibility(menu, searchItem, false);
            }
        });

        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                setItemsVisibility(menu, searchItem, true);
                return false;
            }
        });

        // search_close_btn is the SearchView's own clear button. Setting a click listener replaces
        // its default behaviour, which is why the handler below clears the text and refetches
        // itself.
        ImageView searchClose = (ImageView) searchView.findViewById(R.id.search_close_btn);
        searchClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text field is looked up from the activity's view tree, not from searchView.
                EditText edtSearch = (EditText) findViewById(R.id.search_src_text);
                edtSearch.setText("");
                searchView.setQuery("", false);
                // Resetting searchKey means later refreshes also fetch the unfiltered list.
                searchKey = "";

                ConnectionDetector connectionDetector = new ConnectionDetector();
                if (connectionDetector.isOnline()) {
                    ll_progressbar.setVisibility(View.VISIBLE);
                    GetDataAsyncTask getDataAsyncTask = new GetDataAsyncTask("viewDoctorList",
                            "com.intascertificate.viewdoctorlist");
                    getDataAsyncTask.execute(searchKey, parentId);
                    fetchingData = true;
                }
            }
        });

        return true;
    }

    /**
     * Sets the visibility of every item in the menu except the one passed as exception, which is
     * compared by reference.
     */
    private void setItemsVisibility(Menu menu, MenuItem exception, boolean visible) {
        for (int i = 0; i < menu.size(); ++i) {
            MenuItem item = menu.getItem(i);
            if (item != exception) item.setVisible(visible);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_home:
                // The home action opens DashboardActivity for userType "3" and
                // DashboardABMActivity for any other value. This activity is not finished, so it
                // stays on the back stack.
                if (userType.equals("3")) {
                    Intent intent = new Intent(this, DashboardActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.left_in, R.anim.right_out);
                } else {
                    Intent intent = new Intent(this, DashboardABMActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.left_in, R.anim.right_out);
                }
                return true;
        }
        return (super.onOptionsItemSelected(item));
    }

    @Override
    public void onBackPressed() {
        // The explicit finish and the transition make leaving always play the left_in/right_out
        // slide.
        super.onBackPressed();
        DoctorListActivity.this.finish();
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation goes through onBackPressed, so it finishes with the same animation as the
        // back key.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    /**
     * Forwards only broadcasts whose "broadcast_type" extra is "ASYNC_TASK"; an intent with no
     * extras is ignored.
     */
    private BroadcastReceiver doctorListReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {

                String type = bundle.getString("broadcast_type");
                switch (type) {
                    case "ASYNC_TASK":
                        getAsyncResult(bundle);
                        break;
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (receiverLogin) {
            // Resetting the flag keeps it consistent with the receiver's real registration state.
            LocalBroadcastManager.getInstance(this).unregisterReceiver(doctorListReceiver);
            receiverLogin = false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs on every return to the screen; the flag limits registration to once per
        // activity instance.
        if (!receiverLogin) {
            LocalBroadcastManager.getInstance(this).registerReceiver(doctorListReceiver,
                    new IntentFilter("com.intascertificate.viewdoctorlist"));
            receiverLogin = true;
        }
    }
}
