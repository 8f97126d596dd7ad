/*
 * Tests the doctor and patient screens end to end under Robolectric against the stub server, after
 * signing in through the base-class helpers. Test data is created by calling GetDataAsyncTask
 * directly, which is the request class the app uses. Each request is allowed to finish with idle
 * before the next one starts, and patient ids are predicted from a per-test counter. The small
 * helpers find the toolbar search view, fire a pull-to-refresh, fetch a laid-out list row, read
 * TextView text, read a dial intent and confirm the latest alert. Tests move between activities
 * with follow and assert on the lists, details, history, chart and dialogs shown.
 */
package com.dalrator.hemoglobin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dalrator.hemoglobin.httprequest.GetDataAsyncTask;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineDataSet;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

/** Doctor list and details, patient lists, patient details with history and chart, drop and re-open. */
public class DoctorsAndPatientsTest extends AppTestBase {
    /**
     * Date format used in request arguments and in the patient list's next-visit column.
     */
    private static final DateTimeFormatter YMD = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    /**
     * Date format the patient details screen shows, so day-first expectations there use this
     * instead of YMD.
     */
    private static final DateTimeFormatter DMY = DateTimeFormatter.ofPattern("dd-MM-yyyy");
    /**
     * Captured once, so every date a test builds and every date it expects share the same base
     * day.
     */
    private static final LocalDate TODAY = LocalDate.now();
    /**
     * JUnit builds a fresh instance per test, so this counter starts at zero in each test and the
     * first patient added gets id "1".
     */
    private int patients;

    /**
     * Adds a patient of the doctor through the app's own calls: one case a month, the last today,
     * with the given Hb levels; the last case's next visit is in two weeks. Returns the patient id.
     */
    private String addPatient(String doctorId, String name, String mobile, String... levels) {
        // The id comes from the counter, not from the server's reply, so callers rely on patients
        // being added in this order within the test.
        String id = String.valueOf(++patients);
        for (int i = 0; i < levels.length; i++) {
            // Spaces the cases one month apart so the last lands on TODAY; with three levels, i =
            // 0, 1, 2 gives two months ago, last month and today.
            LocalDate date = TODAY.minusMonths(levels.length - 1 - i);
            String next = date.plusDays(14).format(YMD);
            if (i == 0) {
                // The first level creates the patient itself; later levels can only be attached as
                // cases once that patient exists.
                new GetDataAsyncTask("addPatient", "x").execute(doctorId, name, mobile, "1", "1", levels[0], "1",
                        date.format(YMD), next, "", "", "0");
            } else {
                // Later cases go to the id just predicted, which exists only because the previous
                // request already ran.
                new GetDataAsyncTask("addPatientCase", "x").execute(id, "1", "1", levels[i], "1", date.format(YMD), next, "", "0");
            }
            // Runs the pending request before the next loop pass, which keeps the server-side
            // order the same as the level order.
            idle();
        }
        return id;
    }

    private static SearchView search(Activity activity) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // The search view lives in the toolbar menu's action item, so it is looked up there rather
        // than by view id on the activity.
        return (SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView();
    }

