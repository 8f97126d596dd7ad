/*
 * Shows the home screen's summary counts and routes to the list screens. onCreate binds the views,
 * hides the RSM and ABM buttons, starts two requests (a version check and the dashboard counts)
 * and wires the click handlers. The results come back through doctorListReceiver, which is
 * registered in onResume and unregistered in onDestroy, and getAsyncResult passes each one to
 * getCheckVersion or getDashboardCountResponse by request name. getCheckVersion can cover the
 * screen with an upgrade panel and hide the action bar, and the cancel action restores it. The
 * drawer starts list activities, adds feedback fragments, shares a store link or logs out.
 */
package com.dalrator.hemoglobin;

import android.app.AlertDialog;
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
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dalrator.hemoglobin.Fragment.ApplayFeedbackFragment;
import com.dalrator.hemoglobin.Fragment.FeedbackListFragment;
import com.dalrator.hemoglobin.dto.CheckVersionResponse;
import com.dalrator.hemoglobin.dto.DashboardResponse;
import com.dalrator.hemoglobin.httprequest.GetDataAsyncTask;
import com.dalrator.hemoglobin.utils.ConnectionDetector;
import com.dalrator.hemoglobin.utils.SharedPreferencesHemoglobin;
import com.dalrator.hemoglobin.utils.ShowLogToast;
import com.dalrator.hemoglobin.utils.Utils;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;

/**
 * Dashboard for a logged-in user of type "3". Such a user has no RSM or ABM to pick, so the counts
 * are loaded at once for the user's own data. The drawer also opens the two feedback screens over
 * the dashboard. Network results come back as local broadcasts on the
 * "com.intascertificate.viewdoctorlist" action, not as direct callbacks.
 */
public class DashboardActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, Utils {

    /**
     * Panels that open the list screens when tapped, plus the progress, user-details, upgrade and
     * overdue panels that the results and handlers show or hide; initWidget assigns all of them.
     */
    LinearLayout ll_next_visit_date,ll_doctor_list,ll_patient_list,ll_today_visit_list,ll_progressbar,ll_user_details,ll_report,ll_upgread_dialog,ll_overdue;
    /**
     * Count labels filled by getDashboardCountResponse, and the two actions of the upgrade panel.
     */
    TextView tv_doctor_count,tv_patient_count,tv_next_visit_count,tv_due_dose_count,tv_cancel,tv_update_app,tv_all_case_count;
    NavigationView navigationView;
    View header;
    DrawerLayout drawer;
    Toolbar toolbar;
    TextView nav_header_name, nav_header_pos_cod, nav_header_degiganation;
    /**
     * Read from SharedPreferencesHemoglobin in onCreate with "" as the default; userPerentsId is
     * the only argument of the viewDashboardCount request.
     */
    String userName, posCode, degiganation,userPerentsId;
    /**
     * True while doctorListReceiver is registered, so onResume registers it at most once and
     * onDestroy unregisters only a receiver that was registered.
     */
    boolean receiverLogin = false;

    Button btn_active,btn_drop,btn_abm,btn_rsm;
    /**
     * Both are sent with the checkVersion request; getCheckVersion also compares userAppVersion
     * with the server's version name.
     */
    String userAppVersion,userOSVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the ABM dashboard layout; setProperty later hides the RSM and ABM buttons that this
        // screen does not use.
        setContentView(R.layout.activity_dashboard_abm);

        try {
            // Flags 0 asks only for the basic package info; versionName is the user-visible
            // version string. If the lookup throws, userAppVersion stays null.
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            userAppVersion = pInfo.versionName;
        }catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // The device's Android release string, such as "13".
        userOSVersion = Build.VERSION.RELEASE;

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        drawer = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        // syncState makes the toolbar's drawer icon match whether the drawer is currently open.
        toggle.syncState();
        // The layout's drawer menu is the ABM one; this drawer adds the two feedback items.
        navigationView.getMenu().clear();
        navigationView.inflateMenu(R.menu.activity_dashboard_drawer);
        // Every drawer tap is handled by onNavigationItemSelected.
        navigationView.setNavigationItemSelectedListener(this);

        userName = SharedPreferencesHemoglobin.getString("userName", "");
        posCode = SharedPreferencesHemoglobin.getString("posCode", "");
        degiganation = SharedPreferencesHemoglobin.getString("degiganation", "");
        // LoginActivity stores "" here for type "3", so the counts are the user's own.
        userPerentsId = SharedPreferencesHemoglobin.getString("userPerentsId", "");

