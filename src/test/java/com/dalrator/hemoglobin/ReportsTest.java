/*
 * Tests the reports screen against the stub server, using one fixed data set that openReports
 * builds through the app's own request class. The tests check the monthly new-patient counts, a
 * date-range filter, brand-wise and SKU-wise patient lists picked from dialogs, and doctor-wise
 * counts per brand and per month. The helpers read row texts joined by "|", count rows, pick from
 * the latest dialog's list and gather the visibility of several views. Expected month labels are
 * built from TODAY, so the assertions hold on any run date.
 */
package com.dalrator.hemoglobin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dalrator.hemoglobin.httprequest.GetDataAsyncTask;

import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.util.Arrays;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Reports: new patients per month and by date range, brand-wise, SKU-wise and doctor-wise tabs. */
public class ReportsTest extends AppTestBase {
    /**
     * Date format used in the request arguments.
     */
    private static final DateTimeFormatter YMD = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    private static final LocalDate TODAY = LocalDate.now();

    /**
     * Signs in as ABM001 and adds, through the app's calls: Ravi (doctor 1, Alpha 2000 IU) two months
     * ago; Sita (doctor 1, Alpha 4000 IU) last month with a second case this month; Uma (doctor 1,
     * Beta) and Kiran (doctor 2, Alpha 2000 IU) this month. Then opens Reports from the dashboard tile.
     */
    private ReportsActivity openReports() {
        DashboardActivity dashboard = signIn("ABM001", "abm123", DashboardActivity.class);
        addPatient("1", "Ravi", "1", "1", TODAY.minusMonths(2));
        addPatient("1", "Sita", "1", "2", TODAY.minusMonths(1));
        // Adds a second case, this month, to patient "2", which is Sita as the second patient
        // added, so she counts once as new last month and once as old this month.
        new GetDataAsyncTask("addPatientCase", "x").execute("2", "1", "2", "11", "1", TODAY.format(YMD),
                TODAY.plusDays(14).format(YMD), "", "0");
        addPatient("1", "Uma", "2", "3", TODAY);
        addPatient("2", "Kiran", "1", "1", TODAY);
        click(dashboard, R.id.ll_report);
        return follow(dashboard, ReportsActivity.class);
    }

    private static void addPatient(String doctorId, String name, String brandId, String skuId, LocalDate date) {
        // Every patient gets the same mobile and level, and the next visit is set 14 days after
        // the given date.
        new GetDataAsyncTask("addPatient", "x").execute(doctorId, name, "9800000000", brandId, skuId, "10.5", "1",
                date.format(YMD), date.plusDays(14).format(YMD), "", "", "0");
        // Runs the request before returning, so patient ids follow call order.
        idle();
    }

    private static String month(LocalDate date) {
        YearMonth m = YearMonth.from(date);
        // Gives the label the new-patient list shows, with a space on both sides of the comma; the
        // doctor-wise list uses " ," instead.
        return m.getMonth().getDisplayName(TextStyle.SHORT, Locale.ENGLISH) + " , " + m.getYear();
    }

    /** The texts of the given views of one row, joined by "|". */
    private static String row(Activity activity, int list, int position, int... ids) {
        View view = rows(activity, list).findViewHolderForAdapterPosition(position).itemView;
        StringBuilder text = new StringBuilder();
        // The separator is added only once the builder holds text, so an empty first view would
        // leave the next text without a leading "|".
        for (int id : ids) text.append(text.length() == 0 ? "" : "|").append(((TextView) view.findViewById(id)).getText());
        return text.toString();
    }

    private static int count(Activity activity, int list) {
        return rows(activity, list).getAdapter().getItemCount();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Picks the item at position in the list or grid of the dialog that opened last. */
    private static void pick(int list, int position) {
        AdapterView<?> view = ShadowDialog.getLatestDialog().findViewById(list);
        // The view argument is null and the position doubles as the row id, which suits listeners
        // that read only the position.
        view.performItemClick(null, position, position);
        // Runs the load the selection triggers before the caller asserts.
        idle();
    }

    private static int[] visible(Activity activity, int... ids) {
        int[] states = new int[ids.length];
        for (int i = 0; i < ids.length; i++) states[i] = activity.findViewById(ids[i]).getVisibility();
        return states;
    }

    @Test
    public void newPatientsShowPerMonthOnOpeningAndRefreshAndViewAllReload() {
        ReportsActivity reports = openReports();
        // Ravi, Sita and Uma with Kiran fall in three months, giving 1, 1 and 2; Sita's second
        // case is not a new patient.
        assertEquals(3, count(reports, R.id.rv_report_list));
        assertEquals(month(TODAY.minusMonths(2)) + "|1", row(reports, R.id.rv_report_list, 0, R.id.tv_month_year, R.id.tv_total_count));
        assertEquals(month(TODAY.minusMonths(1)) + "|1", row(reports, R.id.rv_report_list, 1, R.id.tv_month_year, R.id.tv_total_count));
        assertEquals(month(TODAY) + "|2", row(reports, R.id.rv_report_list, 2, R.id.tv_month_year, R.id.tv_total_count));

        // Added after the report loaded, three months back, so after the pull it sorts first and
        // the row count rises to 4.
        addPatient("2", "Asha", "3", "5", TODAY.minusMonths(3));
        SwipeRefreshLayout layout = reports.findViewById(R.id.swp_refresh);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(layout, "mListener")).onRefresh();
        idle();
        assertEquals(4, count(reports, R.id.rv_report_list));
        assertEquals(month(TODAY.minusMonths(3)) + "|1", row(reports, R.id.rv_report_list, 0, R.id.tv_month_year, R.id.tv_total_count));

        // Gita makes this month's total 3; view-all must reload from the server to show her in the
        // last row, at index 3.
        addPatient("2", "Gita", "3", "5", TODAY);
        click(reports, R.id.tv_view_all);
        assertEquals(month(TODAY) + "|3", row(reports, R.id.rv_report_list, 3, R.id.tv_month_year, R.id.tv_total_count));
    }

