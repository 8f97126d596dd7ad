/*
 * Shows a searchable, swipe-refreshable list of overdue patients loaded from the server. setView,
 * the pull-to-refresh handler and the search box each start a GetDataAsyncTask with the current
 * searchKey and parentId. The receiver registered in onResume listens on the same action string
 * passed to that task. Each result goes from getAsyncResult, which chooses by status code, to
 * getPatientListResponse, which parses the JSON with Gson into patientListData and binds a new
 * adapter. The receiverPatientList flag ensures the receiver is registered once and unregistered
 * in onDestroy.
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

import com.dalrator.hemoglobin.adapter.OverdueListRVAdapter;
import com.dalrator.hemoglobin.dto.PatientListData;
import com.dalrator.hemoglobin.dto.PatientListResponse;
import com.dalrator.hemoglobin.httprequest.GetDataAsyncTask;
import com.dalrator.hemoglobin.utils.ConnectionDetector;
import com.dalrator.hemoglobin.utils.SharedPreferencesHemoglobin;
import com.dalrator.hemoglobin.utils.ShowLogToast;
import com.dalrator.hemoglobin.utils.Utils;
import com.google.gson.Gson;

import java.util.ArrayList;

public class OverdueListActivity extends AppCompatActivity implements Utils {

    /**
     * Read once in onCreate with an empty default. "3" hides fl_select_sm and sends the home
     * action to DashboardActivity; any other value shows the bar and goes to DashboardABMActivity.
     */
    String userType;

    LinearLayout ll_progressbar;
    FrameLayout  fl_select_sm,  fl_no_list_found;
    SwipeRefreshLayout srl_overdue_list;

    RecyclerView rv_overdue_list;

    Toolbar toolbar;
    OverdueListRVAdapter overdueListRVAdapter;
    /**
     * True while patientListReceiver is registered, so repeated onResume calls register only once
     * and onDestroy unregisters only what was registered.
     */
    boolean receiverPatientList = false;
    Context mContext;

    /**
     * Owned by the activity and handed to each new adapter; every successful parse clears it and
     * refills it, so it always holds the latest response only.
     */
    ArrayList<PatientListData> patientListData = new ArrayList<>();

    /**
     * Passed as the two execute arguments on every request. searchKey starts empty, so the first
     * load is unfiltered. parentId comes from the "userPerentsId" preference.
     */
    String searchKey = "", parentId = "";

    private boolean fetchingData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_overdue_list);

        // Any failure during setup is only logged, so the screen can stay partly initialised
        // instead of crashing.
        try{
            mContext = getApplicationContext();
            SharedPreferencesHemoglobin.init(mContext);
            userType = SharedPreferencesHemoglobin.getString("userType", "");
            parentId = SharedPreferencesHemoglobin.getString("userPerentsId", "");
            // initwidget must run first, because setactionbar, onclick and setView all use the
            // views it looks up.
            initwidget();
            setactionbar();
            onclick();
            // onResume also calls setView, so a fresh launch starts two fetches and whichever
            // response arrives last fills the list.
            setView();

            if(userType.equals("3")){
                fl_select_sm.setVisibility(View.GONE);
            }else{
                fl_select_sm.setVisibility(View.VISIBLE);
            }

        }catch (Exception e){
            ShowLogToast.ShowLog("Patients List Activity Exception ---> "+e.getMessage());
        }

    }


    /**
     * Shows the spinner and, when online, resets the views to list mode and starts a fetch.
     * getAsyncResult hides the spinner again; when offline it is hidden at once and a toast is
     * shown.
     */
    private void setView() {
        ll_progressbar.setVisibility(View.VISIBLE);
        ConnectionDetector cd = new ConnectionDetector();
        if (cd.isOnline()) {
            ll_progressbar.setVisibility(View.VISIBLE);
            fl_no_list_found.setVisibility(View.GONE);
            rv_overdue_list.setVisibility(View.VISIBLE);
            // "patientOverdueList" matches the type_async case in getAsyncResult, and the action
            // string matches the IntentFilter in onResume. Both must stay in step for the result
            // to reach this screen.
            new GetDataAsyncTask("patientOverdueList", "com.intascertificate.overdue").execute(searchKey, parentId);
        } else {
            ll_progressbar.setVisibility(View.GONE);
            ShowLogToast.ShowToast(mContext, _NO_INTERNET_MESSAGE, Toast.LENGTH_LONG);
        }
    }

    /**
     * Handles only broadcasts whose extras carry broadcast_type "ASYNC_TASK"; a broadcast without
     * extras is ignored.
     */
    private BroadcastReceiver patientListReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle b = intent.getExtras();
            if (b != null) {
                String broadCastType = b.getString("broadcast_type");
                switch (broadCastType) {
                    case "ASYNC_TASK":
                        getAsyncResult(b);
                        break;
                }
            }
        }
    };

    /**
     * Status 0 shows the empty placeholder and toasts the server message. Status 1 shows the list
     * and parses only when type_async is "patientOverdueList". Status 2 toasts a generic server
     * error and leaves the views as they were. Any other code only hides the spinner.
     */
    void  getAsyncResult(Bundle bundle){
        ll_progressbar.setVisibility(View.GONE);
        int status_code = bundle.getInt("status_code_async");
        String message = bundle.getString("message_async");
        String object_async = bundle.getString("object_async");
        String type_async = bundle.getString("type_async");
        switch (status_code) {
            case 0:
                fl_no_list_found.setVisibility(View.VISIBLE);
                rv_overdue_list.setVisibility(View.GONE);
                ShowLogToast.ShowToast(_mContext, message, Toast.LENGTH_SHORT);
                break;
            case 1:
                fl_no_list_found.setVisibility(View.GONE);
                rv_overdue_list.setVisibility(View.VISIBLE);
                switch (type_async){
                    case "patientOverdueList":
                        getPatientListResponse(object_async, message);
                        break;
                }
                break;
            case 2:
                ShowLogToast.ShowToast(_mContext, _SERVER_ERROR, Toast.LENGTH_SHORT);
                break;
        }
    }

    /**
     * Example: a response with three entries clears the list, adds three and binds a new adapter;
     * a response with zero entries shows fl_no_list_found instead. Bad JSON or a missing data
     * field throws inside the try and is only logged.
     */
    void getPatientListResponse(String object_async, String message){
        try{
            ll_progressbar.setVisibility(View.GONE);
            PatientListResponse patientListResponse = new Gson().fromJson(object_async, PatientListResponse.class);
            patientListData.clear();
            patientListData.addAll(patientListResponse.data);
            if(patientListData.size()>0){
                fl_no_list_found.setVisibility(View.GONE);
                // A new adapter and layout manager are created on every non-empty response,
                // replacing the previous binding rather than updating it.
                overdueListRVAdapter = new OverdueListRVAdapter(OverdueListActivity.this, patientListData);
                rv_overdue_list.setHasFixedSize(true);
                LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
                rv_overdue_list.setLayoutManager(layoutManager);
                rv_overdue_list.setAdapter(overdueListRVAdapter);
                overdueListRVAdapter.notifyDataSetChanged();
            }else{
                fl_no_list_found.setVisibility(View.VISIBLE);
                rv_overdue_list.setVisibility(View.GONE);
            }
        }catch (Exception e){
            ShowLogToast.ShowLog("Doctor List Response Exception ---> "+e.getMessage());
        }
    }

    /**
     * Refresh reuses setView with the current searchKey. The refresh indicator is stopped at once
     * because ll_progressbar shows progress instead.
     */
    private void onclick() {
        srl_overdue_list.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                                                  @Override
                                                  public void onRefresh() {
                                                      setView();
                                                      srl_overdue_list.setRefreshing(false);
                                                  }
                                              }
        );

        // Opens DashboardABMActivity and finishes this activity, so Back does not return to it.
        fl_select_sm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(OverdueListActivity.this, DashboardABMActivity.class);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.left_in, R.anim.right_out);
            }
        });
    }

    private void setactionbar() {
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("Visit Due");
    }

    private void initwidget() {
        toolbar = findViewById(R.id.toolbar);

        ll_progressbar = findViewById(R.id.ll_progressbar);
        fl_no_list_found = findViewById(R.id.fl_no_list_found);
        fl_select_sm = findViewById(R.id.fl_select_sm);
        rv_overdue_list = findViewById(R.id.rv_overdue_list);
        srl_overdue_list = findViewById(R.id.srl_overdue_list);

    }


    /**
     * Inflates the search menu and wires the SearchView so that typing, clearing and expanding it
     * drive new requests and the visibility of the other menu items.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_search, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) searchItem.getActionView();
        searchView.setIconifiedByDefault(true);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            // Runs on every text change, so each keystroke starts its own request with the latest
            // text. When offline, searchKey is still updated, so the next refresh uses it.
            public boolean onQueryTextChange(String newText) {
                searchKey = newText;
                ConnectionDetector cd = new ConnectionDetector();
                if (cd.isOnline()) {
                    ll_progressbar.setVisibility(View.VISIBLE);
                    new GetDataAsyncTask("patientOverdueList", "com.intascertificate.overdue").execute(searchKey, parentId);
                    fetchingData = true;
                }
                // Returning false leaves the SearchView's default handling in place.
                return false;
            }

            public boolean onQueryTextSubmit(String query) {
                return false;
            }

        });

        // Expanding the search hides every other menu item; onClose shows them again.
        searchView.setOnSearchClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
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

        // A custom close handler makes clearing the search also reload the unfiltered list.
        ImageView closeButton = (ImageView) searchView.findViewById(R.id.search_close_btn);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Get the EditText view
                EditText et = (EditText) findViewById(R.id.search_src_text);
                // Clears both the EditText and the SearchView query, then resets searchKey, so the
                // request below is unfiltered.
                et.setText("");
                searchView.setQuery("", false);
                searchKey = "";
                ConnectionDetector cd = new ConnectionDetector();
                if (cd.isOnline()) {
                    ll_progressbar.setVisibility(View.VISIBLE);
                    new GetDataAsyncTask("patientOverdueList", "com.intascertificate.overdue").execute(searchKey, parentId);
                    fetchingData = true;
                }
            }
        });
        return true;
    }

    /**
     * Compares items by reference, so only the passed search item keeps its visibility.
     */
    private void setItemsVisibility(Menu menu, MenuItem exception, boolean visible) {
        for (int i = 0; i < menu.size(); ++i) {
            MenuItem item = menu.getItem(i);
            if (item != exception) item.setVisible(visible);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home action picks the dashboard by userType, the same rule onCreate uses for
        // fl_select_sm.
        int id = item.getItemId();
        if (id == R.id.action_home) {
            if(userType.equals("3")){
                startActivity(new Intent(OverdueListActivity.this, DashboardActivity.class));
                overridePendingTransition(R.anim.left_in, R.anim.right_out);
            }else{
                startActivity(new Intent(OverdueListActivity.this, DashboardABMActivity.class));
                overridePendingTransition(R.anim.left_in, R.anim.right_out);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // After the default Back handling, finish and the slide-back transition run, so this
        // screen is removed with the same animation as the other exits.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }

    /**
     * The toolbar up arrow behaves exactly like Back.
     */
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters only if onResume registered the receiver, then clears the flag.
        if (receiverPatientList){
            LocalBroadcastManager.getInstance(OverdueListActivity.this).unregisterReceiver(patientListReceiver);
            receiverPatientList = false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registration comes before setView, so the receiver is listening before the result of
        // this request is broadcast.
        if (!receiverPatientList){
            IntentFilter intentFilter = new IntentFilter("com.intascertificate.overdue");
            LocalBroadcastManager.getInstance(OverdueListActivity.this).registerReceiver(patientListReceiver, intentFilter);
            receiverPatientList = true;
        }

        setView();
    }
}
