/*
 * Shows a patient dose-due reminder list that can be filtered by due date and searched. onCreate
 * reads the user type and parent id from SharedPreferencesHemoglobin, wires the views and starts a
 * GetDataAsyncTask request. The result comes back as a local broadcast on
 * "com.intascertificate.doseduepatientlist", which the receiver registered in onResume hands to
 * getAsyncResult. A successful list is parsed once, kept in patientListData and split into
 * overdue, today and next-visit lists. The four filter frames then only swap which of these lists
 * backs the RecyclerView, while search, swipe-refresh and the close button fetch the list again.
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

import com.dalrator.hemoglobin.adapter.DozeDueReminderListRVAdapter;
import com.dalrator.hemoglobin.dto.PatientListData;
import com.dalrator.hemoglobin.dto.PatientListResponse;
import com.dalrator.hemoglobin.httprequest.GetDataAsyncTask;
import com.dalrator.hemoglobin.utils.ConnectionDetector;
import com.dalrator.hemoglobin.utils.SharedPreferencesHemoglobin;
import com.dalrator.hemoglobin.utils.ShowLogToast;
import com.dalrator.hemoglobin.utils.TimeUtils;
import com.dalrator.hemoglobin.utils.Utils;
import com.google.gson.Gson;

import java.util.ArrayList;

public class AllCaseListActivity extends AppCompatActivity  implements Utils {

    /**
     * Application context, used for toasts, preferences and layout managers rather than the
     * activity itself.
     */
    Context mContext;
    Toolbar toolbar;
    LinearLayout ll_progressbar;
    /**
     * Four of these frames act as filter tabs (all, overdue, today, next visit); fl_select_sm
     * leaves for DashboardABMActivity and is hidden for user type "3".
     */
    FrameLayout fl_no_list_found,fl_nextvisit_date,fl_today_date,fl_overdue,fl_all_list,fl_select_sm;
    RecyclerView rv_dose_due_list;
    SwipeRefreshLayout srl_dose_due;

    DozeDueReminderListRVAdapter patientListRVAdapter;
    /**
     * Tracks whether patientListReceiver is registered, so onResume registers it at most once and
     * onDestroy unregisters only what was registered.
     */
    boolean receiverPatientList = false;
    /**
     * Full list from the last successful response; it is cleared and refilled in place, so
     * adapters built on it see the new rows.
     */
    ArrayList<PatientListData> patientListData = new ArrayList<>();
    /**
     * Bucket lists derived from patientListData on every successful parse; a patient lands in at
     * most one of them.
     */
    ArrayList<PatientListData> nextvisitListData = new ArrayList<>();
    ArrayList<PatientListData> todayListData= new ArrayList<>();
    ArrayList<PatientListData> overdueListData= new ArrayList<>();
    /**
     * searchKey is sent as the first request argument and stays empty until the user types;
     * parentId is read from the "userPerentsId" preference.
     */
    String userType,searchKey = "",parentId = "";
    private boolean fetchingData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_all_case_list);

        try {
            mContext = getApplicationContext();
            // Preferences must be initialised before the getString calls below read userType and
            // parentId.
            SharedPreferencesHemoglobin.init(mContext);
            userType = SharedPreferencesHemoglobin.getString("userType", "");
            parentId = SharedPreferencesHemoglobin.getString("userPerentsId", "");

            // initwidget must run first, because the following calls use the views it looks up.
            initwidget();
            setactionbar();
            setView();
            onclick();
            if (userType.equals("3")){
                fl_select_sm.setVisibility(View.GONE);
            }
            else {
                fl_select_sm.setVisibility(View.VISIBLE);
            }
        }
        catch (Exception e) {
            // Any setup failure is only logged, so the screen can stay partly wired without
            // telling the user.
            ShowLogToast.ShowLog("All Case List Activity Exception ---> " + e.getMessage());
        }
    }

    /**
     * Starts a fetch of the list when the device is online, otherwise shows the no-internet toast
     * and hides the spinner.
     */
    private void setView() {
        ll_progressbar.setVisibility(View.VISIBLE);
        ConnectionDetector connectionDetector = new ConnectionDetector();
        if (connectionDetector.isOnline()){
            ll_progressbar.setVisibility(View.VISIBLE);
            fl_no_list_found.setVisibility(View.GONE);
            // The second argument matches the action that patientListReceiver filters on, which is
            // how the result finds its way back to getAsyncResult.
            new GetDataAsyncTask("patientDoseDueReminderList", "com.intascertificate.doseduepatientlist").execute(searchKey,parentId);

        }
        else {
            ll_progressbar.setVisibility(View.GONE);
            ShowLogToast.ShowToast(mContext,_NO_INTERNET_MESSAGE,Toast.LENGTH_LONG);
        }
    }

    /**
     * Handles a finished request: status 0 shows the no-list frame with the server message, 1
     * dispatches on the request type, 2 shows a generic server error, and any other code only
     * hides the spinner.
     */
    void getAsyncResult(Bundle extras) {
        ll_progressbar.setVisibility(View.GONE);
        int status_code = extras.getInt("status_code_async");
        String message = extras.getString("message_async");
        String result = extras.getString("object_async");
        String type=extras.getString("type_async");

        switch (status_code) {
            case 0:
                fl_no_list_found.setVisibility(View.VISIBLE);
                rv_dose_due_list.setVisibility(View.GONE);
                ShowLogToast.ShowToast(_mContext,message,Toast.LENGTH_SHORT);
                break;

            case 1: // Success
                fl_no_list_found.setVisibility(View.GONE);

                switch (type){
                    case "patientDoseDueReminderList":
                        getPatientListResponse(result,message);

                        break;

                    // After an edit result arrives, the whole list is fetched again, so the
                    // buckets are rebuilt from the new due dates.
                    case "editPatientCaseDoseDue":
                        ShowLogToast.ShowToast(mContext,message,Toast.LENGTH_LONG);
                        setView();
                        break;
                }
                break;

            case 2:
                ShowLogToast.ShowToast(_mContext, _SERVER_ERROR, Toast.LENGTH_SHORT);
                break;
        }
    }

    /**
     * Parses the JSON into PatientListResponse, refills patientListData, rebinds the RecyclerView
     * and rebuilds the three bucket lists; a parse error or a null data list is only logged.
     */
    void getPatientListResponse(String result, String message) {
        try {
            ll_progressbar.setVisibility(View.GONE);
            rv_dose_due_list.setVisibility(View.VISIBLE);
            // A fresh list is always shown unfiltered, so the "all" tab is highlighted and the
            // other tabs are reset.
            fl_all_list.setBackgroundResource(R.color.blueShadow);
            fl_nextvisit_date.setBackgroundResource(R.drawable.background_frame);
            fl_today_date.setBackgroundResource(R.drawable.background_frame);
            fl_overdue.setBackgroundResource(R.drawable.background_frame);

            Gson gson = new Gson();
            PatientListResponse patientListResponse = gson.fromJson(result, PatientListResponse.class);

            patientListData.clear();
            patientListData.addAll(patientListResponse.data);

            // Binds the full list before bucketing, so the RecyclerView shows every patient even
            // if the bucket loop fails.
            setProperty();

            // Buckets are cleared first; otherwise patients from an earlier response would stay in
            // them.
            nextvisitListData.clear();
            todayListData.clear();
            overdueListData.clear();

            // The loop bound is patientListData but items are read from the response data; both
            // hold the same rows because patientListData was just copied from it.
            for(int i=0; i<patientListData.size(); i++){
                long days = TimeUtils.daysDuration(patientListResponse.data.get(i).patientCaseDoesDueDate);
                // Buckets by the day count from TimeUtils.daysDuration: for example -3 goes to
                // overdue, 0 or 1 to today, 5 to next visit, and 10 to none, so that patient
                // appears only under "all".
                if (days<0){
                    overdueListData.add(patientListResponse.data.get(i));
                    ShowLogToast.ShowLog("size--"+ overdueListData.size());
                }else if (days<2){
                    todayListData.add(patientListResponse.data.get(i));
                    ShowLogToast.ShowLog("size--"+ todayListData.size());
                }else if (days<7){
                    nextvisitListData.add(patientListResponse.data.get(i));
                    ShowLogToast.ShowLog("size--"+ nextvisitListData.size());
                }
            }

        } catch (Exception e) {
            ShowLogToast.ShowLog("Dose Due Reminder List Response Exception ---> " + e.getMessage());
        }
    }

    /**
     * Builds a new adapter over patientListData when it has rows, otherwise shows the no-list frame
     * in place of the list.
     */
    void setProperty(){
        if (patientListData.size() > 0) {
            fl_no_list_found.setVisibility(View.GONE);

            patientListRVAdapter = new DozeDueReminderListRVAdapter(this, patientListData);
            rv_dose_due_list.setHasFixedSize(true);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
            rv_dose_due_list.setLayoutManager(linearLayoutManager);
            rv_dose_due_list.setAdapter(patientListRVAdapter);
            patientListRVAdapter.notifyDataSetChanged();

        } else {
            fl_no_list_found.setVisibility(View.VISIBLE);
            rv_dose_due_list.setVisibility(View.GONE);
        }
    }

    /**
     * Wires swipe-refresh, the four filter tabs and the dashboard button.
     */
    private void onclick(){
        srl_dose_due.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh uses the current searchKey, so an active search stays applied.
                new GetDataAsyncTask("patientDoseDueReminderList", "com.intascertificate.doseduepatientlist").execute(searchKey,parentId);
                // The spinner is hidden as soon as the request starts, not when its result
                // arrives.
                srl_dose_due.setRefreshing(false);
            }
        });

        // Each filter tab highlights itself, resets the other three tabs and binds a new adapter
        // over its bucket; an empty bucket hides the RecyclerView and shows the no-list frame
        // instead.
        fl_nextvisit_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fl_nextvisit_date.setBackgroundResource(R.color.yellowShadow);
                fl_today_date.setBackgroundResource(R.drawable.background_frame);
                fl_overdue.setBackgroundResource(R.drawable.background_frame);
                fl_all_list.setBackgroundResource(R.drawable.background_frame);

                if (nextvisitListData.size()>0){
                    ShowLogToast.ShowLog("size--"+ nextvisitListData.size());
                    rv_dose_due_list.setVisibility(View.VISIBLE);
                    fl_no_list_found.setVisibility(View.GONE);
                    patientListRVAdapter = new DozeDueReminderListRVAdapter(AllCaseListActivity.this, nextvisitListData);
                    rv_dose_due_list.setHasFixedSize(true);
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
                    rv_dose_due_list.setLayoutManager(linearLayoutManager);
                    rv_dose_due_list.setAdapter(patientListRVAdapter);
                    patientListRVAdapter.notifyDataSetChanged();
                }else {
                    fl_no_list_found.setVisibility(View.VISIBLE);
                    rv_dose_due_list.setVisibility(View.GONE);
                }
            }
        });

        fl_today_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fl_today_date.setBackgroundResource(R.color.greenShadow);
                fl_nextvisit_date.setBackgroundResource(R.drawable.background_frame);
                fl_overdue.setBackgroundResource(R.drawable.background_frame);
                fl_all_list.setBackgroundResource(R.drawable.background_frame);

                if (todayListData.size()>0){
                    rv_dose_due_list.setVisibility(View.VISIBLE);
                    fl_no_list_found.setVisibility(View.GONE);
                    patientListRVAdapter = new DozeDueReminderListRVAdapter(AllCaseListActivity.this, todayListData);
                    rv_dose_due_list.setHasFixedSize(true);
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
                    rv_dose_due_list.setLayoutManager(linearLayoutManager);
                    rv_dose_due_list.setAdapter(patientListRVAdapter);
                    patientListRVAdapter.notifyDataSetChanged();
                }else {
                    fl_no_list_found.setVisibility(View.VISIBLE);
                    rv_dose_due_list.setVisibility(View.GONE);
                }
            }
        });

        fl_overdue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fl_overdue.setBackgroundResource(R.color.redShadow);
                fl_nextvisit_date.setBackgroundResource(R.drawable.background_frame);
                fl_today_date.setBackgroundResource(R.drawable.background_frame);
                fl_all_list.setBackgroundResource(R.drawable.background_frame);

                if (overdueListData.size()>0){
                    rv_dose_due_list.setVisibility(View.VISIBLE);
                    fl_no_list_found.setVisibility(View.GONE);
                    patientListRVAdapter = new DozeDueReminderListRVAdapter(AllCaseListActivity.this, overdueListData);
                    rv_dose_due_list.setHasFixedSize(true);
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
                    rv_dose_due_list.setLayoutManager(linearLayoutManager);
                    rv_dose_due_list.setAdapter(patientListRVAdapter);
                    patientListRVAdapter.notifyDataSetChanged();
                }else {
                    fl_no_list_found.setVisibility(View.VISIBLE);
                    rv_dose_due_list.setVisibility(View.GONE);
                }
            }
        });

        // The "all" tab rebinds the full list from the last response without fetching again.
        fl_all_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fl_all_list.setBackgroundResource(R.color.blueShadow);
                fl_nextvisit_date.setBackgroundResource(R.drawable.background_frame);
                fl_today_date.setBackgroundResource(R.drawable.background_frame);
                fl_overdue.setBackgroundResource(R.drawable.background_frame);

                if (patientListData.size()>0){
                    fl_no_list_found.setVisibility(View.GONE);
                    rv_dose_due_list.setVisibility(View.VISIBLE);
                    patientListRVAdapter = new DozeDueReminderListRVAdapter(AllCaseListActivity.this, patientListData);
                    rv_dose_due_list.setHasFixedSize(true);
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
                    rv_dose_due_list.setLayoutManager(linearLayoutManager);
                    rv_dose_due_list.setAdapter(patientListRVAdapter);
                    patientListRVAdapter.notifyDataSetChanged();
                }else {
                    fl_no_list_found.setVisibility(View.VISIBLE);
                    rv_dose_due_list.setVisibility(View.GONE);
                }
            }
        });

        // Opens DashboardABMActivity and finishes this screen, so back navigation does not return
        // here.
        fl_select_sm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AllCaseListActivity.this, DashboardABMActivity.class);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.left_in, R.anim.right_out);
            }
        });
    }

    private void setactionbar() {
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // Assumes the layout's toolbar became the support action bar; without a toolbar
        // getSupportActionBar would return null here.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("Dose Due Reminder");
    }

    private void initwidget(){
        toolbar = findViewById(R.id.toolbar);
        ll_progressbar = findViewById(R.id.ll_progressbar);
        fl_no_list_found = findViewById(R.id.fl_no_list_found);
        fl_nextvisit_date = findViewById(R.id.fl_nextvisit_date);
        fl_today_date = findViewById(R.id.fl_today_date);
        fl_overdue = findViewById(R.id.fl_overdue);
        fl_all_list = findViewById(R.id.fl_all_list);
        fl_select_sm = findViewById(R.id.fl_select_sm);
        rv_dose_due_list = findViewById(R.id.rv_dose_due_list);
        srl_dose_due = findViewById(R.id.srl_dose_due);

        // Highlights the "all" tab from the start, matching the full list that the first response
        // binds.
        fl_all_list.setBackgroundResource(R.color.blueShadow);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search, menu);

        final MenuItem search = menu.findItem(R.id.action_search);
        // The search menu item's action view must be an appcompat SearchView for this cast to
        // succeed.
        final SearchView searchView = (SearchView) search.getActionView();

        searchView.setIconifiedByDefault(true);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextChange(String newText) {
                // Every text change sends a new request with the typed text, but only when online;
                // offline typing only updates searchKey.
                searchKey = newText;
                ConnectionDetector connectionDetector = new ConnectionDetector();
                if (connectionDetector.isOnline()) {
                    ll_progressbar.setVisibility(View.VISIBLE);
                    new GetDataAsyncTask("patientDoseDueReminderList", "com.intascertificate.doseduepatientlist").execute(searchKey,parentId);
                    fetchingData = true;
                }

                // Returning false leaves the SearchView's default handling of the change in place.
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                //Here u can get the value "query" which is entered in the search box.
                return false;
            }

        });

        searchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // While the search box is expanded, every other menu item is hidden; onClose
                // restores them.
                setItemsVisibility(menu, search, false);
            }
        });

        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                setItemsVisibility(menu, search, true);
                // Returning false lets the SearchView carry out its default collapse after the
                // items are shown again.
                return false;
            }
        });

        // Replaces the built-in close-button behaviour, so clearing the text also resets searchKey
        // and reloads the unfiltered list.
        ImageView closeBtn = (ImageView) searchView.findViewById(R.id.search_close_btn);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditText txtSearch = (EditText) findViewById(R.id.search_src_text);
                txtSearch.setText("");

                // Passing false sets the query without submitting it.
                searchView.setQuery("",false); //for set default blank in search-view

                searchKey = "";
                ConnectionDetector connectionDetector = new ConnectionDetector();
                if (connectionDetector.isOnline()) {
                    ll_progressbar.setVisibility(View.VISIBLE);
                    new GetDataAsyncTask("patientDoseDueReminderList", "com.intascertificate.doseduepatientlist").execute(searchKey,parentId);
                    fetchingData = true;
                }
            }
        });

        return true;
    }

    /**
     * Shows or hides every menu item except the one passed as exception, which here is the search
     * item itself.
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

                // Home goes to DashboardActivity for user type "3" and to DashboardABMActivity for
                // everyone else; this activity is not finished.
                if (userType.equals("3")){
                    Intent dashboard = new Intent(AllCaseListActivity.this, DashboardActivity.class);
                    startActivity(dashboard);
                    overridePendingTransition(R.anim.left_in, R.anim.right_out);
                }
                else {
                    Intent dashboard = new Intent(AllCaseListActivity.this, DashboardABMActivity.class);
                    startActivity(dashboard);
                    overridePendingTransition(R.anim.left_in, R.anim.right_out);
                }
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Calling overridePendingTransition after finishing makes the exit use the
        // left_in/right_out animation.
        finish();
        overridePendingTransition(R.anim.left_in, R.anim.right_out);

    }

    @Override
    public boolean onSupportNavigateUp() {
        // Makes the toolbar's up arrow behave like the back button, including the exit animation.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Unregisters only when onResume actually registered, so the local broadcast manager never
        // gets an unknown receiver.
        if (receiverPatientList) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(patientListReceiver);
            receiverPatientList = false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Listen for results of the dose due list request
        if (!receiverPatientList) {
            // Registered in onResume, so list results are delivered to getAsyncResult only while
            // this instance holds the receiver.
            LocalBroadcastManager.getInstance(this).registerReceiver(patientListReceiver,
                    new IntentFilter("com.intascertificate.doseduepatientlist"));
            receiverPatientList = true;
        }
    }

    /**
     * Forwards broadcasts whose "broadcast_type" extra is "ASYNC_TASK" to getAsyncResult; other
     * types and broadcasts without extras are ignored.
     */
    private BroadcastReceiver patientListReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                String broadCastType = extras.getString("broadcast_type");
                switch (broadCastType) {
                    case "ASYNC_TASK":
                        getAsyncResult(extras);
                        break;
                }

            }
        }
    };
}
