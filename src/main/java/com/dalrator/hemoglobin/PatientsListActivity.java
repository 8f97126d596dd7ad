/*
 * Shows a searchable, swipe-refreshable patient list and, for userType "3", a button that opens
 * AddNewPatientsActivity. setView, pull-to-refresh and the search box each start a
 * GetDataAsyncTask with the current searchKey and parentId, and the receiver registered in
 * onResume listens on the same action string passed to that task. getAsyncResult chooses by status
 * code and hands the "patientList" payload to getPatientListResponse, which parses it with Gson
 * into patientListData and binds a fresh adapter. The receiverPatientList flag pairs the
 * registration in onResume with the unregistration in onDestroy.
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

public class PatientsListActivity extends AppCompatActivity implements Utils {

    /**
     * Read once in onCreate with an empty default. "3" shows fab_add_patients, hides fl_select_sm
     * and routes home to DashboardActivity; other values do the reverse and route to
     * DashboardABMActivity.
     */
    String userType;

    FloatingActionButton fab_add_patients;
    LinearLayout ll_progressbar;
    FrameLayout  fl_select_sm,  fl_no_list_found;
    SwipeRefreshLayout srl_patient_list;

    RecyclerView rv_patient_list;

    Toolbar toolbar;
    PatientListRVAdapter patientListRVAdapter;
    /**
     * True while patientListReceiver is registered, so resuming again does not add a second
     * registration and onDestroy unregisters only when needed.
     */
    boolean receiverPatientList = false;
    Context mContext;

    /**
     * Shared with each adapter created in getPatientListResponse; it is cleared and refilled on
     * every parse, so it holds only the latest server result.
     */
    ArrayList<PatientListData> patientListData = new ArrayList<>();

    /**
     * Both go as execute arguments on every request. An empty searchKey means unfiltered, and
     * parentId is loaded from the "userPerentsId" preference.
     */
    String searchKey = "", parentId = "";

    private boolean fetchingData;

    @SuppressLint("RestrictedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patients_list);

        // Setup errors are caught and logged only, so a failure leaves the screen partly set up
        // without closing it.
        try{
            mContext = getApplicationContext();
            SharedPreferencesHemoglobin.init(mContext);
            userType = SharedPreferencesHemoglobin.getString("userType", "");
            parentId = SharedPreferencesHemoglobin.getString("userPerentsId", "");
            // initwidget has to come first, because the later calls and the visibility switch
            // below dereference the views it finds.
            initwidget();
            setactionbar();
            onclick();
            // onResume calls setView as well, so launching starts two identical fetches; the last
            // response to arrive decides the list shown.
            setView();

            if(userType.equals("3")){
                fl_select_sm.setVisibility(View.GONE);
                fab_add_patients.setVisibility(View.VISIBLE);
            }else{
                fl_select_sm.setVisibility(View.VISIBLE);
                fab_add_patients.setVisibility(View.GONE);
            }

        }catch (Exception e){
            ShowLogToast.ShowLog("Patients List Activity Exception ---> "+e.getMessage());
        }

    }


    /**
     * Shows the spinner and, when online, puts the list back in view and starts a fetch, whose
     * result hides the spinner in getAsyncResult. When offline it hides the spinner and shows the
     * no-internet toast.
     */
    private void setView() {
        ll_progressbar.setVisibility(View.VISIBLE);
        ConnectionDetector cd = new ConnectionDetector();
        if (cd.isOnline()) {
            ll_progressbar.setVisibility(View.VISIBLE);
            fl_no_list_found.setVisibility(View.GONE);
            rv_patient_list.setVisibility(View.VISIBLE);
            // "patientList" must equal the case checked in getAsyncResult, and the action string
            // must equal the IntentFilter in onResume, or results never reach this screen.
            new GetDataAsyncTask("patientList", "com.intascertificate.viewpatientlist").execute(searchKey, parentId);
        } else {
            ll_progressbar.setVisibility(View.GONE);
            ShowLogToast.ShowToast(mContext, _NO_INTERNET_MESSAGE, Toast.LENGTH_LONG);
        }
    }

    /**
     * Reacts only to extras with broadcast_type "ASYNC_TASK"; intents with no extras are dropped.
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
     * Status 0 shows the empty placeholder and toasts the returned message. Status 1 shows the
     * list and parses when type_async is "patientList". Status 2 toasts the generic server error
     * without changing visibility. Other codes only hide the spinner.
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
                rv_patient_list.setVisibility(View.GONE);
                ShowLogToast.ShowToast(_mContext, message, Toast.LENGTH_SHORT);
                break;
            case 1:
                fl_no_list_found.setVisibility(View.GONE);
                rv_patient_list.setVisibility(View.VISIBLE);
                switch (type_async){
                    case "patientList":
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
     * Unlike the overdue screen, the adapter is bound even when data is empty, so a zero-entry
     * response shows an empty list rather than fl_no_list_found. Example: two entries replace any
     * earlier rows with those two. Parse failures are caught and logged.
     */
    void getPatientListResponse(String object_async, String message){
        try{
            ll_progressbar.setVisibility(View.GONE);
            PatientListResponse patientListResponse = new Gson().fromJson(object_async, PatientListResponse.class);
            patientListData.clear();
            patientListData.addAll(patientListResponse.data);
            // A new adapter and layout manager are built on every response instead of updating the
            // old adapter.
            patientListRVAdapter = new PatientListRVAdapter(PatientsListActivity.this, patientListData);
            rv_patient_list.setHasFixedSize(true);
            LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
            rv_patient_list.setLayoutManager(layoutManager);
            rv_patient_list.setAdapter(patientListRVAdapter);
            patientListRVAdapter.notifyDataSetChanged();
        }catch (Exception e){
            ShowLogToast.ShowLog("Doctor List Response Exception ---> "+e.getMessage());
        }
    }

    private void onclick() {
        // Opens the add-patient screen without finishing this one, so returning resumes this
        // activity and onResume reloads the list.
        fab_add_patients.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(PatientsListActivity.this, AddNewPatientsActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
            }
        });

        // Pull-to-refresh reuses setView with the current searchKey and stops the swipe indicator
        // at once, because ll_progressbar shows progress instead.
        srl_patient_list.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                                                  @Override
                                                  public void onRefresh() {
                                                      setView();
                                                      srl_patient_list.setRefreshing(false);
                                                  }
                                              }
        );

        // Moves to DashboardABMActivity and finishes, so Back does not come back here.
        fl_select_sm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(PatientsListActivity.this, DashboardABMActivity.class);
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
        actionBar.setTitle("Patients");
    }

    private void initwidget() {
        toolbar = findViewById(R.id.toolbar);
        fab_add_patients = (FloatingActionButton) findViewById(R.id.fab_add_patients);
        ll_progressbar = findViewById(R.id.ll_progressbar);
        fl_no_list_found = findViewById(R.id.fl_no_list_found);
        fl_select_sm = findViewById(R.id.fl_select_sm);
        rv_patient_list = findViewById(R.id.rv_patient_list);
        srl_patient_list = findViewById(R.id.srl_patient_list);

    }


    /**
     * Inflates the search menu; the SearchView's text, close button and expand or collapse events
     * drive new requests and the visibility of the other menu items.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_search, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) searchItem.getActionView();
        searchView.setIconifiedByDefault(true);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            // Each text change starts a new request with the latest text. When offline, only
            // searchKey changes, and a later refresh or resume applies it.
            public boolean onQueryTextChange(String newText) {
                searchKey = newText;
                ConnectionDetector cd = new ConnectionDetector();
                if (cd.isOnline()) {
                    ll_progressbar.setVisibility(View.VISIBLE);
                    new GetDataAsyncTask("patientList", "com.intascertificate.viewpatientlist").execute(searchKey, parentId);
                    fetchingData = true;
                }
                // Returning false keeps the SearchView's default handling.
                return false;
            }

            public boolean onQueryTextSubmit(String query) {
                return false;
            }

        });

        // While the search is expanded all other menu items are hidden; closing it restores them.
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

        // Replaces the close button's click handling so that clearing the text also reloads the
        // unfiltered list.
        ImageView closeButton = (ImageView) searchView.findViewById(R.id.search_close_btn);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Get the EditText view
                EditText et = (EditText) findViewById(R.id.search_src_text);
                // The EditText and the query are both emptied and searchKey is reset before the
                // unfiltered request below.
                et.setText("");
                searchView.setQuery("", false);
                searchKey = "";
                ConnectionDetector cd = new ConnectionDetector();
                if (cd.isOnline()) {
                    ll_progressbar.setVisibility(View.VISIBLE);
                    new GetDataAsyncTask("patientList", "com.intascertificate.viewpatientlist").execute(searchKey, parentId);
                    fetchingData = true;
                }
            }
        });
        return true;
    }

    /**
     * Items are compared by reference, so the search item itself is never toggled.
     */
    private void setItemsVisibility(Menu menu, MenuItem exception, boolean visible) {
        for (int i = 0; i < menu.size(); ++i) {
            MenuItem item = menu.getItem(i);
            if (item != exception) item.setVisible(visible);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home action uses the same userType rule as onCreate to pick the dashboard.
        int id = item.getItemId();
        if (id == R.id.action_home) {
            if(userType.equals("3")){
                startActivity(new Intent(PatientsListActivity.this, DashboardActivity.class));
                overridePendingTransition(R.anim.left_in, R.anim.right_out);
            }else{
                startActivity(new Intent(PatientsListActivity.this, DashboardABMActivity.class));
                overridePendingTransition(R.anim.left_in, R.anim.right_out);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // After the default Back handling, finish and the slide-back animation are applied,
        // matching the other exits from this screen.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }

    /**
     * Makes the toolbar up arrow behave exactly like Back.
     */
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters only when the flag shows a registration, then clears it.
        if (receiverPatientList){
            LocalBroadcastManager.getInstance(PatientsListActivity.this).unregisterReceiver(patientListReceiver);
            receiverPatientList = false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers before setView runs, so the receiver is in place before this fetch's result is
        // broadcast.
        if (!receiverPatientList){
            IntentFilter intentFilter = new IntentFilter("com.intascertificate.viewpatientlist");
            LocalBroadcastManager.getInstance(PatientsListActivity.this).registerReceiver(patientListReceiver, intentFilter);
            receiverPatientList = true;
        }

        setView();
    }
}
