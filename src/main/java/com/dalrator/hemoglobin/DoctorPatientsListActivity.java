/*
 * Shows the patients of one doctor, identified by the "doctorId" and "doctorName" intent extras,
 * as a searchable, refreshable list. Every fetch goes through GetDataAsyncTask tagged
 * "doctorPatientList" and sends the doctor id, the current searchKey and the parentId from
 * preferences, in that order. Results come back as a local broadcast that patientListReceiver
 * forwards to getAsyncResult, which switches on the status code and hands a status 1 payload to
 * getPatientListResponse. That method parses the payload with Gson and rebinds the RecyclerView.
 * The receiver is registered in onResume and unregistered in onDestroy, while the first request is
 * already started from onCreate.
 */
package com.dalrator.hemoglobin;

import android.annotation.SuppressLint;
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

import com.dalrator.hemoglobin.adapter.PatientListRVAdapter;
import com.dalrator.hemoglobin.dto.PatientListData;
import com.dalrator.hemoglobin.dto.PatientListResponse;
import com.dalrator.hemoglobin.httprequest.GetDataAsyncTask;
import com.dalrator.hemoglobin.utils.ConnectionDetector;
import com.dalrator.hemoglobin.utils.SharedPreferencesHemoglobin;
import com.dalrator.hemoglobin.utils.ShowLogToast;
import com.dalrator.hemoglobin.utils.Utils;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;

import java.util.ArrayList;

public class DoctorPatientsListActivity extends AppCompatActivity implements Utils {

    Context mContext;
    Toolbar toolbar;
    /**
     * Shown only when userType is "3"; it opens AddNewPatientsActivity on top of this screen.
     */
    FloatingActionButton fab_add_patients;
    private boolean fetchingData;
    LinearLayout ll_progressbar;
    /**
     * fl_select_sm is the opposite of the add button: visible for every userType except "3". This
     * class gives it no click handler.
     */
    FrameLayout fl_no_list_found, fl_select_sm;
    /**
     * strDoctorId and strDoctorName come from the launching intent; they are null if the extras
     * are missing. The id is then sent as null and the title is set to null.
     */
    String strDoctorId, strDoctorName, userType;
    RecyclerView rv_patient_list;
    SwipeRefreshLayout srl_patient_list;
    PatientListRVAdapter patientListRVAdapter;
    /**
     * Tracks whether patientListReceiver is registered, so onResume registers it only once and
     * onDestroy only unregisters a registered receiver.
     */
    boolean receiverPatientList = false;
    /**
     * Backing list shared with the adapter; each successful response clears and refills this same
     * object.
     */
    ArrayList<PatientListData> patientListData = new ArrayList<>();
    /**
     * Empty until the user types in the search box, so the first request is unfiltered.
     */
    String searchKey = "";
    String parentId = "";

    @Override
    @SuppressLint("RestrictedApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patients_list);
        // Any exception during setup is only logged, which can leave later steps, such as the
        // user-type visibility below, unapplied.
        try{
            mContext = this.getApplicationContext();
            // init must run before the preference reads that follow.
            SharedPreferencesHemoglobin.init(mContext);

            parentId = SharedPreferencesHemoglobin.getString("userPerentsId", "");
            strDoctorId = getIntent().getStringExtra("doctorId");
            strDoctorName = getIntent().getStringExtra("doctorName");
            userType = SharedPreferencesHemoglobin.getString("userType", "");
            // initwidget must run first because setactionbar, onclick and setView all use the
            // fields it binds. setactionbar also needs strDoctorName to be read already.
            initwidget();
            setactionbar();
            onclick();
            setView();
            // userType defaults to an empty string, so equals is never called on null. "3" shows
            // the add button and hides the select view; every other value does the reverse.
            if (userType.equals("3")) {
                fl_select_sm.setVisibility(View.GONE);
                fab_add_patients.setVisibility(View.VISIBLE);
            } else {
                fl_select_sm.setVisibility(View.VISIBLE);
                fab_add_patients.setVisibility(View.GONE);
            }
        }catch (Exception ex){
            ShowLogToast.ShowLog("Patients List Activity Exception ---> " + ex.getMessage());
        }
    }

