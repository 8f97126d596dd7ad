/*
 * Shows a full-screen splash image and, three seconds later, opens the next screen based on login
 * flags stored in shared preferences. "login" leads to DashboardActivity, "loginabm" to
 * DashboardABMActivity, and neither leads to LoginActivity. Each branch finishes the splash so
 * back does not return to it.
 */
package com.dalrator.hemoglobin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.dalrator.hemoglobin.utils.SharedPreferencesHemoglobin;
import com.dalrator.hemoglobin.utils.ShowLogToast;
import com.dalrator.hemoglobin.utils.Utils;

public class SplashScreenActivity extends AppCompatActivity implements Utils {
    Context mContext;
    ImageView iv_splash;
    Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash_screen);
        try {
            mContext = getApplicationContext();
            // The preferences helper is initialised here, before the delayed runnable reads flags
            // from it.
            SharedPreferencesHemoglobin.init(mContext);
            initwidget();
            // A Handler created with no arguments posts to the looper of the calling thread, here
            // the main thread, so the runnable can start activities.
            handler = new Handler();
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    // "login" is checked first, so if both flags are true the user goes to
                    // DashboardActivity.
                    if (SharedPreferencesHemoglobin.getBoolean("login", false)) {
                        Intent intent = new Intent(getApplicationContext(), DashboardActivity.class);
                        startActivity(intent);
                        finish();
                    } else if (SharedPreferencesHemoglobin.getBoolean("loginabm", false)) {
                        Intent intent = new Intent(SplashScreenActivity.this, DashboardABMActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        Intent intent = new Intent(SplashScreenActivity.this, LoginActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }
            };
            // The delay is in milliseconds, so 3000 means the splash stays up for three seconds.
            // onDestroy cancels it if the activity is closed first.
            handler.postDelayed(runnable, 3000);
        } catch (Exception e) {
            // Any setup failure is only logged. If it happens before postDelayed, the splash stays
            // on screen.
            ShowLogToast.ShowLog("Splash Screen Exception ---> " + e.getMessage());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
    }

    private void initwidget() {
        iv_splash = (ImageView) findViewById(R.id.iv_splash);
    }
}
