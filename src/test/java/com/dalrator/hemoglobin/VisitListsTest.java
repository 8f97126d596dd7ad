/*
 * Checks the three reminder lists reached from the dashboard: patients with a visit due in a
 * chosen period, patients with an active dose-due reminder, and patients whose next visit has
 * passed. Each test signs in and adds its patients through the app's own request task, with dates
 * given as day offsets from today. It then opens the screen from its tile and reads row names,
 * colours and visibility after forcing a layout. One shared helper checks search, clearing and
 * pull-to-refresh the same way on each screen, and the dose-due tests also drive each row's edit
 * dialog and its switch.
 */
package com.dalrator.hemoglobin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dalrator.hemoglobin.httprequest.GetDataAsyncTask;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** Next visit, dose due reminder and overdue lists. */
public class VisitListsTest extends AppTestBase {

    /**
     * Read once, so the offsets passed to addPatient and the dates asserted share one day.
     */
    private static final LocalDate TODAY = LocalDate.now();

    /** Adds a patient of doctor 1 through the app's own call; dates are days from today. */
    private static void addPatient(String name, int nextVisit, int doseDue, String doseDueStatus) {
        // The case date is always today; the ninth and eleventh arguments carry the next-visit and
        // dose-due dates, and the last is the reminder status, where "1" rows appear on the
        // dose-due list and "0" rows do not.
        new GetDataAsyncTask("addPatient", "test").execute("1", name, "9876500000", "1", "1", "10.5", "1",
                TODAY.toString(), TODAY.plusDays(nextVisit).toString(), "", TODAY.plusDays(doseDue).toString(), doseDueStatus);
        idle();
    }

    /** Signs in as a type-3 user, adds the patients, then opens a screen from its dashboard tile. */
    private static <T extends Activity> T open(int tile, Class<T> type, Runnable patients) {
        DashboardActivity dashboard = signIn("ABM001", "abm123", DashboardActivity.class);
        // Patients are added before the tile is clicked, so the screen's first load already sees
        // them.
        patients.run();
        click(dashboard, tile);
        return follow(dashboard, type);
    }

    private static RecyclerView.ViewHolder row(RecyclerView rv, int position) {
        // RecyclerView creates no view holders until it is measured and laid out, and
        // findViewHolderForAdapterPosition returns null before that; 5000 pixels of height gives
        // room for the rows these tests add.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 5000);
        return rv.findViewHolderForAdapterPosition(position);
    }