    private void setView() {
        // The progress bar is shown up front and hidden again in the offline branch, so offline it
        // appears only momentarily.
        ll_progressbar.setVisibility(View.VISIBLE);
        ConnectionDetector connectionDetector = new ConnectionDetector();
        if (connectionDetector.isOnline()) {
            ll_progressbar.setVisibility(View.VISIBLE);
            // The list view is made visible before the request completes; a status 0 reply hides
            // it again in getAsyncResult.
            fl_no_list_found.setVisibility(View.GONE);
            rv_patient_list.setVisibility(View.VISIBLE);
            // "doctorPatientList" matches the case in getAsyncResult, and the second string
            // matches the IntentFilter in onResume, so the result broadcast reaches
            // patientListReceiver.
            GetDataAsyncTask getDataAsyncTask = new GetDataAsyncTask("doctorPatientList", "com.intascertificate.viewpatientlist");
            // Argument order is doctor id, search term, parent id; the search listeners below send
            // the same order.
            getDataAsyncTask.execute(strDoctorId, searchKey, parentId);
        } else {
            ll_progressbar.setVisibility(View.GONE);
            // Offline, only a toast is shown and the current list stays on screen.
            ShowLogToast.ShowToast(mContext, _NO_INTERNET_MESSAGE, Toast.LENGTH_LONG);
        }
    }

    /**
     * Called by patientListReceiver with the broadcast extras; the progress bar is hidden in every
     * case. Status 1 shows the list and parses the payload, and 0 shows the empty view and toasts
     * the server's message. Status 2 toasts _SERVER_ERROR, and any other code changes nothing
     * else.
     */
    void getAsyncResult(Bundle bundle) {
        ll_progressbar.setVisibility(View.GONE);
        int status_code = bundle.getInt("status_code_async");
        String message = bundle.getString("message_async");
        String asyncObject = bundle.getString("object_async");
        String type = bundle.getString("type_async");
        switch (status_code) {
            case 1:
                // Unlike the doctor list, the views are switched before the type is checked, so a
                // status 1 reply of another type still shows the list view.
                fl_no_list_found.setVisibility(View.GONE);
                rv_patient_list.setVisibility(View.VISIBLE);
                switch (type) {
                    case "doctorPatientList":
                        getPatientListResponse(asyncObject, message);
                        break;
                }
                break;
            case 0:
                fl_no_list_found.setVisibility(View.VISIBLE);
                rv_patient_list.setVisibility(View.GONE);
                // _mContext comes through the Utils interface rather than this activity's mContext
                // field.
                ShowLogToast.ShowToast(_mContext, message, Toast.LENGTH_SHORT);
                break;
            case 2:
                ShowLogToast.ShowToast(_mContext, _SERVER_ERROR, Toast.LENGTH_SHORT);
                break;
        }
    }

    void getPatientListResponse(String asyncObject, String message){
        try{
            ll_progressbar.setVisibility(View.GONE);
            Gson gson = new Gson();
            // The message argument is passed through but not read here.
            PatientListResponse patientListResponse = gson.fromJson(asyncObject, PatientListResponse.class);

            // Clearing before addAll means a null data field makes addAll throw; the exception is
            // logged below and the list is left empty.
            patientListData.clear();
            patientListData.addAll(patientListResponse.data);
            // A fresh adapter and layout manager are attached on every response, including each
            // search result.
            patientListRVAdapter = new PatientListRVAdapter(DoctorPatientsListActivity.this, patientListData);
            // setHasFixedSize tells the RecyclerView that its own size does not change with the
            // adapter's contents.
            rv_patient_list.setHasFixedSize(true);
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(mContext);
            rv_patient_list.setLayoutManager(layoutManager);
            rv_patient_list.setAdapter(patientListRVAdapter);
            patientListRVAdapter.notifyDataSetChanged();

        }catch(Exception ex) {
            ShowLogToast.ShowLog("Doctor List Response Exception ---> " + ex.getMessage());
        }
    }

