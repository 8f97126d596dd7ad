package com.dalrator.hemoglobin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrator.hemoglobin.httprequest.GetDataAsyncTask;
import com.dalrator.hemoglobin.utils.SharedPreferencesHemoglobin;

import java.time.LocalDate;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

/**
 * Runs the app in Robolectric against the stand-in server, started fresh for each test on the
 * address the app's server_url names. Server calls run at once; idle() delivers their results.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(8089, "stubs/server/data.json");
        SharedPreferencesHemoglobin.init(RuntimeEnvironment.getApplication());
        SharedPreferencesHemoglobin.clearSharedPrefs();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void stopServer() {
        server.stop();
        // The broadcast manager outlives the test: screens of this test must not hear the next one's results.
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication());
        ((Map<?, ?>) ReflectionHelpers.getField(manager, "mReceivers")).clear();
        ((Map<?, ?>) ReflectionHelpers.getField(manager, "mActions")).clear();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    protected static <T extends Activity> T launch(Class<T> type) {
        return launch(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /** Follows the screen that the given one opened last, and checks it is of the given type. */
    protected static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen opened from " + from.getClass().getSimpleName(), intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return launch(type, intent);
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        idle();
    }

    /** The list, laid out tall enough for its rows to be bound. */
    protected static RecyclerView rows(Activity activity, int id) {
        RecyclerView rv = activity.findViewById(id);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 4000);
        return rv;
    }

    /** Taps the date field and sets the date in the picker it opens. */
    protected static void pickDate(Activity activity, int field, LocalDate date) {
        click(activity, field);
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        dialog.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Adds a patient of the doctor through the app's own call, with its next visit the given days
     * from today and its dose due tomorrow when doseDue is "1".
     */
    protected static void addPatient(String doctorId, String name, int nextVisitInDays, String doseDue) {
        LocalDate today = LocalDate.now();
        new GetDataAsyncTask("addPatient", "x").execute(doctorId, name, "9800000000", "1", "1", "10.5", "1",
                today.toString(), today.plusDays(nextVisitInDays).toString(), "", today.plusDays(1).toString(), doseDue);
        idle();
    }

    /** Signs in through the login screen and returns the dashboard it opens. */
    protected static <T extends Activity> T signIn(String posCode, String password, Class<T> dashboard) {
        LoginActivity login = launch(LoginActivity.class);
        type(login, R.id.ed_user_name, posCode);
        type(login, R.id.ed_user_password, password);
        click(login, R.id.rv_login);
        return follow(login, dashboard);
    }
}