    private static void pull(Activity activity, int id) {
        SwipeRefreshLayout layout = activity.findViewById(id);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(layout, "mListener")).onRefresh();
        // Lets the reload request finish before the caller asserts on the list.
        idle();
    }

    private static View row(Activity activity, int list, int position) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so only
        // on-screen positions can be used here.
        return rows(activity, list).findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        // Searches the whole window, so views outside the content layout, such as toolbar
        // children, are found too.
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String dialed(Activity activity) {
        // getNextStartedActivity removes the intent from the shadow's queue, so each call sees the
        // next start, and it yields null when nothing was started.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, intent.getAction());
        // Returns the dial URI, such as "tel:" followed by the number.
        return intent.getData().toString();
    }

    private static void yes() {
        // Presses the positive button of whichever alert opened last, so it must be called right
        // after the confirmation appears.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the request the confirmation starts before the caller checks its outcome.
        idle();
    }

    @Test
    public void doctorListFiltersAsANameIsTypedClearsAndRefreshes() {
        DashboardActivity dashboard = signIn("ABM001", "abm123", DashboardActivity.class);
        click(dashboard, R.id.ll_doctor_list);
        DoctorListActivity doctors = follow(dashboard, DoctorListActivity.class);
        // With no query, the list holds both doctors the stub data gives this user.
        assertEquals(2, rows(doctors, R.id.rv_doctor_list).getAdapter().getItemCount());

        // The second argument false sets the text without submitting, so this checks filtering as
        // the text changes.
        search(doctors).setQuery("bina", false);
        idle();
        assertEquals(1, rows(doctors, R.id.rv_doctor_list).getAdapter().getItemCount());
        assertEquals("Dr. Bina Rao", text(row(doctors, R.id.rv_doctor_list, 0), R.id.tv_doctor_name));

        // No doctor matches "binaz", so the empty-state frame replaces the list rather than
        // showing zero rows.
        search(doctors).setQuery("binaz", false);
        idle();
        assertEquals(View.VISIBLE, doctors.findViewById(R.id.fl_no_list_found).getVisibility());
        assertEquals(View.GONE, doctors.findViewById(R.id.rv_doctor_list).getVisibility());

        // The close button clears the query, which should bring back both doctors.
        search(doctors).findViewById(R.id.search_close_btn).performClick();
        idle();
        assertEquals("", search(doctors).getQuery().toString());
        assertEquals(View.VISIBLE, doctors.findViewById(R.id.rv_doctor_list).getVisibility());
        RecyclerView.Adapter<?> before = rows(doctors, R.id.rv_doctor_list).getAdapter();
        assertEquals(2, before.getItemCount());

        pull(doctors, R.id.srl_doctor_list);
        // A refresh must build a new adapter, so assertNotSame proves a reload happened even
        // though the count is still 2.
        assertNotSame(before, rows(doctors, R.id.rv_doctor_list).getAdapter());
        assertEquals(2, rows(doctors, R.id.rv_doctor_list).getAdapter().getItemCount());
    }

    @Test
    public void aDoctorRowOpensItsDetailsWhoseCallDialsAndWhosePatientListIsSearchable() {
        DashboardActivity dashboard = signIn("ABM001", "abm123", DashboardActivity.class);
        // Two patients go to doctor "1" and one to doctor "2", so doctor 1's list should hold
        // exactly 2 and the search should narrow it to Meena.
        addPatient("1", "Ravi Kumar", "9800000001", "10");
        addPatient("1", "Meena Joshi", "9800000002", "9");
        addPatient("2", "Sita Devi", "9800000003", "11");
        click(dashboard, R.id.ll_doctor_list);
        DoctorListActivity doctors = follow(dashboard, DoctorListActivity.class);
        // The click target is the row's details container, not the row itself.
        row(doctors, R.id.rv_doctor_list, 0).findViewById(R.id.ll_dr_details).performClick();

        ViewDoctorDetailsActivity doctor = follow(doctors, ViewDoctorDetailsActivity.class);
        assertEquals("Dr. Anil Mehta", text(doctor, R.id.ed_dr_name));
        assertEquals("City Hospital", text(doctor, R.id.ed_hospital_name));
        assertEquals("9100000001", text(doctor, R.id.ed_mobile_no));
        click(doctor, R.id.btn_call);
        // The call button dials the doctor's mobile number shown on the screen.
        assertEquals("tel:9100000001", dialed(doctor));

        click(doctor, R.id.btn_patient_list);
        DoctorPatientsListActivity list = follow(doctor, DoctorPatientsListActivity.class);
        // The patient list screen takes the doctor's name as its action bar title.
        assertEquals("Dr. Anil Mehta", list.getSupportActionBar().getTitle());
        assertEquals(2, rows(list, R.id.rv_patient_list).getAdapter().getItemCount());
        search(list).setQuery("meena", false);
        idle();
        assertEquals(1, rows(list, R.id.rv_patient_list).getAdapter().getItemCount());
        assertEquals("Meena Joshi", text(row(list, R.id.rv_patient_list, 0), R.id.tv_patient_name));
    }

    @Test
    public void patientListShowsStatusAndNextVisitAndSearchesClearsRefreshesAndOpensDetails() {
        DashboardActivity dashboard = signIn("ABM001", "abm123", DashboardActivity.class);
        addPatient("1", "Ravi Kumar", "9800000001", "10");
        String sita = addPatient("2", "Sita Devi", "9800000003", "11");
        // Drops Sita straight away through the same drop request the app sends, so the list shows
        // one active patient and one dropped patient.
        new GetDataAsyncTask("patientCaseDrop", "x").execute(sita, "11", TODAY.format(YMD), "Moved away");
        idle();
        click(dashboard, R.id.ll_patient_list);
        PatientsListActivity list = follow(dashboard, PatientsListActivity.class);
        View ravi = row(list, R.id.rv_patient_list, 0);
        assertEquals("Ravi Kumar", text(ravi, R.id.tv_patient_name));
        assertEquals("Active", text(ravi, R.id.tv_patient_status));
        // The list shows the last case's next visit in YMD form, which is 14 days after today for
        // a single-case patient.
        assertEquals(TODAY.plusDays(14).format(YMD), text(ravi, R.id.tv_next_visit_date));
        // Row 1 is Sita, added second, whose status becomes Drop after the drop request.
        assertEquals("Drop", text(row(list, R.id.rv_patient_list, 1), R.id.tv_patient_status));

        search(list).setQuery("sit", false);
        idle();
        assertEquals(1, rows(list, R.id.rv_patient_list).getAdapter().getItemCount());
        search(list).setQuery("sitx", false);
        idle();
        // A search with no match also raises a toast, besides showing the empty frame.
        assertEquals("No patient found", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, list.findViewById(R.id.fl_no_list_found).getVisibility());
        search(list).findViewById(R.id.search_close_btn).performClick();
        idle();
        assertEquals(View.VISIBLE, list.findViewById(R.id.rv_patient_list).getVisibility());
        assertEquals(2, rows(list, R.id.rv_patient_list).getAdapter().getItemCount());

        // Added after the list loaded, so only the pull below can make it show up, raising the
        // count from 2 to 3.
        addPatient("2", "Anu Das", "9800000004", "8");
        pull(list, R.id.srl_patient_list);
        assertEquals(3, rows(list, R.id.rv_patient_list).getAdapter().getItemCount());

        row(list, R.id.rv_patient_list, 0).findViewById(R.id.ll_patient_details).performClick();
        ViewPatientsDetailsActivity details = follow(list, ViewPatientsDetailsActivity.class);
        assertEquals("Ravi Kumar", text(details, R.id.ed_patient_name));
    }

    @Test
    public void patientDetailsShowTheLastCaseTheHistoryAndOneChartPointPerMonth() {
        DashboardActivity dashboard = signIn("ABM001", "abm123", DashboardActivity.class);
        // Gives three monthly cases, two months ago, last month and today, with rising levels.
        addPatient("1", "Ravi Kumar", "9800000001", "9.5", "10.2", "11");
        click(dashboard, R.id.ll_patient_list);
        PatientsListActivity list = follow(dashboard, PatientsListActivity.class);
        row(list, R.id.rv_patient_list, 0).findViewById(R.id.ll_patient_details).performClick();
        ViewPatientsDetailsActivity details = follow(list, ViewPatientsDetailsActivity.class);

        // The details screen titles itself after the doctor, with " - Patients" appended.
        assertEquals("Dr. Anil Mehta - Patients", details.getSupportActionBar().getTitle());
        assertEquals("Dr. Anil Mehta", text(details, R.id.ed_doctor_name));
        assertEquals("Brand Alpha", text(details, R.id.ed_brand));
        assertEquals("Alpha 2000 IU", text(details, R.id.ed_sku));
        // The fields show the last case, with level "11" and today's date in day-first form.
        assertEquals("11", text(details, R.id.ed_hemoglobin_level));
        assertEquals("Once a week", text(details, R.id.ed_frequency));
        assertEquals(TODAY.format(DMY), text(details, R.id.ed_case_date));
        assertEquals("Next Visit : " + TODAY.plusDays(14).format(DMY), text(details, R.id.tv_next_visit));
        assertEquals("Active", text(details, R.id.tv_patient_status));
        // The update and drop buttons show only while the patient is active.
        assertEquals(View.VISIBLE, details.findViewById(R.id.fl_update_drop_button).getVisibility());

        assertEquals(3, rows(details, R.id.rv_patient_history).getAdapter().getItemCount());
        View latest = row(details, R.id.rv_patient_history, 0);
        // The newest history row comes first and shows its rise over the case before: 11 - 10.2 =
        // 0.8.
        assertEquals("0.8", text(latest, R.id.tv_hemoglobin_difference));
        // History rows start collapsed; tapping the row's header frame expands the detail block.
        assertEquals(View.GONE, latest.findViewById(R.id.ll_history).getVisibility());
        latest.findViewById(R.id.fl_history).performClick();
        assertEquals(View.VISIBLE, latest.findViewById(R.id.ll_history).getVisibility());
        assertEquals("11", text(latest, R.id.ed_hemoglobin_level));

        LineChart chart = details.findViewById(R.id.linechart);
        LineDataSet set = (LineDataSet) chart.getData().getDataSetByIndex(0);
        // One point per monthly case, with the oldest first, so entry i holds levels[i].
        assertEquals(3, set.getEntryCount());
        for (int i = 0; i < 3; i++) {
            // Float levels are compared with a 0.001 tolerance because the chart stores them as
            // float.
            assertEquals(new float[]{9.5f, 10.2f, 11f}[i], set.getEntryForIndex(i).getY(), 0.001f);
            // Each x label is the short English month name of its case, which is two months ago
            // for index 0 and this month for index 2.
            assertEquals(TODAY.minusMonths(2 - i).getMonth().getDisplayName(TextStyle.SHORT, Locale.ENGLISH),
                    chart.getXAxis().getValueFormatter().getFormattedValue(i, chart.getXAxis()));
        }

        click(details, R.id.btn_call);
        assertEquals("tel:9800000001", dialed(details));
    }

    @Test
    public void dropChecksItsFieldsThenShowsDropWithTheReasonAndReopenMakesThePatientActive() {
        DashboardActivity dashboard = signIn("ABM001", "abm123", DashboardActivity.class);
        addPatient("1", "Ravi Kumar", "9800000001", "10");
        click(dashboard, R.id.ll_patient_list);
        PatientsListActivity list = follow(dashboard, PatientsListActivity.class);
        row(list, R.id.rv_patient_list, 0).findViewById(R.id.ll_patient_details).performClick();
        ViewPatientsDetailsActivity details = follow(list, ViewPatientsDetailsActivity.class);

        click(details, R.id.rv_drop);
        Dialog form = ShadowDialog.getLatestDialog();
        EditText level = form.findViewById(R.id.dialog_ed_hemoglobin_level);
        EditText date = form.findViewById(R.id.dialog_ed_drop_date);
        EditText reason = form.findViewById(R.id.dialog_ed_drop_reason);
        View submit = form.findViewById(R.id.dialog_rv_submit);
        // The form validates one field per submit in a set order: level, then date, then reason,
        // and the request is not sent until all are filled.
        submit.performClick();
        assertEquals("Enter Hemoglobin Level", level.getError().toString());
        level.setText("9.8");
        submit.performClick();
        // A missing date is reported by toast, not by a field error like the other two fields.
        assertEquals("Select Drop Date", ShadowToast.getTextOfLatestToast());
        date.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        LocalDate day = TODAY.minusDays(1);
        // DatePickerDialog months are zero-based, hence getMonthValue() - 1.
        picker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        idle();
        // The field shows the picked day as day-month-year without zero padding; for example, day
        // 5 of month 3 reads "5-3-" followed by the year.
        assertEquals(day.getDayOfMonth() + "-" + day.getMonthValue() + "-" + day.getYear(), date.getText().toString());
        submit.performClick();
        assertEquals("Enter Drop Reason", reason.getError().toString());
        reason.setText("Moved away");
        submit.performClick();
        // The filled-in submit asks for confirmation first; confirming sends the drop request.
        yes();

        assertFalse(form.isShowing());
        // The please-wait dialog must be gone once the request returns.
        assertFalse(((ProgressDialog) ShadowDialog.getLatestDialog()).isShowing());
        assertEquals("Drop", text(details, R.id.tv_patient_status));
        assertEquals("Drop Reason : Moved away", text(details, R.id.tv_drop_reason));
        assertEquals(View.GONE, details.findViewById(R.id.fl_update_drop_button).getVisibility());
        // After a drop, the update and drop buttons hide and the re-open block shows for this
        // type-three user.
        assertEquals(View.VISIBLE, details.findViewById(R.id.ll_re_open).getVisibility());

        click(details, R.id.rv_re_open);
        yes();
        assertEquals("Patient re-opened", ShadowToast.getTextOfLatestToast());
        assertFalse(((ProgressDialog) ShadowDialog.getLatestDialog()).isShowing());
        // A successful re-open closes the details screen, so the list must be refreshed to see the
        // new status.
        assertTrue(details.isFinishing());
        pull(list, R.id.srl_patient_list);
        assertEquals("Active", text(row(list, R.id.rv_patient_list, 0), R.id.tv_patient_status));
    }

    @Test
    public void aDroppedPatientOffersReopenOnlyToTypeThreeUsers() {
        // The patient is added and dropped as ABM001 before the type-two RSM001 user signs in.
        signIn("ABM001", "abm123", DashboardActivity.class);
        String dropped = addPatient("1", "Sita Devi", "9800000003", "11");
        new GetDataAsyncTask("patientCaseDrop", "x").execute(dropped, "11", TODAY.format(YMD), "Moved away");
        idle();
        signIn("RSM001", "rsm123", DashboardABMActivity.class);
        // Opens the details directly with the patient id extra, since the ABM dashboard is not
        // used to reach it.
        ViewPatientsDetailsActivity details = launch(ViewPatientsDetailsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ViewPatientsDetailsActivity.class).putExtra("patientId", dropped));
        assertEquals("Drop", text(details, R.id.tv_patient_status));
        // For a user other than type three, a dropped patient shows no re-open block.
        assertEquals(View.GONE, details.findViewById(R.id.ll_re_open).getVisibility());
    }

    @Test
    public void aRefusedDropOrReopenTakesDownItsPleaseWaitDialog() throws Exception {
        signIn("ABM001", "abm123", DashboardActivity.class);
        String active = addPatient("1", "Ravi Kumar", "9800000001", "10");
        String dropped = addPatient("1", "Sita Devi", "9800000003", "11");
        new GetDataAsyncTask("patientCaseDrop", "x").execute(dropped, "11", TODAY.format(YMD), "Moved away");
        idle();
        // Both screens are opened while the server still has both patients, so they load real
        // details first.
        ViewPatientsDetailsActivity first = launch(ViewPatientsDetailsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ViewPatientsDetailsActivity.class).putExtra("patientId", active));
        ViewPatientsDetailsActivity second = launch(ViewPatientsDetailsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ViewPatientsDetailsActivity.class).putExtra("patientId", dropped));
        // The server starts afresh and no longer has these patients.
        server.stop();
        // Restarted from the same data file on the same port, so the patients added above are
        // gone.
        server = StubServer.start(8089, "stubs/server/data.json");
        // Signs in again against the fresh server before the two requests below are sent.
        signIn("ABM001", "abm123", DashboardActivity.class);

        click(first, R.id.rv_drop);
        Dialog form = ShadowDialog.getLatestDialog();
        ((EditText) form.findViewById(R.id.dialog_ed_hemoglobin_level)).setText("9.8");
        ((EditText) form.findViewById(R.id.dialog_ed_drop_date)).setText("1-2-2024");
        ((EditText) form.findViewById(R.id.dialog_ed_drop_reason)).setText("Moved away");
        form.findViewById(R.id.dialog_rv_submit).performClick();
        yes();
        ProgressDialog wait = (ProgressDialog) ShadowDialog.getLatestDialog();
        // Even when the server refuses, the wait dialog is taken down.
        assertFalse(wait.isShowing());
        // The failure toast begins with "Server error"; only that prefix is fixed, so startsWith
        // is used.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Server error"));

        click(second, R.id.rv_re_open);
        yes();
        wait = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertFalse(wait.isShowing());
        // A failed re-open leaves the details screen open, unlike the successful case.
        assertFalse(second.isFinishing());
    }
}