    @Test
    public void aPickedDateRangeLoadsOnlyItsMonthsAndAnEmptyRangeShowsNoList() {
        ReportsActivity reports = openReports();
        assertEquals(View.VISIBLE, reports.findViewById(R.id.ll_select_newcase_date).getVisibility());
        YearMonth last = YearMonth.from(TODAY.minusMonths(1));
        // Covers exactly last month, from its first day to its last, so only Sita's month should
        // load.
        pickDate(reports, R.id.ed_strat_date, last.atDay(1));
        pickDate(reports, R.id.ed_end_date, last.atEndOfMonth());
        // The field shows the picked date as day-month-year without zero padding.
        assertEquals(last.atDay(1).getDayOfMonth() + "-" + last.getMonthValue() + "-" + last.getYear(), text(reports, R.id.ed_strat_date));
        click(reports, R.id.tv_ok);
        assertEquals(1, count(reports, R.id.rv_report_list));
        assertEquals(month(TODAY.minusMonths(1)) + "|1", row(reports, R.id.rv_report_list, 0, R.id.tv_month_year, R.id.tv_total_count));

        pickDate(reports, R.id.ed_strat_date, TODAY.minusYears(2));
        // A range one to two years back holds no patients, so the empty frame replaces the list.
        pickDate(reports, R.id.ed_end_date, TODAY.minusYears(1));
        click(reports, R.id.tv_ok);
        assertEquals(View.VISIBLE, reports.findViewById(R.id.fl_no_list_found).getVisibility());
        assertEquals(View.GONE, reports.findViewById(R.id.rv_report_list).getVisibility());

        // View-all drops the range and brings back all three months.
        click(reports, R.id.tv_view_all);
        assertEquals(View.GONE, reports.findViewById(R.id.fl_no_list_found).getVisibility());
        assertEquals(3, count(reports, R.id.rv_report_list));
    }

    @Test
    public void aBrandListsItsPatientsWithTheirTotalAndARowOpensTheDetails() {
        ReportsActivity reports = openReports();
        click(reports, R.id.fl_brand_wise);
        click(reports, R.id.iv_select_brand);
        pick(R.id.gv_brands, 0);
        assertEquals("Brand Alpha", text(reports, R.id.ed_select_brand));
        // Brand Alpha is held by Ravi, Sita and Kiran; Uma has Brand Beta.
        assertEquals("Total Patient : 3", text(reports, R.id.tv_brand_view_count));
        assertEquals(3, count(reports, R.id.rv_brand_wise));
        assertEquals("Ravi|Dr. Anil Mehta", row(reports, R.id.rv_brand_wise, 0, R.id.tv_patient_name, R.id.tv_doctor_name));
        assertEquals("Kiran|Dr. Bina Rao", row(reports, R.id.rv_brand_wise, 2, R.id.tv_patient_name, R.id.tv_doctor_name));

        rows(reports, R.id.rv_brand_wise).findViewHolderForAdapterPosition(1).itemView.performClick();
        // peek leaves the intent queued, so follow below can still take it.
        Intent details = shadowOf(reports).peekNextStartedActivity();
        // Row 1 is Sita, patient "2" by add order.
        assertEquals("2", details.getStringExtra("patientId"));
        follow(reports, ViewPatientsDetailsActivity.class);
    }

    @Test
    public void skuNeedsABrandFirstThenListsThatSkusPatientsWithTheirTotal() {
        ReportsActivity reports = openReports();
        click(reports, R.id.fl_sku_wise);
        click(reports, R.id.edt_select_sku);
        // Opening the SKU picker before a brand is chosen only raises this toast.
        assertEquals("Please Select Brand First", ShadowToast.getTextOfLatestToast());

        click(reports, R.id.edt_select_brand);
        pick(R.id.gv_brands, 0);
        click(reports, R.id.edt_select_sku);
        pick(R.id.gv_sku, 0);
        assertEquals("Alpha 2000 IU", text(reports, R.id.edt_select_sku));
        // Alpha 2000 IU is held by Ravi and Kiran; Sita has the other Alpha SKU.
        assertEquals("Total Patient : 2", text(reports, R.id.tv_sku_view_count));
        assertEquals(2, count(reports, R.id.rv_sku_wise_list));
        assertEquals("Ravi", row(reports, R.id.rv_sku_wise_list, 0, R.id.tv_patient_name));
        assertEquals("Kiran", row(reports, R.id.rv_sku_wise_list, 1, R.id.tv_patient_name));
    }

