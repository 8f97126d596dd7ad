/*
 * The dashboard screen for a logged-in manager, showing totals of doctors, patients, next visits
 * and due doses for a chosen user, with a side drawer and a panel that prompts for an app update.
 * In onCreate it reads the stored login details, binds the views, wires click handlers and starts
 * two background requests: a version check and a list of users below the current one. Results come
 * back as local broadcasts; the receiver, registered in onResume and unregistered in onDestroy,
 * passes them to getAsyncResult, which routes each by its type. Choosing a user in the RSM dialog
 * loads the ABM list, and choosing an ABM loads the dashboard counts.
 */
package com.dalrator.hemoglobin;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dalrator.hemoglobin.adapter.UserListAdapter;
import com.dalrator.hemoglobin.dto.CheckVersionResponse;
import com.dalrator.hemoglobin.dto.DashboardResponse;
import com.dalrator.hemoglobin.dto.UserTypeListData;
import com.dalrator.hemoglobin.dto.UserTypeListResponse;
import com.dalrator.hemoglobin.httprequest.GetDataAsyncTask;
import com.dalrator.hemoglobin.utils.ConnectionDetector;
import com.dalrator.hemoglobin.utils.SharedPreferencesHemoglobin;
import com.dalrator.hemoglobin.utils.ShowLogToast;
import com.dalrator.hemoglobin.utils.Utils;
import com.github.mikephil.charting.charts.BarChart;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;

import java.util.ArrayList;

public class DashboardABMActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, Utils {

    LinearLayout ll_next_visit_date,ll_doctor_list,ll_patient_list,ll_today_visit_list,ll_progressbar,ll_user_details,ll_report,ll_upgread_dialog,ll_overdue;
    TextView tv_doctor_count,tv_patient_count,tv_next_visit_count,tv_due_dose_count,tv_cancel,tv_update_app,tv_all_case_count;
    NavigationView navigationView;
    View header;
    DrawerLayout drawer;
    Toolbar toolbar;
    BarChart barchart;
    TextView nav_header_name, nav_header_pos_cod, nav_header_degiganation;
    /**
     * userId starts as the logged-in user's id but is overwritten by each RSM or ABM choice, so
     * later requests use the most recently chosen user.
     */
    String userName, posCode, degiganation,userId,userType;
    Context mContext;
    UserListAdapter userListAdapter;
    /**
     * True while doctorListReceiver is registered. It keeps onResume from registering the receiver
     * twice and onDestroy from unregistering one that was never registered.
     */
    boolean receiverLogin = false;
    /**
     * Both lists are filled in place from userPerentsList responses and read by the RSM and ABM
     * picker dialogs. A row index in a dialog maps straight to an index in these lists.
     */
    ArrayList<UserTypeListData> abmTypeListData = new ArrayList<>();
    ArrayList<UserTypeListData> rsmTypeListData = new ArrayList<>();

