/*
 * Signs in as a type-3 user and drives DashboardActivity: the counts and drawer header it shows,
 * the screen each listed tile and drawer item opens, sending feedback and reading it back in the
 * drawer's list, and logout. Each step goes through AppTestBase helpers, which idle the main
 * looper so server results are shown before the assertions run.
 */
package com.dalrator.hemoglobin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The type-3 dashboard: counts, drawer header, the screens it opens, the feedback screens, logout. */
public class DashboardTest extends AppTestBase {

    /**
     * Takes a View rather than an Activity, so it also reads the drawer header and list rows.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static void drawer(Activity dashboard, int item) {
        ((NavigationView) dashboard.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        idle();
    }

    @Test
    public void typeThreeUserSeesOwnCountsAndHeaderWithoutPickers() {
        signIn("ABM001", "abm123", DashboardActivity.class);
        // Doctor 1 is ABM001's: one visit today with a dose due, one overdue. Doctor 3 is ABM002's.
        addPatient("1", "Ravi", 0, "1");
        addPatient("1", "Sita", -1, "0");
        addPatient("3", "Uma", 0, "1");
        // Counts are fetched as the dashboard starts, so a fresh sign-in after adding the patients
        // is what shows them.
        DashboardActivity dashboard = signIn("ABM001", "abm123", DashboardActivity.class);

        View screen = dashboard.getWindow().getDecorView();
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.ll_user_details).getVisibility());
        // Once the results are delivered, the progress panel is hidden.
        assertEquals(View.GONE, dashboard.findViewById(R.id.ll_progressbar).getVisibility());
        // Uma is under doctor 3, so only Ravi and Sita count: two patients, with one visit and one
        // dose due, both from Ravi.
        assertEquals("2", text(screen, R.id.tv_doctor_count));
        assertEquals("2", text(screen, R.id.tv_patient_count));
        assertEquals("1", text(screen, R.id.tv_next_visit_count));
        assertEquals("1", text(screen, R.id.tv_due_dose_count));
        View header = ((NavigationView) dashboard.findViewById(R.id.nav_view)).getHeaderView(0);
        assertEquals("Asha ABM", text(header, R.id.nav_header_name));
        assertEquals("ABM001", text(header, R.id.nav_header_pos_cod));
        assertEquals("ABM", text(header, R.id.nav_header_degiganation));
        assertEquals(View.GONE, dashboard.findViewById(R.id.btn_rsm).getVisibility());
        assertEquals(View.GONE, dashboard.findViewById(R.id.btn_abm).getVisibility());
    }

    @Test
    public void eachTileAndDrawerItemOpensItsScreen() {
        DashboardActivity dashboard = signIn("ABM001", "abm123", DashboardActivity.class);
        Object[][] targets = {{R.id.ll_doctor_list, DoctorListActivity.class}, {R.id.ll_patient_list, PatientsListActivity.class},
                {R.id.ll_next_visit_date, NextVisitListActivity.class}, {R.id.ll_today_visit_list, AllCaseListActivity.class},
                {R.id.ll_overdue, OverdueListActivity.class}, {R.id.ll_report, ReportsActivity.class},
                {R.id.btn_active, ActivePatientListActivity.class}, {R.id.btn_drop, DropListActivity.class},
                {R.id.nav_doctor, DoctorListActivity.class}, {R.id.nav_patient, PatientsListActivity.class},
                {R.id.nav_next_visit, NextVisitListActivity.class}, {R.id.nav_dose_due, AllCaseListActivity.class},
                {R.id.nav_reports, ReportsActivity.class}};
        for (Object[] target : targets) {
            int id = (Integer) target[0];
            // An id found as a view is clicked as a tile; otherwise it is taken to be a drawer
            // menu item.
            if (dashboard.findViewById(id) != null) click(dashboard, id); else drawer(dashboard, id);
            // Reading the started intent consumes it, so each pass checks only the screen its own
            // step opened.
            assertEquals(((Class<?>) target[1]).getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void sentFeedbackAppearsInTheListAndBackReturnsToTheDashboard() {
        DashboardActivity dashboard = signIn("ABM001", "abm123", DashboardActivity.class);
        drawer(dashboard, R.id.nav_add_feedback);
        type(dashboard, R.id.edt_feedback, "Please add a search by mobile number");
        click(dashboard, R.id.lr_feedback);
        assertEquals("Feedback sent", ShadowToast.getTextOfLatestToast());
        // After sending, the feedback screen is not left on the back stack.
        assertEquals(0, dashboard.getSupportFragmentManager().getBackStackEntryCount());

        drawer(dashboard, R.id.nav_feedback_list);
        // Laid out through rows so the first holder is bound and can be read.
        RecyclerView rv = rows(dashboard, R.id.rv_feedback_list);
        assertEquals(1, rv.getAdapter().getItemCount());
        View row = rv.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Please add a search by mobile number", text(row, R.id.tv_feedback_ques));
        // The answer field stays hidden for the feedback just sent.
        assertEquals(View.GONE, row.findViewById(R.id.tv_feedback_answer).getVisibility());

        // Back removes the feedback list but keeps the dashboard running rather than finishing it.
        dashboard.onBackPressed();
        idle();
        assertEquals(0, dashboard.getSupportFragmentManager().getBackStackEntryCount());
        assertNull(dashboard.findViewById(R.id.rv_feedback_list));
        assertFalse(dashboard.isFinishing());

        // The closed feedback screens no longer hear results: a second send shows one message.
        int toasts = ShadowToast.shownToastCount();
        drawer(dashboard, R.id.nav_add_feedback);
        type(dashboard, R.id.edt_feedback, "Thank you");
        click(dashboard, R.id.lr_feedback);
        // A count above one would mean a closed screen still reacted.
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
    }

    @Test
    public void logoutLeadsTheNextStartToLogin() {
        DashboardActivity dashboard = signIn("ABM001", "abm123", DashboardActivity.class);
        drawer(dashboard, R.id.nav_logout);
        // Logout waits on a confirmation dialog; its positive button is what leads to the login
        // screen below.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        follow(dashboard, LoginActivity.class);
        assertTrue(dashboard.isFinishing());

        // A fresh splash, idled past the same three seconds as at launch, must now open login, so
        // logout's effect outlives the dashboard.
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(LoginActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