    @Test
    public void aBrandOrSkuWithoutPatientsAfterOneWithShowsATotalOfZero() {
        ReportsActivity reports = openReports();
        click(reports, R.id.fl_brand_wise);
        click(reports, R.id.iv_select_brand);
        pick(R.id.gv_brands, 0);
        click(reports, R.id.iv_select_brand);
        // Picking a brand with no patients after one that had patients must reset the total to 0
        // and empty the list, not keep the earlier rows.
        pick(R.id.gv_brands, 2);
        assertEquals("Total Patient : 0", text(reports, R.id.tv_brand_view_count));
        assertEquals(0, rows(reports, R.id.rv_brand_wise).getChildCount());

        click(reports, R.id.fl_sku_wise);
        click(reports, R.id.edt_select_brand);
        pick(R.id.gv_brands, 1);
        click(reports, R.id.edt_select_sku);
        pick(R.id.gv_sku, 0);
        // One patient has this brand's first SKU; the second SKU has none, which must reset the
        // total to 0 and hide the list.
        assertEquals("Total Patient : 1", text(reports, R.id.tv_sku_view_count));
        click(reports, R.id.edt_select_sku);
        pick(R.id.gv_sku, 1);
        assertEquals("Total Patient : 0", text(reports, R.id.tv_sku_view_count));
        assertEquals(View.GONE, reports.findViewById(R.id.rv_sku_wise_list).getVisibility());
        assertEquals(View.VISIBLE, reports.findViewById(R.id.fl_no_list_found).getVisibility());
    }

    @Test
    public void aDoctorShowsCountsPerBrandAndOldNewAndTotalPerMonth() {
        ReportsActivity reports = openReports();
        click(reports, R.id.fl_doctor_wise);
        click(reports, R.id.edt_select_doctor);
        pick(R.id.lv_doctor, 0);
        assertEquals("Dr. Anil Mehta", text(reports, R.id.edt_select_doctor));
        // Dr. Anil Mehta, doctor 1, has Ravi and Sita on Alpha and Uma on Beta, giving 2 and 1.
        assertEquals(2, count(reports, R.id.rv_doctor_brand_count));
        assertEquals("Brand Alpha|2", row(reports, R.id.rv_doctor_brand_count, 0, R.id.tv_brand_name, R.id.tv_brand_count));
        assertEquals("Brand Beta|1", row(reports, R.id.rv_doctor_brand_count, 1, R.id.tv_brand_name, R.id.tv_brand_count));

        int[] counts = {R.id.tv_old_count, R.id.tv_new_count, R.id.tv_all_count};
        assertEquals(3, count(reports, R.id.rv_doctor_wise_brand));
        // This list labels months with " ," and no space after the comma, unlike the new-patient
        // list.
        String twoMonthsAgo = TODAY.minusMonths(2).getMonth().getDisplayName(TextStyle.SHORT, Locale.ENGLISH) + " ," + TODAY.minusMonths(2).getYear();
        assertEquals(twoMonthsAgo, row(reports, R.id.rv_doctor_wise_brand, 0, R.id.tv_month_year));
        // Counts are old, new and total; two months ago only Ravi, new, gives 0|1|1.
        assertEquals("0|1|1", row(reports, R.id.rv_doctor_wise_brand, 0, counts));
        assertEquals("0|1|1", row(reports, R.id.rv_doctor_wise_brand, 1, counts));
        // This month Sita's second case counts as old and Uma as new: 1|1|2.
        assertEquals("1|1|2", row(reports, R.id.rv_doctor_wise_brand, 2, counts));
    }

    @Test
    public void eachTabShowsOnlyItsOwnPanel() {
        ReportsActivity reports = openReports();
        int[] panels = {R.id.fl_main_new_patient, R.id.fl_main_brand, R.id.fl_sku_main, R.id.fl_doctor_main};
        int[] tabs = {R.id.fl_new_patient, R.id.fl_brand_wise, R.id.fl_sku_wise, R.id.fl_doctor_wise};
        assertEquals(View.VISIBLE, reports.findViewById(panels[0]).getVisibility());
        // Visits every tab and goes back to some of them, so a panel left visible by an earlier
        // tab would fail the check.
        for (int shown : new int[] {1, 2, 3, 0, 2, 1}) {
            click(reports, tabs[shown]);
            // Rebuilt each pass so that only the shown tab's panel is expected to be visible.
            int[] expected = {View.GONE, View.GONE, View.GONE, View.GONE};
            expected[shown] = View.VISIBLE;
            // The arrays are compared as strings so a failure prints both lists, and the tab
            // number is added to the message.
            assertEquals("tab " + shown, Arrays.toString(expected), Arrays.toString(visible(reports, panels)));
        }
    }
}
