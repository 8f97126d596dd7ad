package com.dalrator.hemoglobin;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrator.hemoglobin.httprequest.GetDataAsyncTask;
import com.sun.net.httpserver.HttpServer;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Adding and editing a patient, with a photo. */
public class AddAndEditPatientTest extends AppTestBase {

    private static final LocalDate TODAY = LocalDate.now();
    private static final DateTimeFormatter DMY = DateTimeFormatter.ofPattern("dd-MM-yyyy");

    private static void grantPhotoPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    /** Like follow, but keeps the controller so the screen can be paused and resumed as the framework does. */
    private static <T extends Activity> ActivityController<T> open(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        idle();
        return controller;
    }

    /** The screen below comes back to the front after the one above finished. */
    private static void comeBack(ActivityController<?> below) {
        below.pause().resume();
        idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static RecyclerView.ViewHolder row(Activity activity, int list, int position) {
        return rows(activity, list).findViewHolderForAdapterPosition(position);
    }

    /** Opens a picker field's dialog, checks how many choices it lists and picks one. */
    private static void pick(Activity screen, int field, int list, int count, int position) {
        click(screen, field);
        AdapterView<?> choices = ShadowDialog.getLatestDialog().findViewById(list);
        assertEquals(count, choices.getAdapter().getCount());
        choices.performItemClick(null, position, 0);
        idle();
    }

    /** Fills every field of the add form through its pickers: doctor 2, Brand Alpha's second SKU, once a week. */
    private static void fill(AddNewPatientsActivity add, String name) {
        type(add, R.id.ed_patient_name, name);
        pick(add, R.id.ed_doctor_name, R.id.lv_doctor, 2, 1);
        pick(add, R.id.ed_brands, R.id.gv_brands, 3, 0);
        pick(add, R.id.ed_sku, R.id.gv_sku, 2, 1);
        pick(add, R.id.ed_frequency, R.id.lv_frequency, 4, 0);
        type(add, R.id.ed_hemoglobin_level, "9.5");
        type(add, R.id.ed_mobile_no, "9876543210");
        pickDate(add, R.id.ed_case_date, TODAY.minusDays(3));
        pickDate(add, R.id.ed_next_visit_date, TODAY.plusDays(7));
        pickDate(add, R.id.edt_case_dose_duedate, TODAY.plusDays(2));
    }

    /** Submits a form and says "Yes". */
    private static void submit(Activity screen) {
        click(screen, R.id.rv_submit);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** A small PNG of one colour, written to the app's cache dir. */
    private static File png(int rgb) throws Exception {
        BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 8; x++) for (int y = 0; y < 8; y++) image.setRGB(x, y, rgb);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo" + rgb + ".png");
        ImageIO.write(image, "png", file);
        return file;
    }

    /** Picks the photo from the gallery through the screen's image chooser, then runs the crop screen on it. */
    private static void pickPhoto(Activity screen, File photo) {
        click(screen, R.id.civ_patient_image);
        ShadowDialog.getLatestDialog().findViewById(R.id.lr_gallery).performClick();
        Intent gallery = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        crop(screen);
    }

    /** Takes the photo with the device's camera app, which writes it to the Uri the screen gives, then runs the crop screen on it. */
    private static void takePhoto(Activity screen, File photo) throws Exception {
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.CaptureActivity");
        shadowOf(screen.getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter capturing = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capturing.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(screen.getPackageManager()).addIntentFilterForActivity(camera, capturing);
        click(screen, R.id.civ_patient_image);
        ShadowDialog.getLatestDialog().findViewById(R.id.lr_camera).performClick();
        Intent capture = shadowOf(screen).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        try (OutputStream out = screen.getContentResolver().openOutputStream(capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            out.write(Files.readAllBytes(photo.toPath()));
        }
        shadowOf(screen).receiveResult(capture, Activity.RESULT_OK, null);
        crop(screen);
    }

    /** Runs the crop screen that the given one opened last and hands its result back. */
    private static void crop(Activity screen) {
        Intent crop = shadowOf(screen).getNextStartedActivity();
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).create().get();
        shadowOf(screen).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
    }

    /** Waits for the image loader to show the 8-pixel photo in place of the placeholder. */
    private static void awaitPhoto(ImageView view) throws InterruptedException {
        for (int i = 0; i < 50 && ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() != 8; i++) {
            Thread.sleep(100);
            idle();
        }
        assertEquals(8, ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());
    }

    private static byte[] fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    /** Signs in as ABM001, adds Asha (doctor 1, Brand Alpha's first SKU, once a week) and opens her details from the patients list. */
    private static ActivityController<ViewPatientsDetailsActivity> ashasDetails(String photoPath) {
        DashboardActivity dashboard = signIn("ABM001", "abm123", DashboardActivity.class);
        new GetDataAsyncTask("addPatient", "test").execute("1", "Asha", "9876500000", "1", "1", "10.5", "1",
                TODAY.toString(), TODAY.plusDays(5).toString(), photoPath, TODAY.plusDays(3).toString(), "1");
        idle();
        click(dashboard, R.id.ll_patient_list);
        PatientsListActivity list = follow(dashboard, PatientsListActivity.class);
        row(list, R.id.rv_patient_list, 0).itemView.findViewById(R.id.ll_patient_details).performClick();
        return open(list, ViewPatientsDetailsActivity.class);
    }

    @Test
    public void aPatientAddedWithAGalleryPhotoShowsInTheListAndOnItsDetails() throws Exception {
        grantPhotoPermissions();
        DashboardActivity dashboard = signIn("ABM001", "abm123", DashboardActivity.class);
        click(dashboard, R.id.ll_patient_list);
        ActivityController<PatientsListActivity> list = open(dashboard, PatientsListActivity.class);
        click(list.get(), R.id.fab_add_patients);
        AddNewPatientsActivity add = follow(list.get(), AddNewPatientsActivity.class);

        fill(add, "asha Kumar");
        assertEquals("Dr. Bina Rao", text(add, R.id.ed_doctor_name));
        assertEquals("Alpha 4000 IU", text(add, R.id.ed_sku));
        assertEquals(TODAY.minusDays(3).format(DateTimeFormatter.ofPattern("d-M-yyyy")), text(add, R.id.ed_case_date));
        assertEquals(TODAY.plusDays(7).format(DateTimeFormatter.ofPattern("d-M-yyyy")), text(add, R.id.ed_next_visit_date));
        assertEquals(TODAY.plusDays(2).format(DateTimeFormatter.ofPattern("d-M-yyyy")), text(add, R.id.edt_case_dose_duedate));
        ImageView image = add.findViewById(R.id.civ_patient_image);
        Drawable placeholder = image.getDrawable();
        File photo = png(0x2266AA);
        pickPhoto(add, photo);
        assertNotSame(placeholder, image.getDrawable());

        submit(add);
        assertTrue(add.isFinishing());
        comeBack(list);
        RecyclerView.ViewHolder row = row(list.get(), R.id.rv_patient_list, 0);
        assertEquals("Asha Kumar", ((TextView) row.itemView.findViewById(R.id.tv_patient_name)).getText().toString());
        assertEquals("Dr. Bina Rao", ((TextView) row.itemView.findViewById(R.id.tv_doctor_name)).getText().toString());
        row.itemView.findViewById(R.id.ll_patient_details).performClick();
        ViewPatientsDetailsActivity details = open(list.get(), ViewPatientsDetailsActivity.class).get();
        assertEquals(TODAY.plusDays(2).format(DMY), details.getIntent().getStringExtra("patientCaseDoseDueDate"));
        assertEquals("asha Kumar", text(details, R.id.ed_patient_name));
        assertEquals("9876543210", text(details, R.id.ed_mobile_no));
        assertEquals("Brand Alpha", text(details, R.id.ed_brand));
        assertEquals("Alpha 4000 IU", text(details, R.id.ed_sku));
        assertEquals("Once a week", text(details, R.id.ed_frequency));
        assertEquals("9.5", text(details, R.id.ed_hemoglobin_level));
        assertEquals(TODAY.minusDays(3).format(DMY), text(details, R.id.ed_case_date));
        assertEquals("Next Visit : " + TODAY.plusDays(7).format(DMY), text(details, R.id.tv_next_visit));
        assertTrue(details.strPatientImage.startsWith("http://127.0.0.1:8089/images/"));
        assertArrayEquals(Files.readAllBytes(photo.toPath()), fetch(details.strPatientImage));
        awaitPhoto(details.findViewById(R.id.civ_patient_image));
    }

    @Test
    public void theAddScreenOpensFromADoctorRowWithThatDoctorAndFromTheDoctorsPatientList() {
        DashboardActivity dashboard = signIn("ABM001", "abm123", DashboardActivity.class);
        click(dashboard, R.id.ll_doctor_list);
        DoctorListActivity doctors = follow(dashboard, DoctorListActivity.class);
        row(doctors, R.id.rv_doctor_list, 0).itemView.findViewById(R.id.iv_add_patient).performClick();
        AddNewPatientsActivity add = follow(doctors, AddNewPatientsActivity.class);
        assertEquals("Dr. Anil Mehta", text(add, R.id.ed_doctor_name));
        assertEquals("1", add.strDoctorId);

        row(doctors, R.id.rv_doctor_list, 0).itemView.findViewById(R.id.ll_dr_details).performClick();
        ViewDoctorDetailsActivity doctor = follow(doctors, ViewDoctorDetailsActivity.class);
        click(doctor, R.id.btn_patient_list);
        DoctorPatientsListActivity patients = follow(doctor, DoctorPatientsListActivity.class);
        click(patients, R.id.fab_add_patients);
        assertEquals("", text(follow(patients, AddNewPatientsActivity.class), R.id.ed_doctor_name));
    }

    /** Submits and returns the Snackbar's message, then lets it time out so that the next one shows at once. */
    private static String submitForSnackbar(Activity screen) {
        click(screen, R.id.rv_submit);
        String message = text(screen, R.id.snackbar_text);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        return message;
    }

    @Test
    public void eachMissingFieldAndAShortMobileNumberGetTheirMessageAndNothingIsSent() {
        signIn("ABM001", "abm123", DashboardActivity.class);
        AddNewPatientsActivity add = launch(AddNewPatientsActivity.class);
        click(add, R.id.ed_sku);
        assertEquals("Please Select Brand First", ShadowToast.getTextOfLatestToast());
        click(add, R.id.rv_submit);
        assertEquals("Enter Patient Name", ((EditText) add.findViewById(R.id.ed_patient_name)).getError().toString());
        type(add, R.id.ed_patient_name, "Asha");
        String[][] steps = {{"Select Doctor", "Dr. A"}, {"Select Brand", "Brand"}, {"Select SKU", "SKU"}, {"Select Frequency", "Weekly"}};
        int[] fields = {R.id.ed_doctor_name, R.id.ed_brands, R.id.ed_sku, R.id.ed_frequency};
        for (int i = 0; i < fields.length; i++) {
            assertEquals(steps[i][0], submitForSnackbar(add));
            type(add, fields[i], steps[i][1]);
        }
        click(add, R.id.rv_submit);
        assertEquals("Enter Hemoglobin Level", ((EditText) add.findViewById(R.id.ed_hemoglobin_level)).getError().toString());
        type(add, R.id.ed_hemoglobin_level, "9.5");
        type(add, R.id.ed_mobile_no, "987654321");
        click(add, R.id.rv_submit);
        assertEquals("Enter Mobile No.", ((EditText) add.findViewById(R.id.ed_mobile_no)).getError().toString());
        type(add, R.id.ed_mobile_no, "9876543210");
        assertEquals("Select Add Case Date", submitForSnackbar(add));
        type(add, R.id.ed_case_date, "1-1-2024");
        assertEquals("Select Next Visit Date", submitForSnackbar(add));
        type(add, R.id.ed_next_visit_date, "8-1-2024");
        click(add, R.id.rv_submit);
        assertEquals("Enter valid date", ((EditText) add.findViewById(R.id.edt_case_dose_duedate)).getError().toString());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // Without the dose due reminder no due date is needed; "No" then sends nothing.
        click(add, R.id.switch_dose_due);
        click(add, R.id.rv_submit);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(add.isFinishing());
        assertFalse(add.progressDialog.isShowing());
    }

    @Test
    public void bothEditIconsOpenTheFormFilledInAndAChangeShowsOnTheDetails() {
        ActivityController<ViewPatientsDetailsActivity> details = ashasDetails("");
        click(details.get(), R.id.iv_edit_basic_details);
        EditPatientActivity edit = follow(details.get(), EditPatientActivity.class);
        assertEquals("Basic Details", edit.getSupportActionBar().getTitle());
        assertEquals(View.VISIBLE, edit.findViewById(R.id.ll_basic_details).getVisibility());
        assertEquals(View.GONE, edit.findViewById(R.id.ll_current_doze).getVisibility());
        assertEquals("Asha", text(edit, R.id.ed_patient_name));
        assertEquals("Dr. Anil Mehta", text(edit, R.id.ed_doctor_name));
        assertEquals("9876500000", text(edit, R.id.ed_mobile_no));
        type(edit, R.id.ed_patient_name, "Asha Rani");
        submit(edit);
        assertTrue(edit.isFinishing());
        comeBack(details);
        assertEquals("Asha Rani", text(details.get(), R.id.ed_patient_name));

        click(details.get(), R.id.iv_edit_current_doze);
        edit = follow(details.get(), EditPatientActivity.class);
        assertEquals("Current Dose", edit.getSupportActionBar().getTitle());
        assertEquals(View.VISIBLE, edit.findViewById(R.id.ll_current_doze).getVisibility());
        assertEquals("Brand Alpha", text(edit, R.id.ed_brands));
        assertEquals("Alpha 2000 IU", text(edit, R.id.ed_sku));
        assertEquals("Once a week", text(edit, R.id.ed_frequency));
        assertEquals("10.5", text(edit, R.id.ed_hemoglobin_level));
        assertEquals(TODAY.format(DMY), text(edit, R.id.ed_case_date));
        assertEquals(TODAY.plusDays(5).format(DMY), text(edit, R.id.ed_next_visit_date));
        assertEquals(TODAY.plusDays(3).format(DMY), text(edit, R.id.edt_case_dose_duedate));
        pick(edit, R.id.ed_brands, R.id.gv_brands, 3, 1);
        // The old brand's SKU does not go with the new brand.
        assertEquals("Select SKU", submitForSnackbar(edit));
        pick(edit, R.id.ed_sku, R.id.gv_sku, 2, 1);
        type(edit, R.id.ed_hemoglobin_level, "11.2");
        submit(edit);
        comeBack(details);
        assertEquals("Brand Beta", text(details.get(), R.id.ed_brand));
        assertEquals("Beta 60 mcg", text(details.get(), R.id.ed_sku));
        assertEquals("11.2", text(details.get(), R.id.ed_hemoglobin_level));
        assertEquals("Asha Rani", text(details.get(), R.id.ed_patient_name));
    }

    @Test
    public void aPhotoTakenWithTheCameraOnTheEditScreenAfterThePermissionsAreGrantedIsUploaded() throws Exception {
        ActivityController<ViewPatientsDetailsActivity> details = ashasDetails(png(0x00FF00).getPath());
        String before = details.get().strPatientImage;
        click(details.get(), R.id.iv_edit_basic_details);
        EditPatientActivity edit = follow(details.get(), EditPatientActivity.class);
        assertEquals(1, shadowOf(edit).getLastRequestedPermission().requestCode);
        assertArrayEquals(new String[] {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
                shadowOf(edit).getLastRequestedPermission().requestedPermissions);
        int dialogs = ShadowDialog.getShownDialogs().size();
        click(edit, R.id.civ_patient_image);
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        grantPhotoPermissions();

        File photo = png(0xFF0000);
        takePhoto(edit, photo);
        submit(edit);
        comeBack(details);
        assertNotEquals(before, details.get().strPatientImage);
        assertArrayEquals(Files.readAllBytes(photo.toPath()), fetch(details.get().strPatientImage));
    }

    @Test
    public void aRefusedAddOrEditTakesDownThePleaseWaitDialog() throws Exception {
        ActivityController<ViewPatientsDetailsActivity> details = ashasDetails("");
        click(details.get(), R.id.iv_edit_basic_details);
        EditPatientActivity edit = follow(details.get(), EditPatientActivity.class);
        AddNewPatientsActivity add = launch(AddNewPatientsActivity.class);
        fill(add, "Ravi");

        server.stop();
        HttpServer refusing = HttpServer.create(new InetSocketAddress("127.0.0.1", 8089), 0);
        refusing.createContext("/", exchange -> {
            byte[] reply = "{\"returnCode\":0,\"message\":\"Refused\"}".getBytes(UTF_8);
            exchange.getRequestBody().readAllBytes();
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        refusing.start();
        try {
            submit(edit);
            assertFalse(edit.progressDialog.isShowing());
            assertFalse(edit.isFinishing());
            submit(add);
            assertFalse(add.progressDialog.isShowing());
            assertFalse(add.isFinishing());
            assertEquals("Refused", ShadowToast.getTextOfLatestToast());
        } finally {
            refusing.stop(0);
        }
    }
}
