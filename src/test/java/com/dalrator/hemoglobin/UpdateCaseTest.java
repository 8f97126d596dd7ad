/*
 * Walks through recording a new case end to end under Robolectric. It signs in, adds one patient
 * with a single case through the app's own request task, opens the details screen from the
 * patients list, and opens the update form from there. The first test fills in and confirms the
 * form, then checks that the details screen, its history list and its chart all show the new case
 * once the screen is resumed. The second test leaves the level empty and checks that the form
 * stops at the field error.
 */
package com.dalrator.hemoglobin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrator.hemoglobin.httprequest.GetDataAsyncTask;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineDataSet;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Recording a new case for a patient from its details screen. */
public class UpdateCaseTest extends AppTestBase {
    /**
     * Read once, so the dates typed into the form and the dates expected on screen come from the
     * same day.
     */
    private static final LocalDate TODAY = LocalDate.now();
    /**
     * Two-digit day, two-digit month, then year, the form in which the screens show dates; the
     * asserts compare these strings exactly.
     */
    private static final DateTimeFormatter DMY = DateTimeFormatter.ofPattern("dd-MM-yyyy");

    /**
     * Signs in as ABM001, adds Ravi (doctor 1, Brand Alpha's first SKU, once a week, Hb 10, a case two
     * months back) and opens his details from the patients list.
     */
    private static ActivityController<ViewPatientsDetailsActivity> ravisDetails() {
        DashboardActivity dashboard = signIn("ABM001", "abm123", DashboardActivity.class);
        // Two months before today, so the case recorded later at today's date is newer and lands
        // above it in the history.
        LocalDate date = TODAY.minusMonths(2);
        // The next visit is 14 days after that case date, still in the past; the last three
        // arguments leave the dose-due date empty with status 0.
        new GetDataAsyncTask("addPatient", "x").execute("1", "Ravi Kumar", "9800000001", "1", "1", "10", "1",
                date.toString(), date.plusDays(14).toString(), "", "", "0");
        idle();
        click(dashboard, R.id.ll_patient_list);
        PatientsListActivity list = follow(dashboard, PatientsListActivity.class);
        rows(list, R.id.rv_patient_list).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_patient_details).performClick();
        // Robolectric only records the intent, so the test builds the details activity from that
        // same intent; setup takes it through create, start and resume with the intent's extras.
        Intent intent = shadowOf(list).getNextStartedActivity();
        ActivityController<ViewPatientsDetailsActivity> details = Robolectric.buildActivity(ViewPatientsDetailsActivity.class, intent).setup();
        idle();
        return details;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Opens the chooser dialog behind field and clicks the item at position in its list; the click
     * passes a null view and id 0, so only position carries the choice.
     */
    private static void pick(Activity screen, int field, int list, int position) {
        click(screen, field);
        ((AdapterView<?>) ShadowDialog.getLatestDialog().findViewById(list)).performItemClick(null, position, 0);
        idle();
    }

    /** The details screen comes back to the front. */
    private static void comeBack(ActivityController<?> details) {
        // Pausing and resuming stands in for returning from the update screen; the asserts that
        // follow depend on the details screen reloading what it shows when resumed.
        details.pause().resume();
        idle();
    }

    @Test
    public void aCaseRecordedHereIsTheLastCaseTopOfTheHistoryAndANewChartPoint() {
        ActivityController<ViewPatientsDetailsActivity> details = ravisDetails();
        click(details.get(), R.id.rv_update);
        UpdatePatientsDataDetailActivity update = follow(details.get(), UpdatePatientsDataDetailActivity.class);
        View form = update.getWindow().getDecorView();
        // The form starts from the latest case: level 10, the first brand and the case date two
        // months back.
        assertEquals("10", text(form, R.id.ed_hemoglobin_level));
        assertEquals("Brand Alpha", text(form, R.id.ed_brands));
        assertEquals(TODAY.minusMonths(2).format(DMY), text(form, R.id.ed_case_date));

        // Position 1 is the second entry of each chooser; the asserts below expect these picks to
        // read Brand Beta, Beta 60 mcg and Twice a week.
        pick(update, R.id.ed_brands, R.id.gv_brands, 1);
        pick(update, R.id.ed_sku, R.id.gv_sku, 1);
        pick(update, R.id.ed_frequency, R.id.lv_frequency, 1);
        type(update, R.id.ed_hemoglobin_level, "11.5");
        pickDate(update, R.id.ed_case_date, TODAY);
        pickDate(update, R.id.ed_next_visit_date, TODAY.plusDays(14));
        click(update, R.id.rv_submit);
        // Submitting first asks for confirmation; the positive button sends the case, and idle
        // lets the request finish before the toast is read.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Case added", ShadowToast.getTextOfLatestToast());
        assertTrue(update.isFinishing());

        comeBack(details);
        View screen = details.get().getWindow().getDecorView();
        assertEquals("11.5", text(screen, R.id.ed_hemoglobin_level));
        assertEquals("Brand Beta", text(screen, R.id.ed_brand));
        assertEquals("Beta 60 mcg", text(screen, R.id.ed_sku));
        assertEquals("Twice a week", text(screen, R.id.ed_frequency));
        assertEquals(TODAY.format(DMY), text(screen, R.id.ed_case_date));
        assertEquals("Next Visit : " + TODAY.plusDays(14).format(DMY), text(screen, R.id.tv_next_visit));
        RecyclerView history = rows(details.get(), R.id.rv_patient_history);
        // Two cases now: the one from two months back and this one.
        assertEquals(2, history.getAdapter().getItemCount());
        View top = history.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("11.5", text(top, R.id.ed_hemoglobin_level));
        // The difference is the new level minus the previous one: 11.5 − 10 = 1.5.
        assertEquals("1.5", text(top, R.id.tv_hemoglobin_difference));
        LineDataSet set = (LineDataSet) ((LineChart) details.get().findViewById(R.id.linechart)).getData().getDataSetByIndex(0);
        // The chart runs oldest first, the reverse of the history list, so the new level is the
        // second point, at index 1.
        assertEquals(2, set.getEntryCount());
        assertEquals(11.5f, set.getEntryForIndex(1).getY(), 0.001f);
    }

    @Test
    public void anEmptyHemoglobinLevelIsRefusedAndNothingIsSent() {
        ActivityController<ViewPatientsDetailsActivity> details = ravisDetails();
        click(details.get(), R.id.rv_update);
        UpdatePatientsDataDetailActivity update = follow(details.get(), UpdatePatientsDataDetailActivity.class);
        type(update, R.id.ed_hemoglobin_level, "");
        click(update, R.id.rv_submit);

        assertEquals("Enter Hemoglobin Level", ((EditText) update.findViewById(R.id.ed_hemoglobin_level)).getError().toString());
        // With no confirmation alert, validation stopped before the confirm step, so no request
        // was sent.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(update.isFinishing());
        comeBack(details);
        // The history still holds only the original case.
        assertEquals(1, rows(details.get(), R.id.rv_patient_history).getAdapter().getItemCount());
    }
}
