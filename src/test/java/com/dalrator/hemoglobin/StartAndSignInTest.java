/*
 * Tests how the app starts and signs in under Robolectric: splash routing by stored flags, sign-in
 * field checks, server refusal, landing screens by user type, loss of network, an expired session
 * and logout. splashAfter builds a fresh splash and advances the main looper so its delayed start
 * fires. The other tests drive the login screen or the base-class signIn helper, then check the
 * started intent, the toasts and the values SharedPreferencesHemoglobin holds.
 */
package com.dalrator.hemoglobin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ActivityThread;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.EditText;

import com.dalrator.hemoglobin.httprequest.GetDataAsyncTask;
import com.dalrator.hemoglobin.utils.SharedPreferencesHemoglobin;
import com.dalrator.hemoglobin.utils.Utils;

import java.time.Duration;

import org.junit.Test;
import com.google.android.material.navigation.NavigationView;

import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Start routing, sign-in, no connection, ended session and logout. */
public class StartAndSignInTest extends AppTestBase {

    private static Intent splashAfter(long seconds) {
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // Advances the main looper's clock so the splash's delayed start runs without waiting in
        // real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void splashOpensLoginAfterThreeSecondsWhenNothingIsStored() {
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // At 2900 ms nothing has started yet; the next 100 ms crosses the 3 second mark and the
        // login screen starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(LoginActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void splashFollowsTheStoredLoginFlags() {
        // Flags are stored before the splash is built, because the splash reads them when its
        // timer fires.
        SharedPreferencesHemoglobin.putBoolean("loginabm", true);
        assertEquals(DashboardABMActivity.class.getName(), splashAfter(3).getComponent().getClassName());
        // With both flags set, "login" takes precedence and the splash opens the type-three
        // dashboard.
        SharedPreferencesHemoglobin.putBoolean("login", true);
        assertEquals(DashboardActivity.class.getName(), splashAfter(3).getComponent().getClassName());
    }

    @Test
    public void emptyFieldsGetTheirErrorAndSendNothing() {
        LoginActivity login = launch(LoginActivity.class);
        click(login, R.id.rv_login);
        // Fields are checked in order, so the name error shows first, then the password error
        // after the name is typed.
        assertEquals("Enter valid name", ((EditText) login.findViewById(R.id.ed_user_name)).getError().toString());
        type(login, R.id.ed_user_name, "ABM001");
        click(login, R.id.rv_login);
        assertEquals("Enter valid password", ((EditText) login.findViewById(R.id.ed_user_password)).getError().toString());
        assertNull(shadowOf(login).getNextStartedActivity());
        // Nothing was stored, so the user id still reads as the default.
        assertEquals("", SharedPreferencesHemoglobin.getString("userId", ""));
    }

    @Test
    public void wrongPasswordShowsTheServerMessage() {
        LoginActivity login = launch(LoginActivity.class);
        type(login, R.id.ed_user_name, "ABM001");
        type(login, R.id.ed_user_password, "wrong");
        click(login, R.id.rv_login);
        assertEquals("Invalid POS code or password", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void typeThreeUserLandsOnDashboardWithTheSessionStored() {
        signIn("ABM001", "abm123", DashboardActivity.class);
        assertEquals("4", SharedPreferencesHemoglobin.getString("userId", ""));
        assertEquals("3", SharedPreferencesHemoglobin.getString("userType", ""));
        assertEquals("ABM001", SharedPreferencesHemoglobin.getString("posCode", ""));
        // The stored access token is checked only for its length, since its value differs from run
        // to run.
        assertEquals(36, SharedPreferencesHemoglobin.getString("accessToken", "").length());
        assertEquals(true, SharedPreferencesHemoglobin.getBoolean("login", false));
    }

    @Test
    public void typeOneAndTwoUsersLandOnTheAbmDashboard() {
        signIn("ZM001", "zm123", DashboardABMActivity.class);
        assertEquals("1", SharedPreferencesHemoglobin.getString("userType", ""));
        signIn("RSM001", "rsm123", DashboardABMActivity.class);
        assertEquals("2", SharedPreferencesHemoglobin.getString("userType", ""));
        assertEquals(true, SharedPreferencesHemoglobin.getBoolean("loginabm", false));
    }

    @Test
    public void withoutConnectionTheMessageShowsAndNothingIsSent() {
        // Utils holds the context the app uses for its connection check, so the shadowed manager
        // is taken from it.
        ConnectivityManager cm = (ConnectivityManager) Utils._mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        LoginActivity login = launch(LoginActivity.class);
        type(login, R.id.ed_user_name, "ABM001");
        type(login, R.id.ed_user_password, "abm123");
        click(login, R.id.rv_login);
        // The network is restored before the assertions, so a failing assertion cannot skip the
        // restore.
        shadowOf(cm).setActiveNetworkInfo(network);
        assertEquals(Utils._NO_INTERNET_MESSAGE, ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals("", SharedPreferencesHemoglobin.getString("userId", ""));
    }

    @Test
    public void anEndedSessionOpensTheLoginScreen() {
        signIn("ABM001", "abm123", DashboardActivity.class);
        SharedPreferencesHemoglobin.putString("accessToken", "no-longer-valid");
        // Any request sent with the bad token gets the session-ended reply, and this one starts
        // the login screen.
        new GetDataAsyncTask("viewDoctorList", "test").execute("", "");
        idle();
        // The task starts it from the context Utils keeps, the application this test run started first.
        ActivityThread thread = ReflectionHelpers.getField(((ContextWrapper) Utils._mContext).getBaseContext(), "mMainThread");
        // The intent is read from the instrumentation shadow by reflection, because the start did
        // not go through an activity this test holds.
        Intent next = ReflectionHelpers.callInstanceMethod(Shadow.extract(thread.getInstrumentation()), "getNextStartedActivity");
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void logoutFromTheAbmDashboardLeadsTheNextStartToLogin() {
        DashboardABMActivity dashboard = signIn("RSM001", "rsm123", DashboardABMActivity.class);
        ((NavigationView) dashboard.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_logout, 0);
        idle();
        // Confirms the logout prompt.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        follow(dashboard, LoginActivity.class);
        // After logout the stored flags no longer route to a dashboard, so a new splash opens
        // login.
        assertEquals(LoginActivity.class.getName(), splashAfter(3).getComponent().getClassName());
    }
}