    private void onclick() {
        fab_add_patients.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DoctorPatientsListActivity.this, AddNewPatientsActivity.class);
                startActivity(intent);
                // This screen is not finished, so going back from AddNewPatientsActivity returns
                // here. No refetch happens on return, so the list shows what was last loaded.
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
            }
        });

        srl_patient_list.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // setView only starts the request, so the swipe spinner is cleared at once while
                // ll_progressbar covers the pending fetch.
                setView();
                srl_patient_list.setRefreshing(false);
            }
        });
    }

    private void setactionbar() {
        setSupportActionBar(toolbar);
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        // The toolbar title is the doctor's name taken from the intent.
        actionBar.setTitle(strDoctorName);
    }

    private void initwidget() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        fab_add_patients = findViewById(R.id.fab_add_patients);
        ll_progressbar = findViewById(R.id.ll_progressbar);
        fl_no_list_found = findViewById(R.id.fl_no_list_found);
        fl_select_sm = findViewById(R.id.fl_select_sm);
        rv_patient_list = findViewById(R.id.rv_patient_list);
        srl_patient_list = findViewById(R.id.srl_patient_list);
    }

    /**
     * Wires the search action: each text change and the clear button start a new fetch for the
     * same doctor, and expanding or closing the box hides or restores the other menu items.
     */
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search, menu);
        final MenuItem myActionMenuItem = menu.findItem(R.id.action_search);
        final SearchView searchView = (SearchView) myActionMenuItem.getActionView();
        searchView.setIconifiedByDefault(true);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {

                // Every text change starts a request, so typing four letters sends four fetches,
                // and each response replaces the list in full.
                searchKey = newText;

                ConnectionDetector connectionDetector = new ConnectionDetector();
                if (connectionDetector.isOnline()) {
                    ll_progressbar.setVisibility(View.VISIBLE);
                    GetDataAsyncTask getDataAsyncTask = new GetDataAsyncTask("doctorPatientList",
                            "com.intascertificate.viewpatientlist");
                    getDataAsyncTask.execute(strDoctorId, searchKey, parentId);
                    fetchingData = true;
                }
                // Returning false leaves SearchView its default handling.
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
                // While the search box is open, every menu item except the search item is hidden;
                // onClose restores them.
                setItemsVisibility(menu, myActionMenuItem, false);
            }
        });

        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                setItemsVisibility(menu, myActionMenuItem, true);
                return false;
            }
        });

        // search_close_btn is the SearchView's built-in clear button. Setting this listener
        // replaces its default behaviour, so the handler clears the text and refetches itself.
        ImageView searchClose = (ImageView) searchView.findViewById(R.id.search_close_btn);
        searchClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Looked up from the activity's view tree rather than from searchView.
                EditText edtSearch = (EditText) findViewById(R.id.search_src_text);
                edtSearch.setText("");
                searchView.setQuery("", false);
                // Clearing searchKey makes this and later refreshes return the unfiltered patient
                // list.
                searchKey = "";

                ConnectionDetector connectionDetector = new ConnectionDetector();
                if (connectionDetector.isOnline()) {
                    ll_progressbar.setVisibility(View.VISIBLE);
                    GetDataAsyncTask getDataAsyncTask = new GetDataAsyncTask("doctorPatientList",
                            "com.intascertificate.viewpatientlist");
                    getDataAsyncTask.execute(strDoctorId, searchKey, parentId);
                    fetchingData = true;
                }
            }
        });

        return true;
    }

    /**
     * Sets the visibility of every item except the one passed as exception, compared by reference.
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
                // The home action picks DashboardActivity for userType "3" and
                // DashboardABMActivity otherwise, and leaves this activity on the back stack.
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
        super.onBackPressed();
        // Finishing explicitly and then overriding the transition makes the exit always use the
        // left_in/right_out slide.
        DoctorPatientsListActivity.this.finish();
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation reuses onBackPressed so both exits behave the same.
        onBackPressed();
        return super.onSupportNavigateUp();
    }


    /**
     * Forwards only intents whose "broadcast_type" extra is "ASYNC_TASK"; intents without extras
     * are ignored.
     */
    private BroadcastReceiver patientListReceiver = new BroadcastReceiver() {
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
        if (receiverPatientList) {
            // Clearing the flag keeps it in step with the actual registration.
            LocalBroadcastManager.getInstance(this).unregisterReceiver(patientListReceiver);
            receiverPatientList = false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs on each return to the screen; the flag keeps registration to one per
        // activity instance.
        if (!receiverPatientList) {
            LocalBroadcastManager.getInstance(this).registerReceiver(patientListReceiver,
                    new IntentFilter("com.intascertificate.viewpatientlist"));
            receiverPatientList = true;
        }
    }
}