    /** Names on the visible list, in order; none when the list is hidden. */
    private static List<String> names(RecyclerView rv) {
        List<String> names = new ArrayList<>();
        // A hidden list or one without an adapter counts as empty, which is how the empty-answer
        // and switch-off tests see no rows.
        if (rv.getVisibility() != View.VISIBLE || rv.getAdapter() == null) return names;
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            names.add(((TextView) row(rv, i).itemView.findViewById(R.id.tv_patient_name)).getText().toString());
        }
        return names;
    }

    private static int color(View view) {
        // Works only for plain colour backgrounds; any other drawable throws ClassCastException.
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    /** Typing "ravi" keeps Ravi only, clearing brings every row back, a refresh shows a patient added since. */
    private static void searchClearAndRefresh(Activity screen, RecyclerView rv, int refresh, int all, int nextVisit, int doseDue) {
        SearchView search = (SearchView) ((Toolbar) screen.findViewById(R.id.toolbar)).getMenu()
                .findItem(R.id.action_search).getActionView();
        // The query is lowercase yet must match Ravi, so the filter is expected to ignore case;
        // false types the query without submitting it.
        search.setQuery("ravi", false);
        idle();
        assertEquals(Arrays.asList("Ravi"), names(rv));
        search.findViewById(R.id.search_close_btn).performClick();
        idle();
        // all is the row count expected once the search is cleared, which need not be what showed
        // before typing: on the next-visit screen it is the 2 rows for today, not the 6 of the
        // month tile.
        assertEquals(all, names(rv).size());
        // Each caller picks offsets that make this patient qualify for its screen's list.
        addPatient("Zoya", nextVisit, doseDue, "1");
        // SwipeRefreshLayout keeps its listener in a private field with no getter, so it is read
        // by reflection and called directly in place of a swipe.
        SwipeRefreshLayout.OnRefreshListener listener = ReflectionHelpers.getField(screen.findViewById(refresh), "mListener");
        listener.onRefresh();
        idle();
        assertEquals(all + 1, names(rv).size());
    }

    private static void assertOpensDetails(Activity screen, RecyclerView rv, String patientId) {
        // Clicks the first row's details area; Robolectric records the started intent instead of
        // opening the screen.
        row(rv, 0).itemView.findViewById(R.id.ll_patient_details).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(ViewPatientsDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(patientId, next.getStringExtra("patientId"));
    }

    @Test
    public void nextVisitListLoadsTodayAndEachPeriodTile() {
        NextVisitListActivity screen = open(R.id.ll_next_visit_date, NextVisitListActivity.class, () -> {
            addPatient("Asha", 0, 0, "0");
            addPatient("Ravi", 0, 0, "0");
            addPatient("Two days", 2, 0, "0");
            addPatient("Six days", 6, 0, "0");
            addPatient("Ten days", 10, 0, "0");
            addPatient("Twenty five days", 25, 0, "0");
            addPatient("Overdue", -3, 0, "0");
        });
        RecyclerView rv = screen.findViewById(R.id.rv_next_visit_patient_list);
        // Only the two patients due today show at first; the one 3 days overdue never shows on any
        // tile.
        assertEquals(Arrays.asList("Asha", "Ravi"), names(rv));
        int[] tiles = {R.id.ll_two_day, R.id.ll_one_week, R.id.ll_two_week, R.id.ll_one_month};
        for (int i = 0; i < tiles.length; i++) {
            click(screen, tiles[i]);
            // Each wider tile adds one patient: two days gives 3 rows, a week 4, two weeks 5 and a
            // month 6, so the count is 3 + i.
            assertEquals(3 + i, names(rv).size());
            for (int j = 0; j < tiles.length; j++) {
                // Only the clicked tile turns light red; the other three stay white.
                int expected = screen.getColor(j == i ? R.color.lightRed : R.color.colorWhite);
                assertEquals(expected, color(screen.findViewById(tiles[j])));
            }
        }
        // Zoya gets a next visit today, so after the refresh the list holds 3 rows: the 2 due
        // today plus her.
        searchClearAndRefresh(screen, rv, R.id.srl_next_visit_patient_list, 2, 0, 0);
        // The month tile, the last one clicked, is expected to be white again after the refresh.
        assertEquals(screen.getColor(R.color.colorWhite), color(screen.findViewById(R.id.ll_one_month)));
        // The first row is expected to be Asha, the first patient added, with id 1.
        assertOpensDetails(screen, rv, "1");
    }

    @Test
    public void doseDueTabsSortByDaysToTheDueDateAndColourTheRows() {
        AllCaseListActivity screen = open(R.id.ll_today_visit_list, AllCaseListActivity.class, () -> {
            // All these patients share a next visit in 5 days; only the dose-due offset and status
            // differ.
            addPatient("Overdue", 5, -3, "1");
            addPatient("Ravi", 5, 0, "1");
            addPatient("Tomorrow", 5, 1, "1");
            addPatient("Four days", 5, 4, "1");
            addPatient("Ten days", 5, 10, "1");
            addPatient("No reminder", 5, 2, "0");
        });
        RecyclerView rv = screen.findViewById(R.id.rv_dose_due_list);
        // The status-0 row is left out, and the rest are ordered by days to the due date, from -3
        // up to 10.
        assertEquals(Arrays.asList("Overdue", "Ravi", "Tomorrow", "Four days", "Ten days"), names(rv));
        // By days to the due date: -3 is red, 0 and 1 are green, 4 is yellow and 10 is blue.
        int[] colours = {R.color.redShadow, R.color.greenShadow, R.color.greenShadow, R.color.yellowShadow, R.color.blueShadow};
        for (int i = 0; i < colours.length; i++) {
            assertEquals(screen.getColor(colours[i]), color(row(rv, i).itemView.findViewById(R.id.fl_patient_details)));
        }
        // Each tab keeps one band: overdue gets -3, the today tab gets 0 and 1, the next tab gets
        // 4, and the 10-day patient shows only under all.
        click(screen, R.id.fl_overdue);
        assertEquals(Arrays.asList("Overdue"), names(rv));
        click(screen, R.id.fl_today_date);
        assertEquals(Arrays.asList("Ravi", "Tomorrow"), names(rv));
        click(screen, R.id.fl_nextvisit_date);
        assertEquals(Arrays.asList("Four days"), names(rv));
        click(screen, R.id.fl_all_list);
        assertEquals(5, names(rv).size());
        // Zoya's dose falls due in 3 days, so she joins the all tab, making 6.
        searchClearAndRefresh(screen, rv, R.id.srl_dose_due, 5, 5, 3);
    }

    /** Opens the edit dialog of a row of the dose due list. */
    private static Dialog editDialog(RecyclerView rv, int position) {
        row(rv, position).itemView.findViewById(R.id.iv_edit).performClick();
        return ShadowDialog.getLatestDialog();
    }

    private static void submit(Dialog dialog) {
        dialog.findViewById(R.id.dialog_dosedue_submit).performClick();
        idle();
    }

    private static void switchOff(RecyclerView rv, int position) {
        Dialog dialog = editDialog(rv, position);
        dialog.findViewById(R.id.switch_dose_due).performClick();
        submit(dialog);
    }

    @Test
    public void doseDueDialogSavesANewDateAndSwitchingOffTakesThePatientOff() {
        AllCaseListActivity screen = open(R.id.ll_today_visit_list, AllCaseListActivity.class, () -> {
            addPatient("Asha", 5, 3, "1");
            addPatient("Ravi", 5, 4, "1");
        });
        RecyclerView rv = screen.findViewById(R.id.rv_dose_due_list);
        Dialog dialog = editDialog(rv, 0);
        dialog.findViewById(R.id.ed_dosedue_date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        LocalDate due = TODAY.plusDays(10);
        // DatePicker months count from zero, hence the minus one.
        picker.updateDate(due.getYear(), due.getMonthValue() - 1, due.getDayOfMonth());
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        idle();
        submit(dialog);
        // The rebuilt list's old adapter no longer listens for edit results.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .noneMatch(receiver -> receiver.intentFilter.hasAction("com.intascertificate.doseduepatientlist")));
        // The first row is expected to show the picked date, ten days out.
        TextView date = row(rv, 0).itemView.findViewById(R.id.tv_dozedue_date);
        assertEquals(due.format(DateTimeFormatter.ofPattern("dd-MM-yyyy")), date.getText().toString());

        // Switching off the second row drops Ravi; switching off the last remaining row empties
        // the list and shows the empty frame.
        switchOff(rv, 1);
        assertEquals(Arrays.asList("Asha"), names(rv));
        switchOff(rv, 0);
        assertEquals(Arrays.asList(), names(rv));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.fl_no_list_found).getVisibility());
    }

    @Test
    public void aDialogSendsWhatItsOwnSwitchShowsAfterAnEarlierOneWasSwitchedOff() {
        AllCaseListActivity screen = open(R.id.ll_today_visit_list, AllCaseListActivity.class, () -> {
            addPatient("Asha", 5, 3, "1");
            addPatient("Ravi", 5, 4, "1");
        });
        RecyclerView rv = screen.findViewById(R.id.rv_dose_due_list);
        Dialog dialog = editDialog(rv, 0);
        dialog.findViewById(R.id.switch_dose_due).performClick();
        // Cancelling drops the toggle, so the next dialog must start from its own row's state.
        dialog.findViewById(R.id.iv_cancel).performClick();
        dialog = editDialog(rv, 1);
        // The second dialog's switch still reads on after the first one was toggled, and
        // submitting it removes nobody.
        assertTrue(((Switch) dialog.findViewById(R.id.switch_dose_due)).isChecked());
        submit(dialog);
        assertEquals(Arrays.asList("Asha", "Ravi"), names(rv));
    }

    @Test
    public void overdueListShowsActivePatientsWhoseNextVisitHasPassed() {
        OverdueListActivity screen = open(R.id.ll_overdue, OverdueListActivity.class, () -> {
            // Next visits 3, 1 and 2 days past, plus one today, which does not count as overdue.
            addPatient("Asha", -3, 0, "0");
            addPatient("Ravi", -1, 0, "0");
            addPatient("Dropped", -2, 0, "0");
            addPatient("Today", 0, 0, "0");
            // Drops the case of patient 3, the third one added, so Dropped leaves the overdue list
            // even though its visit has passed.
            new GetDataAsyncTask("patientCaseDrop", "test").execute("3", "10.5", TODAY.toString(), "Moved away");
            idle();
        });
        RecyclerView rv = screen.findViewById(R.id.rv_overdue_list);
        assertEquals(Arrays.asList("Asha", "Ravi"), names(rv));
        // The rows that remain show the status Active.
        assertEquals("Active", ((TextView) row(rv, 0).itemView.findViewById(R.id.tv_patient_overdue_status)).getText().toString());
        // Zoya's next visit is 4 days past, so the refresh gives 3 rows.
        searchClearAndRefresh(screen, rv, R.id.srl_overdue_list, 2, -4, 0);
        assertOpensDetails(screen, rv, "1");
    }

    @Test
    public void anEmptyOverdueAnswerHidesTheOldRows() {
        OverdueListActivity screen = open(R.id.ll_overdue, OverdueListActivity.class, () -> addPatient("Asha", -3, 0, "0"));
        RecyclerView rv = screen.findViewById(R.id.rv_overdue_list);
        assertEquals(Arrays.asList("Asha"), names(rv));
        // A done answer with no rows, as GetDataAsyncTask broadcasts it.
        Intent answer = new Intent("com.intascertificate.overdue");
        answer.putExtra("broadcast_type", "ASYNC_TASK");
        answer.putExtra("status_code_async", 1);
        answer.putExtra("message_async", "Patient list");
        // The empty data array must hide the rows still shown from the first load, not leave them
        // on screen.
        answer.putExtra("object_async", "{\"returnCode\":1,\"message\":\"Patient list\",\"data\":[]}");
        answer.putExtra("type_async", "patientOverdueList");
        // Sent on the action the overdue screen listens on, as if its own request had answered.
        LocalBroadcastManager.getInstance(screen).sendBroadcast(answer);
        idle();
        assertEquals(View.GONE, rv.getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.fl_no_list_found).getVisibility());
    }
}