        // initWidget must run before the other calls, because they use the view fields it assigns.
        initWidget();
        setProperty();
        showViewCheckVersion();
        onClick();

        // The drawer header shows the stored userName, posCode and degiganation values; initWidget
        // has already found these views.
        nav_header_name.setText(userName);
        nav_header_pos_cod.setText(posCode);
        nav_header_degiganation.setText(degiganation);
    }

    void showViewCheckVersion(){
        if (new ConnectionDetector().isOnline()) {
            // The second argument is the broadcast action the result is sent on. GetDataAsyncTask
            // reads the three values by position for checkVersion.
            new GetDataAsyncTask("checkVersion", "com.intascertificate.viewdoctorlist").execute(userOSVersion,userAppVersion,"1");
            // The progress panel shown here is hidden again in getAsyncResult.
            ll_progressbar.setVisibility(View.VISIBLE);
            // Runs alongside the version check. Whichever result arrives first hides the progress
            // panel in getAsyncResult, even if the other request is still pending.
            new GetDataAsyncTask("viewDashboardCount", "com.intascertificate.viewdoctorlist").execute(userPerentsId);
        } else {
            // When offline, neither request is sent and the counts keep their layout defaults.
            // This method runs only from onCreate, so the counts stay that way until the activity
            // is created again.
            ShowLogToast.ShowToast(_mContext, _NO_INTERNET_MESSAGE, Toast.LENGTH_LONG);
        }
    }

    /**
     * A type "3" user has no RSM or ABM to pick, so both buttons are hidden.
     */
    void setProperty(){
        btn_rsm.setVisibility(View.GONE);
        btn_abm.setVisibility(View.GONE);
    }

    /**
     * This is the single entry point for every request result. Routing is by the request name
     * passed to GetDataAsyncTask.
     */
    void getAsyncResult(Bundle bundle) {
        ll_progressbar.setVisibility(View.GONE);

        // Bundle keys written by GetDataAsyncTask: a status code, the server message, the JSON
        // body and the request name.
        int statusCodeAsync = bundle.getInt("status_code_async");
        String ok_status_message = bundle.getString("message_async");
        String jsonObject_async = bundle.getString("object_async");
        String type_async = bundle.getString("type_async");

        // Status 1 routes the body by request name, 2 shows a generic server error, and 0 is
        // ignored here. A request name not listed in the inner switch has no effect.
        switch (statusCodeAsync) {
            case 1:
                switch (type_async) {
                    case "viewDashboardCount":
                        getDashboardCountResponse(jsonObject_async,ok_status_message);
                        break;
                    case "checkVersion":
                        getCheckVersion(jsonObject_async,ok_status_message);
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

    void getCheckVersion(String checkVersionObject, String message){

        // Gson maps the JSON body onto CheckVersionResponse. Its data object must be present,
        // because the next lines read its fields directly.
        CheckVersionResponse checkVersionResponse = new Gson().fromJson(checkVersionObject, CheckVersionResponse.class);
        // Any difference from the server's version name shows the upgrade panel. The action bar
        // is hidden while the panel covers the screen.
        if (!userAppVersion.equals(checkVersionResponse.data.versionAndroidName)){

            getSupportActionBar().hide();
            ll_upgread_dialog.setVisibility(View.VISIBLE);

            // "2" marks a forced update, which cannot be dismissed
            if (checkVersionResponse.data.versionForceFullUpdate.equals("2")){

                tv_cancel.setVisibility(View.GONE);

            }else {

                // Any other force flag value, such as "1", lets the user dismiss the panel with
                // tv_cancel.
                tv_cancel.setVisibility(View.VISIBLE);
            }

        }else {
            // Only an exact string match reaches here, for example "1.5" with "1.5". The pair
            // "1.5" and "1.5.0" counts as different and takes the branch above.
            getSupportActionBar().show();
            ll_upgread_dialog.setVisibility(View.GONE);

        }

    }

    /**
     * Reached only for a status 1 viewDashboardCount result.
     */
    void getDashboardCountResponse(String dashboardCountObject, String message) {

        try {

            // The details panel is made visible before parsing, so it stays shown even if parsing
            // then fails.
            ll_user_details.setVisibility(View.VISIBLE);
            ll_progressbar.setVisibility(View.GONE);

            // Parsing or missing-field errors are caught below and only logged.
            DashboardResponse dashboardResponse = new Gson().fromJson(dashboardCountObject, DashboardResponse.class);

            String doctor_count = dashboardResponse.data.countDoctor;
            String patient_count = dashboardResponse.data.countPatient;
            String next_visit_count = dashboardResponse.data.countNextVisitDate;
            String due_dose_count = dashboardResponse.data.countDoseDueDate;
            String all_case_count = dashboardResponse.data.countDoseDueDate;

            // Counts arrive as strings and are shown unformatted; a null field leaves its label
            // empty.
            tv_doctor_count.setText(doctor_count);
            tv_patient_count.setText(patient_count);
            tv_next_visit_count.setText(next_visit_count);
            tv_due_dose_count.setText(due_dose_count);
            tv_all_case_count.setText(all_case_count);

        }catch (Exception e){

            // On failure the user sees no message; only the log records it.
            ShowLogToast.ShowLog("Dahsboard Response Exception ---> "+e.getMessage());
        }

    }

    void onClick() {

        // Each tile starts its screen with the same slide transition. None of them finishes the
        // dashboard, so Back returns here.
        ll_overdue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(DashboardActivity.this, OverdueListActivity.class);
                startActivity(intent);

                // overridePendingTransition must come right after startActivity to apply to that
                // transition.
                overridePendingTransition(R.anim.right_in, R.anim.left_out);

            }
        });

        tv_update_app.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The market: scheme opens the store listing for this app's own package name.
                Intent myIntent  = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+getApplicationContext().getPackageName()));
                startActivity(myIntent);

            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Hides the panel and brings back the action bar that getCheckVersion hid. It is
                // reachable only when the update is not forced.
                ll_upgread_dialog.setVisibility(View.GONE);
                getSupportActionBar().show();

            }
        });

        // The active and drop buttons open their patient lists; unlike the RSM and ABM buttons,
        // they stay visible.
        btn_active.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(DashboardActivity.this, ActivePatientListActivity.class);
                startActivity(intent);

                overridePendingTransition(R.anim.right_in, R.anim.left_out);

            }
        });

        btn_drop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(DashboardActivity.this, DropListActivity.class);
                startActivity(intent);

                overridePendingTransition(R.anim.right_in, R.anim.left_out);

            }
        });

        ll_doctor_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(DashboardActivity.this, DoctorListActivity.class);
                startActivity(intent);

                overridePendingTransition(R.anim.right_in, R.anim.left_out);
            }
        });

        ll_patient_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(DashboardActivity.this, PatientsListActivity.class);
                startActivity(intent);

                overridePendingTransition(R.anim.right_in, R.anim.left_out);
            }
        });

        ll_next_visit_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(DashboardActivity.this, NextVisitListActivity.class);
                startActivity(intent);

                overridePendingTransition(R.anim.right_in, R.anim.left_out);

            }
        });

        ll_today_visit_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The today-visit tile opens the all-case list, the same screen as the drawer's
                // dose-due item.
                Intent intent = new Intent(DashboardActivity.this, AllCaseListActivity.class);
                startActivity(intent);

                overridePendingTransition(R.anim.right_in, R.anim.left_out);

            }
        });

        ll_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(DashboardActivity.this, ReportsActivity.class);
                startActivity(intent);

                overridePendingTransition(R.anim.right_in, R.anim.left_out);

            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer. Otherwise it removes a feedback screen shown over the
        // dashboard, and only then leaves the activity.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        // Item ids come from R.menu.activity_dashboard_drawer, inflated in onCreate. An id not
        // listed here only closes the drawer.
        int id = item.getItemId();

        // Each list item matches a dashboard tile and uses the same slide transition.
        if (id == R.id.nav_doctor) {
            startActivity(new Intent(DashboardActivity.this, DoctorListActivity.class));
            overridePendingTransition(R.anim.right_in, R.anim.left_out);
        } else if (id == R.id.nav_patient) {
            startActivity(new Intent(DashboardActivity.this, PatientsListActivity.class));
            overridePendingTransition(R.anim.right_in, R.anim.left_out);
        } else if (id == R.id.nav_next_visit) {
            startActivity(new Intent(DashboardActivity.this, NextVisitListActivity.class));
            overridePendingTransition(R.anim.right_in, R.anim.left_out);
        } else if (id == R.id.nav_dose_due) {
            startActivity(new Intent(DashboardActivity.this, AllCaseListActivity.class));
            overridePendingTransition(R.anim.right_in, R.anim.left_out);
        } else if (id == R.id.nav_reports) {
            startActivity(new Intent(DashboardActivity.this, ReportsActivity.class));
            overridePendingTransition(R.anim.right_in, R.anim.left_out);
        } else if (id == R.id.nav_add_feedback) {
            // The feedback screens are fragments placed over this activity rather than separate
            // activities, so the dashboard stays underneath them.
            showFragment(new ApplayFeedbackFragment());
        } else if (id == R.id.nav_feedback_list) {
            showFragment(new FeedbackListFragment());
        } else if (id == R.id.nav_share) {
            // Any failure to start the chooser is swallowed, so the tap then has no visible
            // effect.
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

            // Logout asks for confirmation first; nothing changes until Yes is tapped.
            dialogLogout();

        }

        // Runs for every item, logout included, so the drawer closes behind the confirmation
        // dialog.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        // Returning true marks the tapped item as selected in the drawer.
        return true;
    }

    /**
     * Shows a feedback screen over the whole dashboard. It goes on the back stack, so Back (or the
     * fragment's own onBackPressed call) returns to the dashboard.
     */
    void showFragment(Fragment fragment) {
        // android.R.id.content is the activity's root content view, so the fragment covers the
        // toolbar as well. Using add instead of replace keeps the dashboard views alive
        // underneath.
        getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment)
                .addToBackStack(null)
                .commit();
    }

    private void dialogLogout() {

        // setCancelable(false) means Back or a tap outside cannot dismiss the dialog. Only Yes or
        // No closes it, and No simply closes it.
        new AlertDialog.Builder(DashboardActivity.this)
                .setTitle("Logout")
                .setMessage("Are you sure you want to Logout?")

                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        // Clearing this flag makes the next launch go to login. finish removes the
                        // dashboard, so Back from login does not return to it.
                        SharedPreferencesHemoglobin.putBoolean("login", false);

                        Intent intentLogIn = new Intent(DashboardActivity.this, LoginActivity.class);
                        startActivity(intentLogIn);

                        finish();
                        // left_in and right_out are the reverse of the right_in and left_out pair
                        // used when opening screens from here.
                        overridePendingTransition(R.anim.left_in, R.anim.right_out);

                    }
                })

                .setNegativeButton("No", null)
                .setIcon(android.R.drawable.ic_lock_power_off)
                .setCancelable(false)
                .show();
    }

    void initWidget() {

        // Index 0 is the NavigationView's first header view. onCreate fills its three labels after
        // this method returns.
        header = navigationView.getHeaderView(0);
        nav_header_name = header.findViewById(R.id.nav_header_name);
        nav_header_pos_cod = header.findViewById(R.id.nav_header_pos_cod);
        nav_header_degiganation = header.findViewById(R.id.nav_header_degiganation);

        ll_next_visit_date = findViewById(R.id.ll_next_visit_date);
        ll_doctor_list = findViewById(R.id.ll_doctor_list);
        ll_patient_list =  findViewById(R.id.ll_patient_list);
        ll_today_visit_list = findViewById(R.id.ll_today_visit_list);
        ll_progressbar = findViewById(R.id.ll_progressbar);

        ll_user_details = findViewById(R.id.ll_user_details);
        ll_report = findViewById(R.id.ll_report);
        ll_upgread_dialog = findViewById(R.id.ll_upgread_dialog);

        ll_overdue = findViewById(R.id.ll_overdue);

        btn_active = findViewById(R.id.btn_active);
        btn_drop = findViewById(R.id.btn_drop);

        // Bound only so that setProperty can hide them.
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
     * Receives every local broadcast on the shared action. It acts only on extras whose
     * broadcast_type is ASYNC_TASK and ignores an intent without extras.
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
        // Because of the flag check, an activity destroyed before it was ever resumed skips
        // unregistering.
        if (receiverLogin) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(doctorListReceiver);
            receiverLogin = false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The action string must match the second argument given to every GetDataAsyncTask in this
        // class, or their results are never received.
        if (!receiverLogin) {
            // The receiver is removed only in onDestroy, so it stays registered through onPause
            // and onStop. Results that arrive while another screen is on top still update these
            // views.
            LocalBroadcastManager.getInstance(this).registerReceiver(doctorListReceiver, new IntentFilter("com.intascertificate.viewdoctorlist"));
            receiverLogin = true;
        }
    }
}
