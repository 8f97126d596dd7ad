/*
 * Signs in as a type-1 or type-2 user and drives DashboardABMActivity. It chooses an RSM and then
 * an ABM through list dialogs, then checks the counts and the stored id that follow, the screens
 * tiles and drawer items open with their row counts, the update panel for another server version,
 * and the share chooser. open reads the drawer's intent, which consumes it, so follow then sees
 * only the tile's. serveOtherVersion must run before signIn, because it restarts the server the
 * app calls.
 */
package com.dalrator.hemoglobin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrator.hemoglobin.utils.SharedPreferencesHemoglobin;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The type-1 and type-2 dashboard: RSM and ABM pickers, counts, the screens it opens, version check, share. */
public class DashboardAbmTest extends AppTestBase {

    /** Opens the RSM or ABM picker, checks the names it lists and picks the one at position. */
    private static void pick(Activity dashboard, int button, int position, String... names) {
        // The dialog read next is the latest one shown, so a click that opened nothing would leave
        // an older dialog to be inspected.
        click(dashboard, button);
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.lv_username_list);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter build each row afresh, since the dialog's list
            // is never laid out here.
            shown.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_user_name)).getText().toString());
        }
        assertEquals(Arrays.asList(names), shown);
        list.performItemClick(null, position, position);
        // Delivers the results of the call the choice started before the caller asserts.
        idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void drawer(Activity dashboard, int item) {
        ((NavigationView) dashboard.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        idle();
    }

    /** Checks the drawer item (if any) opens the screen, then opens it from the tile. */
    private static <T extends Activity> T open(Activity dashboard, int tile, int item, Class<T> type) {
        // Zero means the screen has no drawer item, as for the overdue list.
        if (item != 0) {
            drawer(dashboard, item);
            // Reading the started intent removes it, so follow below sees the tile's intent rather
            // than the drawer's.
            assertEquals(type.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
        }
        click(dashboard, tile);
        return follow(dashboard, type);
    }

    private static int count(Activity screen, int id) {
        RecyclerView rv = rows(screen, id);
        // A list with no adapter counts as zero instead of throwing.
        return rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
    }

    /** Restarts the server on a copy of the seed data with another Android version name and the given force flag. */
    private void serveOtherVersion(String force) throws IOException {
        // Starts from the seed file, so only the two properties set below differ from what other
        // tests see.
        JsonObject data = JsonParser.parseString(Files.readString(Paths.get("stubs/server/data.json"))).getAsJsonObject();
        data.addProperty("versionAndroidName", "2.0");
        data.addProperty("versionForceFullUpdate", force);
        Path file = Files.createTempFile("data", ".json");
        // The temporary copy is removed when the JVM exits, not when the test ends.
        file.toFile().deleteOnExit();
        Files.writeString(file, data.toString());
        // The old server must release port 8089 before the new one binds it; the field is
        // reassigned so the @After hook stops the replacement.
        server.stop();
        server = StubServer.start(8089, file.toString());
    }

    @Test
    public void typeOneUserPicksAnRsmThenOneOfItsAbms() {
        DashboardABMActivity dashboard = signIn("ZM001", "zm123", DashboardABMActivity.class);
        // Added before any pick, so the counts fetched when the ABM is chosen already include this
        // patient.
        addPatient("5", "Ravi", 0, "1");
        click(dashboard, R.id.btn_abm);
        // Without an RSM, the ABM button only toasts and opens no dialog.
        assertEquals("Select RSM first", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        pick(dashboard, R.id.btn_rsm, 1, "North RSM", "South RSM");
        assertEquals("RSM : South RSM", text(dashboard, R.id.btn_rsm));
        pick(dashboard, R.id.btn_abm, 0, "Chitra ABM");
        assertEquals("ABM : Chitra ABM", text(dashboard, R.id.btn_abm));
        // Picking an ABM stores its id in preferences under this key, and Chitra ABM is stored as
        // 6.
        assertEquals("6", SharedPreferencesHemoglobin.getString("userPerentsId", ""));
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.ll_user_details).getVisibility());
        assertEquals("2", text(dashboard, R.id.tv_doctor_count));
        assertEquals("1", text(dashboard, R.id.tv_patient_count));
    }

    @Test
    public void pickingAnotherRsmDropsTheAbmChoiceAndLoadsItsAbms() {
        DashboardABMActivity dashboard = signIn("ZM001", "zm123", DashboardABMActivity.class);
        pick(dashboard, R.id.btn_rsm, 1, "North RSM", "South RSM");
        pick(dashboard, R.id.btn_abm, 0, "Chitra ABM");
        // Choosing an RSM again resets the ABM choice: the button label returns and the details
        // panel hides until a new ABM is picked.
        pick(dashboard, R.id.btn_rsm, 0, "North RSM", "South RSM");
        assertEquals("SELECT ABM", text(dashboard, R.id.btn_abm));
        assertEquals(View.GONE, dashboard.findViewById(R.id.ll_user_details).getVisibility());
        // The ABM list is reloaded for North RSM, and Bala ABM's id replaces Chitra ABM's stored
        // id.
        pick(dashboard, R.id.btn_abm, 1, "Asha ABM", "Bala ABM");
        assertEquals("5", SharedPreferencesHemoglobin.getString("userPerentsId", ""));
    }

    @Test
    public void typeTwoUserPicksAnAbmAndItsCountsAndScreensShowThatAbmsData() {
        DashboardABMActivity dashboard = signIn("RSM001", "rsm123", DashboardABMActivity.class);
        assertEquals(View.GONE, dashboard.findViewById(R.id.btn_rsm).getVisibility());
        // With the seed data's version the update panel stays hidden; compare the tests that call
        // serveOtherVersion.
        assertEquals(View.GONE, dashboard.findViewById(R.id.ll_upgread_dialog).getVisibility());
        // ABM 5 (doctor 3): one visit today with a dose due, one overdue. ABM 4 (doctor 1) adds others to the RSM's totals.
        addPatient("3", "Ravi", 0, "1");
        // A visit yesterday with no dose due: Sita counts as a patient but falls in neither the
        // visit count nor the dose count.
        addPatient("3", "Sita", -1, "0");
        addPatient("1", "Uma", 0, "1");
        addPatient("1", "Kiran", -1, "1");

        // Uma and Kiran belong to doctor 1, so picking Bala ABM must leave them out of the counts
        // below.
        pick(dashboard, R.id.btn_abm, 1, "Asha ABM", "Bala ABM");
        assertEquals("5", SharedPreferencesHemoglobin.getString("userPerentsId", ""));
        assertEquals("2", text(dashboard, R.id.tv_doctor_count));
        assertEquals("2", text(dashboard, R.id.tv_patient_count));
        assertEquals("1", text(dashboard, R.id.tv_next_visit_count));
        assertEquals("1", text(dashboard, R.id.tv_due_dose_count));
        assertEquals("1", text(dashboard, R.id.tv_all_case_count));

        // The list sizes on the opened screens must match the dashboard's own counts above: two
        // doctors, two patients, one visit and one dose due.
        assertEquals(2, count(open(dashboard, R.id.ll_doctor_list, R.id.nav_doctor, DoctorListActivity.class), R.id.rv_doctor_list));
        assertEquals(2, count(open(dashboard, R.id.ll_patient_list, R.id.nav_patient, PatientsListActivity.class), R.id.rv_patient_list));
        assertEquals(1, count(open(dashboard, R.id.ll_next_visit_date, R.id.nav_next_visit, NextVisitListActivity.class), R.id.rv_next_visit_patient_list));
        assertEquals(1, count(open(dashboard, R.id.ll_today_visit_list, R.id.nav_dose_due, AllCaseListActivity.class), R.id.rv_dose_due_list));
        // Of the picked ABM's patients, only Sita's visit is past, giving one row.
        assertEquals(1, count(open(dashboard, R.id.ll_overdue, 0, OverdueListActivity.class), R.id.rv_overdue_list));
        RecyclerView newPatients = rows(open(dashboard, R.id.ll_report, R.id.nav_reports, ReportsActivity.class), R.id.rv_report_list);
        // rows lays the list out first; without it, no holder for position 0 would be bound to
        // read.
        assertEquals("2", ((TextView) newPatients.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_total_count)).getText().toString());
    }

    @Test
    public void activeAndDropButtonsOpenTheirScreens() {
        DashboardABMActivity dashboard = signIn("RSM001", "rsm123", DashboardABMActivity.class);
        pick(dashboard, R.id.btn_abm, 0, "Asha ABM", "Bala ABM");
        // Each follow both checks the screen type and consumes that intent before the next click.
        click(dashboard, R.id.btn_active);
        follow(dashboard, ActivePatientListActivity.class);
        click(dashboard, R.id.btn_drop);
        follow(dashboard, DropListActivity.class);
    }

    @Test
    public void anotherServerVersionShowsTheUpdatePanelAndCancelBringsTheToolbarBack() throws IOException {
        // Must precede signIn, since the panel is asserted right after sign-in.
        serveOtherVersion("1");
        DashboardABMActivity dashboard = signIn("RSM001", "rsm123", DashboardABMActivity.class);
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.ll_upgread_dialog).getVisibility());
        // The update panel takes the toolbar's place, and cancelling swaps them back.
        assertEquals(View.GONE, dashboard.findViewById(R.id.toolbar).getVisibility());
        click(dashboard, R.id.tv_cancel);
        assertEquals(View.GONE, dashboard.findViewById(R.id.ll_upgread_dialog).getVisibility());
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.toolbar).getVisibility());
    }

    @Test
    public void aForcedUpdateHasNoCancelAndUpdateOpensTheStore() throws IOException {
        serveOtherVersion("2");
        DashboardABMActivity dashboard = signIn("RSM001", "rsm123", DashboardABMActivity.class);
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.ll_upgread_dialog).getVisibility());
        assertEquals(View.GONE, dashboard.findViewById(R.id.tv_cancel).getVisibility());
        click(dashboard, R.id.tv_update_app);
        // The update action opens the store listing through a market URI.
        assertEquals("market://details?id=com.dalrator.hemoglobin", shadowOf(dashboard).getNextStartedActivity().getDataString());
    }

    @Test
    public void shareOpensAChooserWithTheShareText() {
        DashboardABMActivity dashboard = signIn("RSM001", "rsm123", DashboardABMActivity.class);
        drawer(dashboard, R.id.nav_share);
        Intent chooser = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual send intent in its EXTRA_INTENT extra.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals("Download latest Hemoglobin application from Play Store.\n\n\nhttps://play.google.com/store/apps/details?id=com.dalrator.hemoglobin",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
