/*
 * Shows the sign-in screen, checks that a user name and password were typed, and starts a
 * GetDataAsyncTask tagged "login" to send them. The result comes back as a local broadcast heard
 * by loginReceiver, which hands the bundle to getAsyncResult. On success getLoginResponse parses
 * it with Gson, stores the user fields in SharedPreferencesHemoglobin and opens one of two
 * dashboards chosen by user type. The receiver is added in onResume and removed in onDestroy.
 */
package com.dalrator.hemoglobin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dalrator.hemoglobin.dto.LoginResponse;
import com.dalrator.hemoglobin.httprequest.GetDataAsyncTask;
import com.dalrator.hemoglobin.utils.ConnectionDetector;
import com.dalrator.hemoglobin.utils.SharedPreferencesHemoglobin;
import com.dalrator.hemoglobin.utils.ShowLogToast;
import com.dalrator.hemoglobin.utils.Utils;
import com.dalrator.hemoglobin.view.RippleViewColor;
import com.google.gson.Gson;

public class LoginActivity extends AppCompatActivity implements Utils {

    LinearLayout ll_progressbar;

    RippleViewColor rv_login;

    EditText ed_user_name, ed_user_password;

    Context mContext;

    /**
     * True while loginReceiver is registered, so repeated resumes do not register it again and
     * onDestroy only unregisters what was registered.
     */
    boolean receiverLogin = false;

    @Override protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_login);
        // Preferences must be initialised before anything reads or writes them, and initwidget
        // must run before onclick because the listener is attached to rv_login. Any exception here
        // is only logged, leaving the screen without a working button.
        try {
            mContext = getApplicationContext();
            SharedPreferencesHemoglobin.init(mContext);
            initwidget();
            onclick();

        } catch (Exception e) {
            ShowLogToast.ShowLog("Login Activity Exception ---> " + e.getMessage());
        }

    }

    /**
     * The progress bar is hidden first so it disappears whatever the outcome, including a status
     * outside 0 to 2, which does nothing else.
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
                // Only the "login" type is handled; any other type with status 1 is ignored.
                switch (type) {
                    case "login":
                        getLoginResponse(result,
                                message);
                        break;
                }

                break;

            case 0:
                ShowLogToast.ShowToast(_mContext, message, Toast.LENGTH_SHORT);
                break;

            case 2:
                ShowLogToast.ShowToast(_mContext, _SERVER_ERROR, Toast.LENGTH_SHORT);
                break;
        }
    }

    /**
     * The six user fields are written before the branch so both dashboards find them, under keys
     * other screens read back, such as userType in NextVisitListActivity. If the
     * payload lacks data or userType, the exception is logged, the server error is shown and the
     * user stays on this screen.
     */
    void getLoginResponse(String result, String message) {
        try {
            ll_progressbar.setVisibility(View.GONE);
            LoginResponse loginResponse = new Gson().fromJson(result, LoginResponse.class);

            SharedPreferencesHemoglobin.putString("userId", loginResponse.data.userId);
            SharedPreferencesHemoglobin.putString("userName", loginResponse.data.userName);
            SharedPreferencesHemoglobin.putString("accessToken", loginResponse.data.userAccessToken);
            SharedPreferencesHemoglobin.putString("userType", loginResponse.data.userType);
            SharedPreferencesHemoglobin.putString("posCode", loginResponse.data.userCode);
            SharedPreferencesHemoglobin.putString("degiganation", loginResponse.data.userDesg);
            // User type "3" gets the "login" flag and an empty userPerentsId, so
            // NextVisitListActivity later sends an empty parent id; every other type gets the
            // "loginabm" flag and the ABM dashboard.
            if(loginResponse.data.userType.equals("3")) {
                SharedPreferencesHemoglobin.putBoolean("login", true);
                SharedPreferencesHemoglobin.putString("userPerentsId", "");
                Intent in = new Intent(LoginActivity.this, DashboardActivity.class);
                startActivity(in);
                // Finishing removes the login screen from the back stack, so Back from the
                // dashboard does not return here.
                finish();
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
            }else{
                SharedPreferencesHemoglobin.putBoolean("loginabm", true);
                Intent in = new Intent(LoginActivity.this, DashboardABMActivity.class);
                startActivity(in);
                finish();
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
            }

        } catch (Exception e) {
            ShowLogToast.ShowLog("Login Response Exception ---> " + e.getMessage());
            ShowLogToast.ShowToast(_mContext, _SERVER_ERROR, Toast.LENGTH_SHORT);
        }

    }

    /**
     * Fields are checked in order and only the first empty one gets an error; connectivity is
     * checked before any request is made.
     */
    private void onclick() {
        rv_login.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                String user_name = ed_user_name.getText().toString().trim();
                String user_password = ed_user_password.getText().toString().trim();
                if (TextUtils.isEmpty(user_name)) {
                    ed_user_name.setError("Enter valid name");
                } else if (TextUtils.isEmpty(user_password)) {
                    ed_user_password.setError("Enter valid password");
                } else {
                    ConnectionDetector connectionDetector = new ConnectionDetector();
                    if (connectionDetector.isOnline()) {
                        ll_progressbar.setVisibility(View.VISIBLE);
                        // The second argument must equal the action in the IntentFilter set up in
                        // onResume, because loginReceiver only hears broadcasts with that action.
                        GetDataAsyncTask getDataAsyncTask = new GetDataAsyncTask("login", "com.intascertificate.login");
                        getDataAsyncTask.execute(user_name, user_password, "1", "API_KEY_PLACEHOLDER");
                    } else {
                        ll_progressbar.setVisibility(View.GONE);
                        ShowLogToast.ShowToast(mContext, _NO_INTERNET_MESSAGE, Toast.LENGTH_LONG);
                    }

                }

            }
        });


    }

    private void initwidget() {

        ll_progressbar = findViewById(R.id.ll_progressbar);
        rv_login = findViewById(R.id.rv_login);
        ed_user_name = findViewById(R.id.ed_user_name);
        ed_user_password = findViewById(R.id.ed_user_password);
    }

    @Override public void onBackPressed() {
        super.onBackPressed();
        finish();


    }

    @Override protected void onDestroy() {
        super.onDestroy();
        if (receiverLogin) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(loginReceiver);
            receiverLogin = false;
        }

    }

    /**
     * The receiver is removed only in onDestroy, so results that arrive while the screen is paused
     * are still delivered.
     */
    @Override protected void onResume() {
        super.onResume();
        if (!receiverLogin) {
            LocalBroadcastManager.getInstance(this)
                    .registerReceiver(loginReceiver, new IntentFilter("com.intascertificate.login"));
            receiverLogin = true;
        }
    }

    /**
     * Only broadcasts whose broadcast_type is "ASYNC_TASK" are passed on; an intent without extras
     * is ignored.
     */
    private BroadcastReceiver loginReceiver = new BroadcastReceiver() {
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
