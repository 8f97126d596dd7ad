/*
 * Lists patients by next visit date for the signed-in user, fetching them through GetDataAsyncTask
 * and showing them in a RecyclerView with PatientNextVisitListRVAdapter. Every fetch, whether from
 * opening the screen, a pull to refresh, a period tile or the search box, sends the current search
 * text, a period code and the stored parent id. Every result comes back as a broadcast on one
 * action heard by patientListReceiver. getAsyncResult routes the bundle by status, and
 * getPatientListResponse replaces the shared patientListData and rebuilds the adapter. The
 * userType read at start decides which dashboard the home action opens and whether the switch
 * frame is shown.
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

import com.dalrator.hemoglobin.adapter.PatientNextVisitListRVAdapter;
import com.dalrator.hemoglobin.dto.PatientListData;
import com.dalrator.hemoglobin.dto.PatientListResponse;
import com.dalrator.hemoglobin.httprequest.GetDataAsyncTask;
import com.dalrator.hemoglobin.utils.ConnectionDetector;
import com.dalrator.hemoglobin.utils.SharedPreferencesHemoglobin;
import com.dalrator.hemoglobin.utils.ShowLogToast;
import com.dalrator.hemoglobin.utils.Utils;
import com.google.gson.Gson;

import java.util.ArrayList;

public class NextVisitListActivity extends AppCompatActivity implements Utils {

    LinearLayout ll_progressbar;

    RecyclerView rv_next_visit_patient_list;

    PatientNextVisitListRVAdapter patientListRVAdapter;

    boolean receiverPatientList = false;

    Context mContext;

    /**
     * Backing list handed to the adapter. Each successful response clears it and adds all returned
     * rows, so it never mixes rows from two fetches.
     */
    ArrayList<PatientListData> patientListData = new ArrayList<>();

    LinearLayout ll_one_week, ll_two_day,ll_two_week,ll_one_month;

    /**
     * Current search text, sent as the first argument of every fetch, so the period tiles and
     * refresh keep the typed filter; it stays empty until the user types.
     */
    String searchKey = "";

    FrameLayout fl_no_list_found,fl_select_sm;

    Toolbar toolbar;

    /**
     * Both are read once in onCreate from preferences written at login; parentId is sent as the
     * third argument of every fetch.
     */
    String userType,parentId="";

    @Override protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_today_visit_list);
        // Preferences are initialised before userType and parentId are read, and widgets are
        // looked up before setactionbar, setView and onClick use them. If anything throws, the
        // remaining steps are skipped and only a log line is written.
        try {
            mContext = getApplicationContext();
            SharedPreferencesHemoglobin.init(mContext);
            userType = SharedPreferencesHemoglobin.getString("userType", "");
            parentId = SharedPreferencesHemoglobin.getString("userPerentsId", "");
            initwidget();
            setactionbar();
            setView();
            onClick();
            // The switch frame is hidden for user type "3", the type LoginActivity sends to
            // DashboardActivity, and shown for every other type.
            if(userType.equals("3")){
                fl_select_sm.setVisibility(View.GONE);
            }else {
                fl_select_sm.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {
            ShowLogToast.ShowLog("next Visit List Activity Exception ---> " + e.getMessage());
        }

    }

    private boolean fetchingData;


    SwipeRefreshLayout srl_next_visit_patient_list;

    /**
     * Fetches with period code "1" and the current search text after checking connectivity. When
     * offline it hides the progress bar and shows a toast, leaving whatever list is already on
     * screen.
     */
    private void setView(){
        ll_progressbar.setVisibility(View.VISIBLE);
        ConnectionDetector connectionDetector = new ConnectionDetector();
        if (connectionDetector.isOnline()) {
            ll_progressbar.setVisibility(View.VISIBLE);
            fl_no_list_found.setVisibility(View.GONE);
            rv_next_visit_patient_list.setVisibility(View.VISIBLE);
            // The action must match the IntentFilter registered in onResume. Every fetch on this
            // screen uses the same type and action, so responses from different triggers look
            // alike and the last one to arrive is what is shown.
            GetDataAsyncTask getDataAsyncTask = new GetDataAsyncTask("patientNextVisitDateList", "com.intascertificate.viewnextvisitpatientlist");
            getDataAsyncTask.execute(searchKey, "1",parentId);
        } else {
            ll_progressbar.setVisibility(View.GONE);
            ShowLogToast.ShowToast(mContext, _NO_INTERNET_MESSAGE, Toast.LENGTH_LONG);
        }
    }

    /**
     * Status 1 shows the list view before parsing, 0 shows the empty frame and the server's
     * message, and 2 shows a fixed server error toast and leaves the views as they were.
     */
    void getAsyncResult(Bundle bundle) {
        ll_progressbar.setVisibility(View.GONE);
        int status = bundle.getInt("status_code_async");
        String message = bundle.getString("message_async");
        String result = bundle.getString("object_async");
        String type = bundle.getString("type_async");

        // 1 = success, 0 = failure with message, 2 = server error
        switch (status) {
            case 1:
                fl_no_list_found.setVisibility(View.GONE);
                rv_next_visit_patient_list.setVisibility(View.VISIBLE);
                // Every fetch here uses this type, so in practice each status-1 result is passed
                // on.
                switch (type) {

                    case "patientNextVisitDateList":
                      getPatientListResponse(result,
                                message);
                        break;
                }
                break;

            case 0:
                fl_no_list_found.setVisibility(View.VISIBLE);
                rv_next_visit_patient_list.setVisibility(View.GONE);
                ShowLogToast.ShowToast(_mContext, message, Toast.LENGTH_SHORT);
                break;

            case 2:
                ShowLogToast.ShowToast(_mContext, _SERVER_ERROR, Toast.LENGTH_SHORT);
                break;
        }
    }

    /**
     * Builds a fresh adapter and LinearLayoutManager on each call rather than reusing the old
     * ones. An empty array shows the no-list frame, undoing the visibility getAsyncResult set just
     * before. A payload that fails to parse or has no data array is caught and only logged.
     */
    void getPatientListResponse(String result, String message) {
        try {
            ll_progressbar.setVisibility(View.GONE);
            PatientListResponse patientListResponse = new Gson().fromJson(result, PatientListResponse.class);
            patientListData.clear();
            patientListData.addAll(patientListResponse.data);
            if (patientListData.size() > 0) {
                fl_no_list_found.setVisibility(View.GONE);
                rv_next_visit_patient_list.setVisibility(View.VISIBLE);
                patientListRVAdapter = new PatientNextVisitListRVAdapter(NextVisitListActivity.this, patientListData);
                rv_next_visit_patient_list.setHasFixedSize(true);
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
                rv_next_visit_patient_list.setLayoutManager(linearLayoutManager);
                rv_next_visit_patient_list.setAdapter(patientListRVAdapter);
                patientListRVAdapter.notifyDataSetChanged();
            } else {
                fl_no_list_found.setVisibility(View.VISIBLE);
                rv_next_visit_patient_list.setVisibility(View.GONE);

            }

        } catch (Exception e) {
            ShowLogToast.ShowLog("next visit Response Exception ---> " + e.getMessage());
        }

    }

    /**
     * Wires pull to refresh, the four period tiles and the switch frame. Each tile paints itself
     * lightRed and the other three white, so exactly one looks selected, then fetches with its own
     * code: two-day sends "2", one-week "3", two-week "4" and one-month "5", together with the
     * current searchKey and parentId.
     */
    void onClick() {

        srl_next_visit_patient_list.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe spinner stops at once because ll_progressbar shows the fetch instead.
                // All tiles are whitened since setView fetches with code "1", which no tile sends.
                srl_next_visit_patient_list.setRefreshing(false);
                ll_two_day.setBackgroundColor(getResources().getColor(R.color.colorWhite));
                ll_one_week.setBackgroundColor(getResources().getColor(R.color.colorWhite));
                ll_two_week.setBackgroundColor(getResources().getColor(R.color.colorWhite));
                ll_one_month.setBackgroundColor(getResources().getColor(R.color.colorWhite));
                setView();
            }
        });

        ll_one_week.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ll_two_day.setBackgroundColor(getResources().getColor(R.color.colorWhite));
                ll_one_week.setBackgroundColor(getResources().getColor(R.color.lightRed));
                ll_two_week.setBackgroundColor(getResources().getColor(R.color.colorWhite));
                ll_one_month.setBackgroundColor(getResources().getColor(R.color.colorWhite));
                ll_progressbar.setVisibility(View.VISIBLE);
                GetDataAsyncTask getDataAsyncTask = new GetDataAsyncTask("patientNextVisitDateList", "com.intascertificate.viewnextvisitpatientlist");
                getDataAsyncTask.execute(searchKey, "3",parentId);
            }
        });

        ll_two_day.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ll_two_day.setBackgroundColor(getResources().getColor(R.color.lightRed));
                ll_one_week.setBackgroundColor(getResources().getColor(R.color.colorWhite));
                ll_two_week.setBackgroundColor(getResources().getColor(R.color.colorWhite));
                ll_one_month.setBackgroundColor(getResources().getColor(R.color.colorWhite));
                ll_progressbar.setVisibility(View.VISIBLE);
                GetDataAsyncTask getDataAsyncTask = new GetDataAsyncTask("patientNextVisitDateList", "com.intascertificate.viewnextvisitpatientlist");
                getDataAsyncTask.execute(searchKey, "2",parentId);
            }
        });

        ll_two_week.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ll_two_day.setBackgroundColor(getResources().getColor(R.color.colorWhite));
                ll_one_week.setBackgroundColor(getResources().getColor(R.color.colorWhite));
                ll_two_week.setBackgroundColor(getResources().getColor(R.color.lightRed));
                ll_one_month.setBackgroundColor(getResources().getColor(R.color.colorWhite));
                ll_progressbar.setVisibility(View.VISIBLE);
                GetDataAsyncTask getDataAsyncTask = new GetDataAsyncTask("patientNextVisitDateList", "com.intascertificate.viewnextvisitpatientlist");
                getDataAsyncTask.execute(searchKey, "4",parentId);
            }
        });

        ll_one_month.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ll_two_day.setBackgroundColor(getResources().getColor(R.color.colorWhite));
                ll_one_week.setBackgroundColor(getResources().getColor(R.color.colorWhite));
                ll_two_week.setBackgroundColor(getResources().getColor(R.color.colorWhite));
                ll_one_month.setBackgroundColor(getResources().getColor(R.color.lightRed));
                ll_progressbar.setVisibility(View.VISIBLE);
                GetDataAsyncTask getDataAsyncTask = new GetDataAsyncTask("patientNextVisitDateList", "com.intascertificate.viewnextvisitpatientlist");
                getDataAsyncTask.execute(searchKey, "5",parentId);
            }
        });

        // Opens DashboardABMActivity and finishes this screen, so Back from there does not return
        // here; the frame is only visible for users other than type "3".
        fl_select_sm.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Intent in = new Intent(NextVisitListActivity.this, DashboardABMActivity.class);
                startActivity(in);
                finish();
                overridePendingTransition(R.anim.left_in, R.anim.right_out);
            }
        });

    }

    private void setactionbar() {
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("Next visit date");
    }

    /**
     * Every text change stores the text in searchKey and refetches with code "1". Typing "ab"
     * therefore sends two requests, one for "a" and one for "ab". Returning false leaves the
     * SearchView's default handling in place.
     */
    @Override public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search, menu);
        final MenuItem searchItem = menu.findItem(R.id.action_search);
        final SearchView searchView = (SearchView) searchItem.getActionView();
        searchView.setIconifiedByDefault(true);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                searchKey = s;
                ConnectionDetector connectionDetector = new ConnectionDetector();
                // When offline, a change is only stored in searchKey, with no toast and no fetch;
                // the next tile tap or refresh will use it.
                if (connectionDetector.isOnline()) {
                    ll_progressbar.setVisibility(View.VISIBLE);
                    GetDataAsyncTask getDataAsyncTask = new GetDataAsyncTask("patientNextVisitDateList", "com.intascertificate.viewnextvisitpatientlist");
                    getDataAsyncTask.execute(searchKey, "1",parentId);
                    fetchingData = true;
                }
                return false;
            }
        });
        // While the search box is open every other menu item is hidden, and closing it shows them
        // again; searchItem itself is left alone in both cases.
        searchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
        // Replaces the close button's default handling. It empties the text field and the query,
        // resets searchKey and refetches with code "1" and an empty search key.
        ImageView closeButton = (ImageView) searchView.findViewById(R.id.search_close_btn);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditText et = findViewById(R.id.search_src_text);
                et.setText("");
                searchView.setQuery("", false);
                searchKey = "";
                ConnectionDetector connectionDetector = new ConnectionDetector();
                if (connectionDetector.isOnline()) {
                    ll_progressbar.setVisibility(View.VISIBLE);
                    GetDataAsyncTask getDataAsyncTask = new GetDataAsyncTask("patientNextVisitDateList", "com.intascertificate.viewnextvisitpatientlist");
                    getDataAsyncTask.execute(searchKey, "1", parentId);
                    fetchingData = true;
                }
            }
        });
        return true;
    }

    /**
     * Items are compared by reference, so only the exact MenuItem passed as exception keeps its
     * visibility.
     */
    private void setItemsVisibility(Menu menu, MenuItem exception, boolean visible) {
        for (int i = 0; i < menu.size(); ++i) {
            MenuItem item = menu.getItem(i);
            if (item != exception) item.setVisible(visible);
        }
    }

    /**
     * The home item opens the dashboard that matches userType, by the same rule LoginActivity
     * uses, without finishing this screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_home) {
            if(userType.equals("3")){
                Intent in = new Intent(this, DashboardActivity.class);
                startActivity(in);
                overridePendingTransition(R.anim.left_in, R.anim.right_out);
            }else{
                Intent in = new Intent(this, DashboardABMActivity.class);
                startActivity(in);
                overridePendingTransition(R.anim.left_in, R.anim.right_out);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void initwidget() {

        toolbar = findViewById(R.id.toolbar);
        ll_progressbar = findViewById(R.id.ll_progressbar);
        ll_one_week = findViewById(R.id.ll_one_week);
        ll_two_day = findViewById(R.id.ll_two_day);
        ll_two_week = findViewById(R.id.ll_two_week);
        ll_one_month = findViewById(R.id.ll_one_month);
        fl_no_list_found = findViewById(R.id.fl_no_list_found);
        fl_select_sm = findViewById(R.id.fl_select_sm);

        rv_next_visit_patient_list = findViewById(R.id.rv_next_visit_patient_list);

        srl_next_visit_patient_list = findViewById(R.id.srl_next_visit_patient_list);
    }

    @Override public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.left_in, R.anim.right_out);


    }

    /**
     * Toolbar Up, enabled in setactionbar, is handled as Back, so both leave with the same
     * transition.
     */
    @Override public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    /**
     * The receiver is removed only here, so results that arrive while the screen is paused still
     * update the list.
     */
    @Override protected void onDestroy() {
        super.onDestroy();
        if (receiverPatientList) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(patientListReceiver);
            receiverPatientList = false;
        }

    }

    /**
     * Adds the receiver on every resume where receiverPatientList shows it is absent, so a second
     * resume never registers it twice.
     */
    @Override protected void onResume() {
        super.onResume();
        if (!receiverPatientList) {
            LocalBroadcastManager.getInstance(this)
                    .registerReceiver(patientListReceiver, new IntentFilter("com.intascertificate.viewnextvisitpatientlist"));
            receiverPatientList = true;
        }
    }


    /**
     * Passes only "ASYNC_TASK" broadcasts to getAsyncResult; an intent without extras is ignored.
     */
    private BroadcastReceiver patientListReceiver = new BroadcastReceiver() {
        @Override public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {

                switch (bundle.getString("broadcast_type")) {
                    case "ASYNC_TASK":
                        getAsyncResult(bundle);
                        break;
                }
            }

        }
    };


}