    Button btn_active,btn_drop,btn_abm,btn_rsm;
    /**
     * Both are filled in onCreate before the version check is started, because that request sends
     * them as arguments.
     */
    String userAppVersion,userOSVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard_abm);

        // The application context outlives this activity, so toasts shown through it do not depend
        // on the activity still being open.
        mContext = getApplicationContext();

        try {
            // Reading the app's own package by name. If the package is not found, userAppVersion
            // stays null.
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
             userAppVersion = pInfo.versionName;
        }catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        userOSVersion = Build.VERSION.RELEASE;

        ShowLogToast.ShowLog("APP VERSION --->"+userAppVersion);
        ShowLogToast.ShowLog("OS VERSION --->"+userOSVersion);


        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        drawer = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);
        // The toggle links the toolbar's drawer button to the drawer. syncState makes the button's
        // icon match whether the drawer is currently open or closed.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        navigationView.setNavigationItemSelectedListener(this);

        // Each value falls back to an empty string when it was never stored. An empty userType
        // matches no case in setProperty.
        userId = SharedPreferencesHemoglobin.getString("userId", "");
        userType = SharedPreferencesHemoglobin.getString("userType", "");
        userName = SharedPreferencesHemoglobin.getString("userName", "");
        posCode = SharedPreferencesHemoglobin.getString("posCode", "");
        degiganation = SharedPreferencesHemoglobin.getString("degiganation", "");

        ShowLogToast.ShowLog("userType-->"+userType);
        // initWidget has to run first: showViewCheckVersion's results, onClick, setProperty and
        // the header texts below all use the view fields it assigns.
        initWidget();
        showViewCheckVersion();
        onClick();
        setProperty();


        nav_header_name.setText(userName);
        nav_header_pos_cod.setText(posCode);
        nav_header_degiganation.setText(degiganation);
    }

    void showViewCheckVersion(){
        if (new ConnectionDetector().isOnline()) {
            // The arguments are OS version, app version, then "1", in the order the checkVersion
            // request expects. AsyncTask.execute runs the two requests one after the other.
            new GetDataAsyncTask("checkVersion", "com.intascertificate.viewdoctorlist").execute(userOSVersion,userAppVersion,"1");
            new GetDataAsyncTask("userPerentsList", "com.intascertificate.viewdoctorlist").execute(userId);
        } else {
            ShowLogToast.ShowToast(_mContext, _NO_INTERNET_MESSAGE, Toast.LENGTH_LONG);
        }
    }

    void setProperty(){

        // Type "1" shows both pickers; type "2" hides the RSM picker, so that user only picks an
        // ABM. Any other value leaves both buttons as the layout declares them.
        switch (userType){

            case "1":
                btn_rsm.setVisibility(View.VISIBLE);
                btn_abm.setVisibility(View.VISIBLE);
                break;
            case "2":
                btn_rsm.setVisibility(View.GONE);
                btn_abm.setVisibility(View.VISIBLE);
                break;
        }
    }

    void getAsyncResult(Bundle bundle) {
        // The spinner is hidden on every result, including errors, so it never stays visible after
        // a request returns.
        ll_progressbar.setVisibility(View.GONE);

        int statusCodeAsync = bundle.getInt("status_code_async");
        String ok_status_message = bundle.getString("message_async");
        String jsonObject_async = bundle.getString("object_async");
        String type_async = bundle.getString("type_async");

        // Status 1 is a success and is routed by request type. Status 2 shows a server error
        // toast, and status 0 or any other code is ignored.
        switch (statusCodeAsync) {
            case 1:
                switch (type_async) {
                    case "viewDashboardCount":
                        getDashboardCountResponse(jsonObject_async,ok_status_message);
                        break;
                    case "checkVersion":
                        getCheckVersion(jsonObject_async,ok_status_message);
                        break;
                    case "userPerentsList":
                        getuserListResponse(jsonObject_async,ok_status_message);
                        break;
                }
                break;
            case 2:
                ShowLogToast.ShowToast(_mContext, _SERVER_ERROR, Toast.LENGTH_SHORT);
                break;
            case 0:
                break;
        }
    }

    void getuserListResponse(String userListObject, String message){
        ll_user_details.setVisibility(View.GONE);

        // The response's own userType is an int and is not the same field as the logged-in user's
        // userType string.
        UserTypeListResponse userTypeListResponse = new Gson().fromJson(userListObject, UserTypeListResponse.class);

        // Type 2 means the list holds RSMs. The ABM list is then cleared and both button labels
        // are reset, because any earlier ABM choice belonged to a different RSM. Type 3 fills only
        // the ABM list. Other types change nothing but the hidden details panel.
        switch (userTypeListResponse.userType){

            case 2:
                rsmTypeListData.clear();
                rsmTypeListData.addAll(userTypeListResponse.data);
                btn_rsm.setText("SELECT RSM");
                btn_abm.setText("SELECT ABM");
                abmTypeListData.clear();
                break;
            case 3:
                abmTypeListData.clear();
                abmTypeListData.addAll(userTypeListResponse.data);

                btn_abm.setText("SELECT ABM");
                break;
        }
    }

    void getCheckVersion(String checkVersionObject, String message){


        CheckVersionResponse checkVersionResponse = new Gson().fromJson(checkVersionObject, CheckVersionResponse.class);
       // Any difference in version name shows the panel, not only an older installed version. For
       // example, installed "1.2" against a server value of "1.3" shows the panel; equal names
       // hide it and bring the action bar back.
       if (!userAppVersion.equals(checkVersionResponse.data.versionAndroidName)){

            // The action bar is hidden while the update panel shows, which leaves the panel as the
            // only thing the user can act on.
            getSupportActionBar().hide();
            ll_upgread_dialog.setVisibility(View.VISIBLE);

           // "2" marks a forced update, which cannot be dismissed
           if (checkVersionResponse.data.versionForceFullUpdate.equals("2")){

               tv_cancel.setVisibility(View.GONE);

           }else {

               tv_cancel.setVisibility(View.VISIBLE);
           }

        }else {
           getSupportActionBar().show();
           ll_upgread_dialog.setVisibility(View.GONE);

       }

    }

    void getDashboardCountResponse(String dashboardCountObject, String message) {

        try {

            // The details panel is made visible before parsing. If parsing fails, the panel stays
            // visible with whatever counts it showed before.
            ll_user_details.setVisibility(View.VISIBLE);
            ll_progressbar.setVisibility(View.GONE);

            DashboardResponse dashboardResponse = new Gson().fromJson(dashboardCountObject, DashboardResponse.class);

            String doctor_count = dashboardResponse.data.countDoctor;
            String patient_count = dashboardResponse.data.countPatient;
            String next_visit_count = dashboardResponse.data.countNextVisitDate;
            String due_dose_count = dashboardResponse.data.countDoseDueDate;
            String all_case_count = dashboardResponse.data.countDoseDueDate;

            tv_doctor_count.setText(doctor_count);
            tv_patient_count.setText(patient_count);
            tv_next_visit_count.setText(next_visit_count);
            tv_due_dose_count.setText(due_dose_count);
            tv_all_case_count.setText(all_case_count);

        }catch (Exception e){

            ShowLogToast.ShowLog("Dahsboard Response Exception ---> "+e.getMessage());
        }

    }

    void onClick() {

        // Each tile or button below opens its list screen with the same slide-in animation.
        // overridePendingTransition has to follow startActivity to apply to that transition.
        ll_overdue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(DashboardABMActivity.this, OverdueListActivity.class);
                startActivity(intent);

                overridePendingTransition(R.anim.right_in, R.anim.left_out);

            }
        });

        tv_update_app.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The market scheme opens this app's store page in whichever store app handles it.
                Intent myIntent  = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+getApplicationContext().getPackageName()));
                startActivity(myIntent);


            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Hides the panel and brings back the action bar that getCheckVersion hid. It is
                // reachable only when the update is not forced, because tv_cancel is hidden for a
                // forced update.
                ll_upgread_dialog.setVisibility(View.GONE);
                getSupportActionBar().show();

            }
        });

        btn_active.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(DashboardABMActivity.this, ActivePatientListActivity.class);
                startActivity(intent);

                overridePendingTransition(R.anim.right_in, R.anim.left_out);

            }
        });

        btn_drop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(DashboardABMActivity.this, DropListActivity.class);
                startActivity(intent);

                overridePendingTransition(R.anim.right_in, R.anim.left_out);

            }
        });

        ll_doctor_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(DashboardABMActivity.this, DoctorListActivity.class);
                startActivity(intent);

                overridePendingTransition(R.anim.right_in, R.anim.left_out);
            }
        });

        ll_patient_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(DashboardABMActivity.this, PatientsListActivity.class);
                startActivity(intent);

                overridePendingTransition(R.anim.right_in, R.anim.left_out);
            }
        });

        ll_next_visit_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                Intent intent = new Intent(DashboardABMActivity.this, NextVisitListActivity.class);
                startActivity(intent);

                overridePendingTransition(R.anim.right_in, R.anim.left_out);

            }
        });

        ll_today_visit_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                Intent intent = new Intent(DashboardABMActivity.this, AllCaseListActivity.class);
                startActivity(intent);

                overridePendingTransition(R.anim.right_in, R.anim.left_out);

            }
        });


        ll_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                Intent intent = new Intent(DashboardABMActivity.this, ReportsActivity.class);
                startActivity(intent);

                overridePendingTransition(R.anim.right_in, R.anim.left_out);

            }
        });

        btn_rsm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A new dialog is built on every tap, each time with a fresh adapter over the
                // current RSM list.
                final Dialog dialog = new Dialog(DashboardABMActivity.this);
                dialog.setContentView(R.layout.dialog_user_list);
                dialog.show();
                // The window size is set after show, which makes the dialog fill the screen width
                // while its height wraps the list.
                dialog.getWindow().setLayout(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);

                userListAdapter = new UserListAdapter(DashboardABMActivity.this, rsmTypeListData);
                ListView lv_username_list = dialog.findViewById(R.id.lv_username_list);
                TextView tv_user_list_title =  dialog.findViewById(R.id.tv_user_list_title);
                lv_username_list.setAdapter(userListAdapter);

                tv_user_list_title.setText("Select RSM");

                lv_username_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                        // The row index i matches the index in rsmTypeListData because the adapter
                        // was built on that same list.
                        btn_rsm.setText("RSM : " + rsmTypeListData.get(i).userPerentsName);
                        userId = rsmTypeListData.get(i).userPerentsId;

                        // Choosing a new RSM clears the counts panel and the old ABM list, so that
                        // no ABM from the previous RSM can still be picked while the new list
                        // loads.
                        ll_user_details.setVisibility(View.GONE);
                        btn_abm.setText("SELECT ABM");
                        abmTypeListData.clear();

                        if (new ConnectionDetector().isOnline()) {
                            // Requesting userPerentsList for the chosen RSM returns that RSM's
                            // ABMs, which getuserListResponse stores in abmTypeListData.
                            new GetDataAsyncTask("userPerentsList", "com.intascertificate.viewdoctorlist").execute(userId);
                        } else {
                            ShowLogToast.ShowToast(getApplicationContext(), _NO_INTERNET_MESSAGE, Toast.LENGTH_SHORT);
                        }

                        ShowLogToast.ShowLog("userId--" + userId);
                        dialog.cancel();

                    }
                });


            }
        });

        btn_abm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // For a type "1" user the button text is how the code tells that no RSM has been
                // picked yet, since getuserListResponse resets the label to exactly this text. A
                // type "2" user skips the check because the RSM step does not apply.
                if (userType.equals("1") && btn_rsm.getText().toString().trim().equals("SELECT RSM")) {
                    ShowLogToast.ShowToast(mContext, "Select RSM first", Toast.LENGTH_SHORT);

                }else {


                    final Dialog dialog = new Dialog(DashboardABMActivity.this);
                    dialog.setContentView(R.layout.dialog_user_list);
                    dialog.show();
                    dialog.getWindow().setLayout(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);

                    userListAdapter = new UserListAdapter(DashboardABMActivity.this, abmTypeListData);
                    ListView lv_username_list = dialog.findViewById(R.id.lv_username_list);
                    TextView tv_user_list_title = dialog.findViewById(R.id.tv_user_list_title);
                    lv_username_list.setAdapter(userListAdapter);

                    tv_user_list_title.setText("Select ABM");

                    lv_username_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                            btn_abm.setText("ABM : " + abmTypeListData.get(i).userPerentsName);
                            userId = abmTypeListData.get(i).userPerentsId;

                            // The chosen ABM id is also stored in preferences, so the list screens
                            // opened from this dashboard can read it.
                            SharedPreferencesHemoglobin.putString("userPerentsId", userId);
                            ll_user_details.setVisibility(View.GONE);

                            if (new ConnectionDetector().isOnline()) {
                                // The spinner is shown only when a request is actually sent;
                                // getAsyncResult hides it again when the result arrives.
                                ll_progressbar.setVisibility(View.VISIBLE);
                                new GetDataAsyncTask("viewDashboardCount", "com.intascertificate.viewdoctorlist").execute(userId);
                            } else {
                                ll_progressbar.setVisibility(View.GONE);
                                ShowLogToast.ShowToast(mContext, _NO_INTERNET_MESSAGE, Toast.LENGTH_LONG);
                            }

                            ShowLogToast.ShowLog("userId--" + userId);
                            dialog.cancel();

                        }
                    });
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer and only leaves the screen when the drawer is already
        // closed.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Returning true makes the inflated menu show in the toolbar.
        getMenuInflater().inflate(R.menu.dashboard_abm, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        int id = item.getItemId();

        // Drawer items open the same screens as the dashboard tiles. Share and logout do not leave
        // this screen straight away.
        if (id == R.id.nav_doctor) {
            startActivity(new Intent(DashboardABMActivity.this, DoctorListActivity.class));
            overridePendingTransition(R.anim.right_in, R.anim.left_out);
        } else if (id == R.id.nav_patient) {
            startActivity(new Intent(DashboardABMActivity.this, PatientsListActivity.class));
            overridePendingTransition(R.anim.right_in, R.anim.left_out);
        } else if (id == R.id.nav_next_visit) {
            startActivity(new Intent(DashboardABMActivity.this, NextVisitListActivity.class));
            overridePendingTransition(R.anim.right_in, R.anim.left_out);
        } else if (id == R.id.nav_dose_due) {
            startActivity(new Intent(DashboardABMActivity.this, AllCaseListActivity.class));
            overridePendingTransition(R.anim.right_in, R.anim.left_out);
        } else if (id == R.id.nav_reports) {
            startActivity(new Intent(DashboardABMActivity.this, ReportsActivity.class));
            overridePendingTransition(R.anim.right_in, R.anim.left_out);
        } else if (id == R.id.nav_share) {
            // Any failure while building or starting the share chooser is swallowed, so the drawer
            // still closes below.
            try {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Hemoglobin");
                String shareMessage = "Download latest Hemoglobin application from Play Store.\n" + "\n\nhttps://play.google.com/store/apps/details?id=" + "com.dalrator.hemoglobin";
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
                startActivity(Intent.createChooser(shareIntent, "choose one"));
            } catch (Exception e) {
            }
        } else if (id == R.id.nav_logout) {

            dialogLogout();

        }

        // The drawer is closed for every item, and returning true marks the item as selected.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    private void dialogLogout() {

        new AlertDialog.Builder(DashboardABMActivity.this)
                .setTitle("Logout")
                .setMessage("Are you sure you want to Logout?")

                // Specifying a listener allows you to take an action before dismissing the dialog.
                // The dialog is automatically dismissed when a dialog button is clicked.
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        // Clearing this flag means the ABM session is not treated as logged in any
                        // more.
                        SharedPreferencesHemoglobin.putBoolean("loginabm", false);

                        Intent intentLogIn = new Intent(DashboardABMActivity.this, LoginActivity.class);
                        startActivity(intentLogIn);

                        // finish removes the dashboard from the back stack, so Back from the login
                        // screen does not return here.
                        finish();
                        overridePendingTransition(R.anim.left_in, R.anim.right_out);

                    }
                })

                // A null listener allows the button to dismiss the dialog and take no further action.
                .setNegativeButton("No", null)
                .setIcon(android.R.drawable.ic_lock_power_off)
                .setCancelable(false)
                .show();
    }

    void initWidget() {

         // Header views live inside the navigation view's first header, not in the activity
         // layout, so they are looked up there.
         header = navigationView.getHeaderView(0);
         nav_header_name = header.findViewById(R.id.nav_header_name);
        nav_header_pos_cod = header.findViewById(R.id.nav_header_pos_cod);
        nav_header_degiganation = header.findViewById(R.id.nav_header_degiganation);

         ll_next_visit_date = findViewById(R.id.ll_next_visit_date);
         ll_doctor_list = findViewById(R.id.ll_doctor_list);
         ll_patient_list =  findViewById(R.id.ll_patient_list);
         ll_today_visit_list = findViewById(R.id.ll_today_visit_list);
         barchart = findViewById(R.id.barchart);
         ll_progressbar = findViewById(R.id.ll_progressbar);

        ll_user_details = findViewById(R.id.ll_user_details);
        ll_report = findViewById(R.id.ll_report);
        ll_upgread_dialog = findViewById(R.id.ll_upgread_dialog);

        ll_overdue = findViewById(R.id.ll_overdue);

        btn_active = findViewById(R.id.btn_active);
        btn_drop = findViewById(R.id.btn_drop);

        btn_abm = findViewById(R.id.btn_abm);
        btn_rsm = findViewById(R.id.btn_rsm);

        tv_doctor_count = findViewById(R.id.tv_doctor_count);
        tv_patient_count = findViewById(R.id.tv_patient_count);
        tv_next_visit_count = findViewById(R.id.tv_next_visit_count);
        tv_due_dose_count = findViewById(R.id.tv_due_dose_count);

        tv_cancel = findViewById(R.id.tv_cancel);
        tv_update_app = findViewById(R.id.tv_update_app);

        tv_all_case_count = findViewById(R.id.tv_all_case_count);

    }

    /**
     * Only broadcasts whose extras carry the type "ASYNC_TASK" are handled. A broadcast with no
     * extras is ignored.
     */
    private BroadcastReceiver doctorListReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle b = intent.getExtras();
            if (b != null) {
                switch (b.getString("broadcast_type")) {
                    case "ASYNC_TASK":
                        getAsyncResult(b);
                        break;
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver stays registered from the first onResume until onDestroy, so results still
        // reach this screen while another activity is in front of it.
        if (receiverLogin) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(doctorListReceiver);
            receiverLogin = false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!receiverLogin) {
            // The filter uses the same action string the requests are built with, so the results
            // of those requests reach this receiver.
            LocalBroadcastManager.getInstance(this).registerReceiver(doctorListReceiver, new IntentFilter("com.intascertificate.viewdoctorlist"));
            receiverLogin = true;
        }
    }
}
