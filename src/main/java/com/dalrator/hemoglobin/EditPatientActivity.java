/*
 * Edits an existing patient case: the screen is filled from intent extras, pick lists for doctors,
 * brands, SKUs and frequencies are requested through GetDataAsyncTask, and a confirmed submit
 * sends the edited values in one editPatient request. Results arrive at patientListReceiver, which
 * onResume registers for the com.intascertificate.viewdoctorlist action, and getAsyncResult routes
 * successful ones by their type_async value to a parser that refills the matching list. The picker
 * dialogs read those lists and store the chosen IDs in fields that submit later sends alongside
 * the typed text. A photo from the camera or gallery goes through the crop library, and the
 * cropped file's path becomes imagePath.
 */
package com.dalrator.hemoglobin;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dalrator.hemoglobin.adapter.BrandsListAdapter;
import com.dalrator.hemoglobin.adapter.DoctorListAdapter;
import com.dalrator.hemoglobin.adapter.FrequencyListAdapter;
import com.dalrator.hemoglobin.adapter.SkuListAdapter;
import com.dalrator.hemoglobin.dto.BrandListData;
import com.dalrator.hemoglobin.dto.BrandListResponse;
import com.dalrator.hemoglobin.dto.DoctorListData;
import com.dalrator.hemoglobin.dto.DoctorListResponse;
import com.dalrator.hemoglobin.dto.EditPatientResponse;
import com.dalrator.hemoglobin.dto.FrequencyListData;
import com.dalrator.hemoglobin.dto.FrequencyListResponse;
import com.dalrator.hemoglobin.dto.SkuListData;
import com.dalrator.hemoglobin.dto.SkuListResponse;
import com.dalrator.hemoglobin.httprequest.GetDataAsyncTask;
import com.dalrator.hemoglobin.utils.ConnectionDetector;
import com.dalrator.hemoglobin.utils.SharedPreferencesHemoglobin;
import com.dalrator.hemoglobin.utils.TimeUtils;
import com.dalrator.hemoglobin.utils.Utils;
import com.dalrator.hemoglobin.view.LayoutRipple;
import com.dalrator.hemoglobin.view.RippleViewColor;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import static com.dalrator.hemoglobin.utils.ShowLogToast.ShowLog;
import static com.dalrator.hemoglobin.utils.ShowLogToast.ShowToast;

/**
 * Implements Utils, which is where the unqualified _mContext, _NO_INTERNET_MESSAGE and
 * _SERVER_ERROR used below come from.
 */
public class EditPatientActivity extends AppCompatActivity implements Utils {

    Toolbar toolbar;
    RadioGroup rg_brand, rg_sku_epofit, rg_sku_erypeg;
    Switch switch_dose_due;
    LinearLayout ll_basic_details, ll_current_doze, ll_progressbar;
    /**
     * Fields such as ed_brands and ed_sku are tapped to open pickers rather than typed into; their
     * text is what submit validates as non-empty.
     */
    EditText ed_brands, ed_doctor_name, ed_patient_name, ed_hemoglobin_level, ed_mobile_no,
            ed_sku, ed_frequency, ed_case_date, ed_next_visit_date, edt_case_dose_duedate;
    RippleViewColor rv_submit;
    FrameLayout fl_main;
    CircleImageView civ_patient_image;
    TextInputLayout textinput_dosedue_date;

    /**
     * Dose-due switch state sent as the last editPatient argument: "1" when on, "0" when off.
     * setdata seeds it from the patientCaseStatus extra and the switch listener keeps it in step
     * with the switch.
     */
    String checkorNot = "0";
    BrandsListAdapter brandsListAdapter;
    /**
     * Backing list handed to the brand dialog's adapter; getBrandListResponse clears and refills
     * this same list object, so a dialog position i indexes straight into it.
     */
    private List<BrandListData> brandListData = new ArrayList<>();

    /**
     * Filled by viewSKUList responses for the brand last chosen; emptied when another brand is
     * picked.
     */
    SkuListAdapter skuListAdapter;
    private List<SkuListData> skuListData = new ArrayList<>();

    FrequencyListAdapter frequencyListAdapter;
    private List<FrequencyListData> frequencyListData = new ArrayList<>();

    DoctorListAdapter doctorListAdapter;
    private List<DoctorListData> doctorListData = new ArrayList<>();

    /**
     * Filled from intent extras in getintent. The doctor, brand, SKU and frequency IDs are
     * overwritten by the picker dialogs and are what submit sends; the matching name fields only
     * seed the text boxes. strdozedueDate holds the converted due date set on submit, or "0" after
     * the switch is turned off.
     */
    String strType, strTitleName, strPatientId, strPatientName, strDoctorId, strMobileNo,
            strBrandId, strSkuId, strFrequencyId, strNextVisitDate, strCaseAddDate, strHemoglobinLevel,
            strFrequency, strSku, strBrand, strDoctorName, strPatientCaseId, strPatientImage, imagePath,
            strpatientCaseStatus,strpatientCaseDoesDueDate,strdozedueDate;


    /**
     * Guards registration so repeated onResume calls register the receiver once, and onDestroy
     * unregisters only what was registered.
     */
    boolean receiverPatientList = false;
    private BroadcastReceiver patientListReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent data) {
            // Only bundles whose broadcast_type is ASYNC_TASK are passed on; any other type is
            // ignored.
            Bundle result = data.getExtras();
            if (result != null) {
                String type = result.getString("broadcast_type");
                switch (type) {
                    case "ASYNC_TASK":
                        getAsyncResult(result);
                        break;
                }
            }
        }
    };

    ProgressDialog progressDialog;

    /**
     * Refreshed with today's date by each date picker just before it opens, and used only as that
     * picker's starting selection.
     */
    private int mYear;
    private int mMonth;
    private int mDay, mHour, mMinute;

    /**
     * Set only by selectDate from the raw picker values, so startMonth is zero-based (March is 2).
     */
    int startDay = 0;
    int startMonth = 0;
    int startYear = 0;

    Context mContext;
    /**
     * User's parent ID from shared preferences, empty if never stored; the doctor and brand list
     * requests pass it.
     */
    String parentId = "";


    Uri photoURI = null;
    /**
     * Where the camera was told to write its image; case 2 of onActivityResult crops from this
     * URI, so it must be set before the camera intent starts.
     */
    Uri outputFileUri;
    File file;
    /**
     * Due date in picker text form, day-month-year without zero padding; cleared when the switch
     * is turned off.
     */
    String doseduedate="";


    @Override
    @TargetApi(23)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_patient);
        // Touching outside the window does not finish the activity when it is displayed as a
        // dialog.
        setFinishOnTouchOutside(false);
        // One try covers the whole setup, so an exception in any step, such as a null extra read
        // with equals in setdata, skips every later step and is only logged.
        try {

            // The application context is kept for toasts; SharedPreferencesHemoglobin must be
            // initialised before getString can read the parent ID.
            mContext = getApplicationContext();
            SharedPreferencesHemoglobin.init(mContext);
            parentId = SharedPreferencesHemoglobin.getString("userPerentsId", "");

            // Both permissions are requested together with request code 1 if either is missing;
            // requestPermissions is an API 23 method, hence @TargetApi(23).
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                    ActivityCompat.checkSelfPermission(this,  Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 1);
            }

            // Order matters: getintent fills the str fields that setdata and setactionbar read,
            // and initwidget must find the views before setdata and onclick touch them.
            getintent();
            initwidget();
            setdata();
            setactionbar();
            setView();
            onclick();
        } catch (Exception e) {
            ShowLog("Edit Patients Details Activity Exception ---> " + e.getMessage());
        }
    }



    /**
     * Starts three list requests at once; the progress bar is hidden by whichever response arrives
     * first. Because each parser clears its list before adding, the second run from onResume
     * replaces rather than appends.
     */
    private void setView() {
        ll_progressbar.setVisibility(View.VISIBLE);
        if (new ConnectionDetector().isOnline()) {
            ll_progressbar.setVisibility(View.VISIBLE);
            // The doctor request passes an empty first argument and then parentId, the brand
            // request only parentId, and the frequency request no arguments.
            new GetDataAsyncTask("viewDoctorList", "com.intascertificate.viewdoctorlist").execute("", parentId);
            new GetDataAsyncTask("viewBrandList", "com.intascertificate.viewdoctorlist").execute(parentId);
            new GetDataAsyncTask("viewFrequencyList", "com.intascertificate.viewdoctorlist").execute();
        } else {
            ll_progressbar.setVisibility(View.GONE);
            ShowToast(mContext, _NO_INTERNET_MESSAGE, Toast.LENGTH_LONG);
        }
    }

    /**
     * Requests the SKUs for one brand; called from the brand dialog with the brand ID just chosen.
     */
    private void setViewSkuList(String brandId) {
        ll_progressbar.setVisibility(View.VISIBLE);
        if (new ConnectionDetector().isOnline()) {
            ll_progressbar.setVisibility(View.VISIBLE);
            new GetDataAsyncTask("viewSKUList", "com.intascertificate.viewdoctorlist").execute(brandId);
        } else {
            ll_progressbar.setVisibility(View.GONE);
            ShowToast(mContext, _NO_INTERNET_MESSAGE, Toast.LENGTH_LONG);
        }
    }



    /**
     * Any result hides the progress bar first. status_code_async selects the handling: -1 is
     * ignored, 0 shows the returned message, 1 dispatches to a parser by request type, and 2 shows
     * the server error text.
     */
    void getAsyncResult(Bundle result) {
        ll_progressbar.setVisibility(View.GONE);
        int status_code = result.getInt("status_code_async");
        String message = result.getString("message_async");
        String data = result.getString("object_async");
        String jsontype = result.getString("type_async");

        switch (status_code) {
            case -1:
                break;
            case 0:
                // progressDialog exists only once a submit was confirmed, so the null check lets
                // list-request failures skip it.
                if (progressDialog != null)
                    progressDialog.dismiss();
                ShowToast(_mContext, message, Toast.LENGTH_SHORT);
                break;
            case 1:
                // The type strings match the first GetDataAsyncTask argument used when each
                // request was started; an unknown type is dropped.
                switch (jsontype) {
                    case "viewDoctorList":
                        getDoctorListResponse(data, message);
                        break;
                    case "viewBrandList":
                        getBrandListResponse(data, message);
                        break;
                    case "viewSKUList":
                        getSkuListResponse(data, message);
                        break;
                    case "viewFrequencyList":
                        getFrequencyListResponse(data, message);
                        break;
                    case "editPatient":
                        getEditPatientResponse(data, message);
                        break;
                }
                break;
            case 2:
                if (progressDialog != null)
                    progressDialog.dismiss();
                ShowToast(_mContext, _SERVER_ERROR, Toast.LENGTH_SHORT);
                break;
        }
    }

    void getDoctorListResponse(String data, String msg) {
        try {
            ll_progressbar.setVisibility(View.GONE);
            Gson gson = new Gson();
            // Gson maps the JSON string onto the response class whose data list is copied into
            // doctorListData.
            DoctorListResponse response = gson.fromJson(data, DoctorListResponse.class);
            // If parsing throws, the old list survives because clear has not run yet; if parsing
            // succeeds but data is null, clear has already run and addAll throws, leaving the list
            // empty.
            doctorListData.clear();
            doctorListData.addAll(response.data);
        } catch (Exception e) {
            ShowLog("Doctor List Response Exception ---> " + e.getMessage());
        }
    }

    /**
     * A successful edit dismisses the waiting dialog and leaves the screen through onBackPressed;
     * progressDialog was created by the submit handler before this request was sent.
     */
    void getEditPatientResponse(String data, String msg) {
        try {
            Gson gson = new Gson();
            EditPatientResponse response = gson.fromJson(data, EditPatientResponse.class);
            progressDialog.dismiss();
            ll_progressbar.setVisibility(View.GONE);
            onBackPressed();
        } catch (Exception e) {
            ShowLog("Doctor List Response Exception ---> " + e.getMessage());
        }
    }

    void getBrandListResponse(String data, String msg) {
        try {
            ll_progressbar.setVisibility(View.GONE);
            Gson gson = new Gson();
            // Same clear-then-addAll pattern as the doctor list; the brand dialog shows whatever
            // this leaves in brandListData.
            BrandListResponse response = gson.fromJson(data, BrandListResponse.class);
            brandListData.clear();
            brandListData.addAll(response.data);
        } catch (Exception e) {
            ShowLog("Doctor List Response Exception ---> " + e.getMessage());
        }
    }

    void getSkuListResponse(String data, String msg) {
        try {
            ll_progressbar.setVisibility(View.GONE);
            Gson gson = new Gson();
            // Same pattern for SKUs; the list is tied to the brand ID given to setViewSkuList.
            SkuListResponse response = gson.fromJson(data, SkuListResponse.class);
            skuListData.clear();
            skuListData.addAll(response.data);
        } catch (Exception e) {
            ShowLog("Doctor List Response Exception ---> " + e.getMessage());
        }
    }

    void getFrequencyListResponse(String data, String msg) {
        try {
            ll_progressbar.setVisibility(View.GONE);
            Gson gson = new Gson();
            // Same pattern for frequencies, requested once per setView call with no arguments.
            FrequencyListResponse response = gson.fromJson(data, FrequencyListResponse.class);
            frequencyListData.clear();
            frequencyListData.addAll(response.data);
        } catch (Exception e) {
            ShowLog("Doctor List Response Exception ---> " + e.getMessage());
        }
    }



    private void setdata() throws ParseException {
        // A type extra of "0" shows the basic details section; any other value shows the current
        // dose section instead.
        if (strType.equals("0")) {
            ll_basic_details.setVisibility(View.VISIBLE);
            ll_current_doze.setVisibility(View.GONE);
        } else {
            ll_basic_details.setVisibility(View.GONE);
            ll_current_doze.setVisibility(View.VISIBLE);
        }
        ed_patient_name.setText(strPatientName);
        ed_doctor_name.setText(strDoctorName);
        ed_mobile_no.setText(strMobileNo);
        ed_brands.setText(strBrand);
        ed_sku.setText(strSku);
        ed_frequency.setText(strFrequency);
        ed_hemoglobin_level.setText(strHemoglobinLevel);
        // The due date extra is shown as received, without the TimeUtils conversion applied to the
        // two other dates.
        edt_case_dose_duedate.setText(strpatientCaseDoesDueDate);

        try {
            // Both conversions share one try, so if the case date fails to parse the next visit
            // date is left unset too.
            ed_case_date.setText(TimeUtils.convertYYYYMMDDToDDMMYYYY(strCaseAddDate));
            ed_next_visit_date.setText(TimeUtils.convertYYYYMMDDToDDMMYYYY(strNextVisitDate));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Status "0" hides the due date input; any other status turns the switch on and shows it.
        checkorNot = strpatientCaseStatus;
        if (checkorNot.equals("0")) {
            switch_dose_due.setChecked(false);
            textinput_dosedue_date.setVisibility(View.GONE);
        } else {
            switch_dose_due.setChecked(true);
            textinput_dosedue_date.setVisibility(View.VISIBLE);
        }


    }

    /**
     * Reads each extra by key; a key absent from the intent leaves its field null.
     */
    private void getintent() {
        strType = getIntent().getStringExtra("type");
        strTitleName = getIntent().getStringExtra("titleName");
        strPatientId = getIntent().getStringExtra("patientId");
        strPatientName = getIntent().getStringExtra("patientName");
        strDoctorId = getIntent().getStringExtra("doctorId");
        strMobileNo = getIntent().getStringExtra("patientMobileNo");
        strBrandId = getIntent().getStringExtra("brandId");
        strDoctorName = getIntent().getStringExtra("strDoctorName");
        strBrand = getIntent().getStringExtra("strBrand");
        strSkuId = getIntent().getStringExtra("strSkuId");
        strSku = getIntent().getStringExtra("strSku");
        strFrequencyId = getIntent().getStringExtra("strFrequencyId");
        strFrequency = getIntent().getStringExtra("strFrequency");
        strHemoglobinLevel = getIntent().getStringExtra("strHemoglobinLevel");
        strCaseAddDate = getIntent().getStringExtra("strCaseAddDate");
        strNextVisitDate = getIntent().getStringExtra("strNextVisitDate");
        strPatientCaseId = getIntent().getStringExtra("patientCaseId");
        imagePath = getIntent().getStringExtra("patientImage");
        strpatientCaseStatus=getIntent().getStringExtra("patientCaseStatus");
        strpatientCaseDoesDueDate=getIntent().getStringExtra("patientCaseDoesDueDate");
        ShowLog("strpatientCaseDoesDueDate-->"+strpatientCaseDoesDueDate);
    }

    /**
     * Wires every tap target; the pickers write both display text and the matching ID field.
     */
    private void onclick() {

        ed_brands.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogBrandsList(ed_brands);
            }
        });

        //dosedueDate select
        edt_case_dose_duedate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectdozedueDate(edt_case_dose_duedate);
            }
        });


        ed_sku.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A SKU can only be picked after a brand, since the SKU list is fetched per brand.
                if (TextUtils.isEmpty(ed_brands.getText().toString().trim())) {
                    ShowToast(mContext, "Please Select Brand First", Toast.LENGTH_SHORT);
                } else {
                    dialogSkuList(ed_sku);
                }
            }
        });

        ed_frequency.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogFrequencyList(ed_frequency);
            }
        });

        ed_doctor_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogDoctorList(ed_doctor_name);
            }
        });

        // Turning the switch off clears the pending due date. The submit handler reparses the text
        // field, so strdozedueDate is overwritten on submit if that field still holds a date.
        switch_dose_due.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isChecked already reflects the new state when the click listener runs, so on
                // means the user just turned the switch on.
                if (switch_dose_due.isChecked()){
                    checkorNot = "1";
                    textinput_dosedue_date.setVisibility(View.VISIBLE);
                    ShowLog(checkorNot);
                }else if (!switch_dose_due.isChecked()) {
                    checkorNot = "0";
                    doseduedate="";
                    // After turning off, strdozedueDate is "0" until submit reparses the due date
                    // field.
                    strdozedueDate="0";
                    textinput_dosedue_date.setVisibility(View.GONE);
                    ShowLog(checkorNot);
                }
            }
        });

        ed_case_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectDate(ed_case_date);
            }
        });

        ed_next_visit_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectNextVisiteDate(ed_next_visit_date);
            }
        });

        civ_patient_image.setOnClickListener(new View.OnClickListener() {
            @TargetApi(23)
            @Override
            public void onClick(View view) {
                // The chooser opens only with both permissions; otherwise they are requested again
                // and the user must tap once more after granting.
                if (ActivityCompat.checkSelfPermission(EditPatientActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) ==
                        PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(EditPatientActivity.this, Manifest.permission.CAMERA) ==
                        PackageManager.PERMISSION_GRANTED) {
                    dialogProfileImage();
                } else {
                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
                            1);
                }
            }
        });

        rv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // These locals shadow the fields of the same name, so the patient name, hemoglobin
                // level, mobile number and next visit date sent come from the current text, not the
                // intent.
                final String strPatientName = ed_patient_name.getText().toString().trim();
                // The picked names are checked only for emptiness; the IDs actually sent are the
                // fields set by the picker dialogs or the intent.
                final String doctorName = ed_doctor_name.getText().toString().trim();
                final String brandName = ed_brands.getText().toString().trim();
                final String skuName = ed_sku.getText().toString().trim();
                final String frequencyName = ed_frequency.getText().toString().trim();
                final String strHemoglobinLevel = ed_hemoglobin_level.getText().toString().trim();
                final String strMobileNo = ed_mobile_no.getText().toString().trim();
                final String strAddCaseDate = ed_case_date.getText().toString().trim();
                final String strNextVisitDate = ed_next_visit_date.getText().toString().trim();
                doseduedate = edt_case_dose_duedate.getText().toString().trim();
                try {
                    // If the text does not parse, strdozedueDate keeps its previous value: null if
                    // never set, "0" after the switch was turned off.
                    strdozedueDate = TimeUtils.convertDDMMYYYYToYYYYMMDD(doseduedate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // Checks run in a fixed order and stop at the first empty value, so only one
                // problem is reported per tap.
                if (TextUtils.isEmpty(strPatientName)) {
                    ed_patient_name.setError("Enter Patient Name");
                    ed_patient_name.requestFocus();
                } else if (TextUtils.isEmpty(doctorName)) {
                    Snackbar.make(fl_main, "Select Doctor", Snackbar.LENGTH_LONG).show();
                } else if (TextUtils.isEmpty(brandName)) {
                    Snackbar.make(fl_main, "Select Brand", Snackbar.LENGTH_LONG).show();
                } else if (TextUtils.isEmpty(skuName)) {
                    Snackbar.make(fl_main, "Select SKU", Snackbar.LENGTH_LONG).show();
                } else if (TextUtils.isEmpty(frequencyName)) {
                    Snackbar.make(fl_main, "Select Frequency", Snackbar.LENGTH_LONG).show();
                } else if (TextUtils.isEmpty(strHemoglobinLevel)) {
                    ed_hemoglobin_level.setError("Enter Hemoglobin Level");
                    ed_hemoglobin_level.requestFocus();
                } else if (TextUtils.isEmpty(strMobileNo)) {
                    ed_mobile_no.setError("Enter Mobile No.");
                    ed_mobile_no.requestFocus();
                } else if (TextUtils.isEmpty(strAddCaseDate)) {
                    Snackbar.make(fl_main, "Select Add Case Date", Snackbar.LENGTH_LONG).show();
                } else if (TextUtils.isEmpty(strNextVisitDate)) {
                    Snackbar.make(fl_main, "Select Next Visit Date", Snackbar.LENGTH_LONG).show();
                } else if (checkorNot.equals("1")&&TextUtils.isEmpty(strdozedueDate)) {
                    edt_case_dose_duedate.setError("Enter valid date");
                    edt_case_dose_duedate.requestFocus();
                } else {

                    // Nothing is sent until the user confirms; tapping outside the dialog cancels
                    // it, as setCancelable(true) allows.
                    AlertDialog.Builder builder = new AlertDialog.Builder(EditPatientActivity.this);
                    builder.setMessage("Are you sure you want to edit this patient details?");
                    builder.setCancelable(true);
                    builder.setPositiveButton(
                            "Yes",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                    // Connectivity is checked again at confirm time, since it may
                                    // have changed since the form was opened.
                                    if (new ConnectionDetector().isOnline()) {
                                        try {
                                            // The non-cancelable dialog blocks the form until
                                            // getAsyncResult dismisses it on status 0 or 2, or
                                            // getEditPatientResponse does on success.
                                            progressDialog = new ProgressDialog(EditPatientActivity.this);
                                            progressDialog.setMessage("Please wait...");
                                            progressDialog.setCancelable(false);
                                            progressDialog.show();

                                            // The fourteen arguments go in this fixed order; the
                                            // two dates are converted back from display text, and
                                            // a ParseException from either conversion is caught
                                            // below, in which case no request is sent.
                                            new GetDataAsyncTask("editPatient", "com.intascertificate.viewdoctorlist").execute(
                                                    strPatientId,
                                                    strDoctorId,
                                                    strPatientName,
                                                    strMobileNo,
                                                    strPatientCaseId,
                                                    strBrandId,
                                                    strSkuId,
                                                    strHemoglobinLevel,
                                                    strFrequencyId,
                                                    TimeUtils.convertDDMMYYYYToYYYYMMDD(strAddCaseDate),
                                                    TimeUtils.convertDDMMYYYYToYYYYMMDD(strNextVisitDate),
                                                    imagePath,
                                                    strdozedueDate,
                                                    checkorNot
                                            );

                                        } catch (Exception e) {
                                            ShowLog(e.getMessage());
                                        }
                                    } else {
                                        ShowToast(_mContext, _NO_INTERNET_MESSAGE, Toast.LENGTH_LONG);
                                    }
                                }
                            });
                    builder.setNegativeButton(
                            "No",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // Declining only closes the confirmation; no request is sent.
                                    dialog.cancel();
                                    progressDialog = new ProgressDialog(EditPatientActivity.this);
                                    progressDialog.dismiss();
                                }
                            });

                    AlertDialog alert = builder.create();
                    alert.show();
                }
            }
        });
    }

    private void setactionbar() {
        // setSupportActionBar must run before getSupportActionBar, and the up arrow it enables
        // leads to onSupportNavigateUp.
        setSupportActionBar(toolbar);
        final ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setTitle(strTitleName);
    }

    /**
     * Each view lookup depends on ids in activity_edit_patient, set in onCreate before this runs.
     */
    private void initwidget() {
        toolbar = findViewById(R.id.toolbar);
        rg_brand = findViewById(R.id.rg_brand);
        rg_sku_epofit = findViewById(R.id.rg_sku_epofit);
        rg_sku_erypeg = findViewById(R.id.rg_sku_erypeg);
        ll_basic_details = findViewById(R.id.ll_basic_details);
        ll_current_doze = findViewById(R.id.ll_current_doze);
        ll_progressbar = findViewById(R.id.ll_progressbar);
        ed_brands = findViewById(R.id.ed_brands);
        ed_doctor_name = findViewById(R.id.ed_doctor_name);
        ed_patient_name = findViewById(R.id.ed_patient_name);
        ed_hemoglobin_level = findViewById(R.id.ed_hemoglobin_level);
        ed_mobile_no = findViewById(R.id.ed_mobile_no);
        ed_sku = findViewById(R.id.ed_sku);
        ed_frequency = findViewById(R.id.ed_frequency);
        ed_case_date = findViewById(R.id.ed_case_date);
        ed_next_visit_date = findViewById(R.id.ed_next_visit_date);
        edt_case_dose_duedate = findViewById(R.id.edt_case_dose_duedate);
        civ_patient_image = findViewById(R.id.civ_patient_image);
        rv_submit = findViewById(R.id.rv_submit);
        fl_main = findViewById(R.id.fl_main);
        switch_dose_due = findViewById(R.id.switch_dose_due);
        textinput_dosedue_date = findViewById(R.id.textinput_dosedue_date);

    }

    /**
     * Picking a brand stores its ID, empties the SKU field and the cached SKUs, and refetches SKUs,
     * so a SKU of the new brand must be chosen again.
     */
    private void dialogBrandsList(final EditText editText) {
        // The dialog is shown before its views are looked up; findViewById on it works once
        // setContentView has run.
        final Dialog dialog = new Dialog(this);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_radio_list);

        dialog.show();

        GridView gv_brands = dialog.findViewById(R.id.gv_brands);
        ImageView iv_cancel = dialog.findViewById(R.id.iv_cancel);

        brandsListAdapter = new BrandsListAdapter(EditPatientActivity.this, brandListData);
        gv_brands.setAdapter(brandsListAdapter);

        gv_brands.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // Position i indexes brandListData because the adapter was built over that same
                // list.
                String brandName = brandListData.get(i).brandName;
                strBrandId = brandListData.get(i).brandId;
                ShowLog("Doctor Id ---> " + strDoctorId);
                editText.setText(brandName);
                ed_sku.setText("");
                skuListData.clear();

                setViewSkuList(strBrandId);

                dialog.cancel();
            }
        });

        iv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
    }


    /**
     * Opens over whatever doctorListData holds now; if the doctor request has not returned yet,
     * the list shows nothing to pick.
     */
    private void dialogDoctorList(final EditText editText) {
        final Dialog dialog = new Dialog(this);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_doctor_list);

        dialog.show();

        ListView lv_doctor = dialog.findViewById(R.id.lv_doctor);
        ImageView iv_cancel = dialog.findViewById(R.id.iv_cancel);

        doctorListAdapter = new DoctorListAdapter(EditPatientActivity.this, doctorListData);
        lv_doctor.setAdapter(doctorListAdapter);

        lv_doctor.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                String doctorName = doctorListData.get(i).doctorName;
                // Only the ID is kept for submit; the name goes into the text field that
                // validation checks.
                strDoctorId = doctorListData.get(i).doctorId;

                editText.setText(doctorName);
                ShowLog("Doctor Id ---> " + strDoctorId);

                dialog.cancel();
            }
        });

        iv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
    }

    /**
     * Shows the SKUs for the current brand; the list is empty right after a brand change until
     * viewSKUList returns.
     */
    private void dialogSkuList(final EditText editText) {
        final Dialog dialog = new Dialog(this);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_sku_list);

        dialog.show();

        GridView gv_sku = dialog.findViewById(R.id.gv_sku);
        ImageView iv_cancel = dialog.findViewById(R.id.iv_cancel);

        skuListAdapter = new SkuListAdapter(EditPatientActivity.this, skuListData);
        gv_sku.setAdapter(skuListAdapter);

        gv_sku.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                String skuName = skuListData.get(i).skuName;
                // strSkuId replaces the SKU ID from the intent and is what submit sends.
                strSkuId = skuListData.get(i).skuId;

                editText.setText(skuName);
                ShowLog("SKU Id ---> " + strDoctorId);

                dialog.cancel();
            }
        });


        iv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
    }


    /**
     * Frequency choices come from the single list fetched in setView.
     */
    private void dialogFrequencyList(final EditText editText) {
        final Dialog dialog = new Dialog(this);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_frequency_list);

        dialog.show();

        ListView lv_frequency = dialog.findViewById(R.id.lv_frequency);
        ImageView iv_cancel = dialog.findViewById(R.id.iv_cancel);

        frequencyListAdapter = new FrequencyListAdapter(EditPatientActivity.this, frequencyListData);
        lv_frequency.setAdapter(frequencyListAdapter);

        lv_frequency.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                String frequencyName = frequencyListData.get(i).frequencyName;
                // strFrequencyId is the value submit sends; frequencyName only fills the text box.
                strFrequencyId = frequencyListData.get(i).frequencyId;

                editText.setText(frequencyName);
                ShowLog("SKU Id ---> " + strDoctorId);

                dialog.cancel();
            }
        });


        iv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
    }

    /**
     * The picker month is zero-based, so day 5 with monthOfYear 2 in year Y becomes "5-3-Y"; days
     * and months are not zero-padded.
     */
    private void selectDate(final EditText edit_DateTxt) {
        // Get Current Date
        final Calendar c = Calendar.getInstance();

        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
        mHour = c.get(Calendar.HOUR_OF_DAY);
        @SuppressWarnings("deprecation")
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                startDay = dayOfMonth;
                startMonth = monthOfYear;
                startYear = year;
                String date_time = dayOfMonth + "-" + (monthOfYear + 1) + "-" + year;
                edit_DateTxt.setText(date_time);


                ShowLog("date_time-->" + date_time);
            }
        }, mYear, mMonth, mDay);
        datePickerDialog.show();
    }


    /**
     * Same text format as selectDate, but the picked values are not stored in the start fields.
     */
    private void selectNextVisiteDate(final EditText edit_DateTxt) {
        // Get Current Date
        final Calendar c = Calendar.getInstance();

        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
        mHour = c.get(Calendar.HOUR_OF_DAY);
        @SuppressWarnings("deprecation")
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                String date_time = dayOfMonth + "-" + (monthOfYear + 1) + "-" + year;
                edit_DateTxt.setText(date_time);


                ShowLog("date_time-->" + date_time);
            }
        }, mYear, mMonth, mDay);

        datePickerDialog.show();
    }



    /**
     * Writes the picked date both to the text field and to doseduedate; submit later rereads the
     * text field.
     */
    private void selectdozedueDate(final EditText edit_DateTxt) {
        // Get Current Date
        final Calendar c = Calendar.getInstance();

        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
        mHour = c.get(Calendar.HOUR_OF_DAY);
        @SuppressWarnings("deprecation")
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                String date_time = dayOfMonth + "-" + (monthOfYear + 1) + "-" + year;
                doseduedate = dayOfMonth + "-" + (monthOfYear + 1) + "-" + year;
                edit_DateTxt.setText(date_time);


                ShowLog("date_time-->" + date_time);
            }
        }, mYear, mMonth, mDay);

         // Subtracting one second keeps today at or after the minimum, so today stays selectable
         // while earlier days are blocked.
         datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
        datePickerDialog.show();
    }



    /**
     * The chooser uses request code 2 for the camera and 3 for the gallery. Both paths end in the
     * crop activity, whose result comes back with CROP_IMAGE_ACTIVITY_REQUEST_CODE.
     */
    private void dialogProfileImage() {
        final Dialog dialog = new Dialog(this);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_camera);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        LayoutRipple lr_camera = dialog.findViewById(R.id.lr_camera);
        LayoutRipple lr_gallery = dialog.findViewById(R.id.lr_gallery);
        LayoutRipple lr_cancel = dialog.findViewById(R.id.lr_cancel);

        lr_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // From API 23 upward the camera gets a FileProvider content URI via takePicture;
                // below that a plain file URI is used.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    takePicture();
                } else {
                    // Creates the Hemoglobin folder under external storage if absent; mkdir's
                    // result is not checked.
                    file = new File(Environment.getExternalStorageDirectory(), "Hemoglobin" + "/");
                    file.mkdir();
                    Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    if (takePictureIntent.resolveActivity(getPackageManager()) != null) {

                        @SuppressLint("SimpleDateFormat")
                        String timeStamp = new SimpleDateFormat("yyyyMMdd'T'HHmmss").format(new Date());
                        String imageFileName = "IMG_" + timeStamp + ".jpg";

                        // The image is created inside the Hemoglobin folder, for example
                        // "Hemoglobin/IMG_20240305T101500.jpg".
                        File outFile = new File(file, imageFileName);
                        outputFileUri = Uri.fromFile(outFile);
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
                        // Request code 2 routes the camera result to the crop step in
                        // onActivityResult.
                        startActivityForResult(takePictureIntent, 2);
                    }
                }
                dialog.cancel();
            }
        });

        lr_gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_PICK with an image type lets the user choose a gallery image; the result
                // comes back with request code 3.
                Intent galleryIntent = new Intent(Intent.ACTION_PICK);
                galleryIntent.setType("image/*");
                startActivityForResult(galleryIntent, 3);
                dialog.cancel();
            }
        });

        lr_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });

        dialog.show();
    }

    /**
     * Only request code 1 is examined and nothing follows a grant, so the image chooser opens on
     * the user's next tap rather than automatically.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (grantResults[1] == PackageManager.PERMISSION_GRANTED) {

                }
            }
        }
    }


    //Camera and gallery start functionality
    private void takePicture() {
        // Same folder and file naming as the older camera branch, but the URI comes from
        // FileProvider.
        file = new File(Environment.getExternalStorageDirectory(), "Hemoglobin" + "/");
        file.mkdir();
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            @SuppressLint("SimpleDateFormat")
            String timeStamp = new SimpleDateFormat("yyyyMMdd'T'HHmmss").format(new Date());
            String imageFileName = "IMG_" + timeStamp + ".jpg";

            File outFile = new File(file, imageFileName);
            // The authority in R.string.file_provider_authority must match the provider the
            // manifest declares, or getUriForFile throws.
            outputFileUri = FileProvider.getUriForFile(EditPatientActivity.this,
                    getString(R.string.file_provider_authority),
                    outFile);

            ShowLog("OUT FILE ---> " + outputFileUri);
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
            startActivityForResult(takePictureIntent, 2);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The flow runs gallery (3) or camera (2), then crop; only the crop result changes the
        // image and imagePath.
        ShowLog("requestcodeforcontact", "" + requestCode);

        switch (requestCode) {

            // The crop library's request code. Only a successful crop updates imagePath,
            // which is sent on submit.
            case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE:
                CropImage.ActivityResult result = CropImage.getActivityResult(data);
                if (resultCode == RESULT_OK) {

                    Uri resultUri = result.getUri();

                    // Converts the cropped image's URI to a file path for submit, then decodes a
                    // view-sized copy for display.
                    imagePath = getRealPathFromURI(EditPatientActivity.this, resultUri);
                    ShowLog("Image Path-->" + imagePath);

                    // Sizing to the view's current width and height keeps the decoded bitmap
                    // small; a null result means decoding failed.
                    Bitmap bitmap = decodeSampledBitmapFromUri(resultUri, civ_patient_image.getWidth(), civ_patient_image.getHeight());

                    if (bitmap == null) {
                        new androidx.appcompat.app.AlertDialog.Builder(new ContextThemeWrapper(this, android.R.style.Theme_Dialog))
                                .setTitle("No Image")
                                .setMessage("Recapture image then try again")
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                })
                                .show();
                    } else {
                        civ_patient_image.setImageBitmap(bitmap);
                    }
                } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                    Exception error = result.getError();
                    new androidx.appcompat.app.AlertDialog.Builder(new ContextThemeWrapper(this, android.R.style.Theme_Dialog))
                            .setTitle("Crop Error")
                            .setMessage("Recapture image then try again")
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            })
                            .show();
                }
                break;

            case 3:
                if (resultCode == RESULT_OK) {
                    // The gallery image is decoded once as a check; only a decodable image goes on
                    // to cropping.
                    Uri imageUri = data.getData();
                    Bitmap bitmap = decodeSampledBitmapFromUri(imageUri, civ_patient_image.getWidth(), civ_patient_image.getHeight());
                    if (bitmap == null) {
                        new androidx.appcompat.app.AlertDialog.Builder(new ContextThemeWrapper(this, android.R.style.Theme_Dialog))
                                .setTitle("Insufficient Memory")
                                .setMessage("Free some space then try again")
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                })
                                .show();
                    } else {
                        CropImage.activity(imageUri)
                                .setGuidelines(CropImageView.Guidelines.ON)
                                .start(this);
                    }
                }
                break;

            case 2:
                if (resultCode == RESULT_OK) {
                    // Crops from the URI prepared before the camera started; with no URI the
                    // result is dropped.
                    if (outputFileUri != null) {
                        CropImage.activity(outputFileUri)
                                .setGuidelines(CropImageView.Guidelines.ON)
                                .start(this);
                    }
                }
                break;
        }
    }


    //URI path to real path
    public String getRealPathFromURI(Context context, Uri contentUri) {
        // For a content URI the DATA column of the first row is returned; any other scheme returns
        // the URI's own path. The cursor is closed in finally on both paths.
        Cursor cursor = null;
        try {
            if ("content".equals(contentUri.getScheme())) {
                final String[] filePathColumn = {MediaStore.Images.Media.DATA};

                cursor = context.getContentResolver().query(
                        contentUri,
                        filePathColumn,
                        null,
                        null,
                        null
                );
                final int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                cursor.moveToFirst();
                return cursor.getString(column_index);
            } else {
                return contentUri.getPath();
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }


    //Image valid size and memory check
    public Bitmap decodeSampledBitmapFromUri(Uri selectedImageUri, int width, int height) {
        // Decodes in two passes: the first with inJustDecodeBounds reads only the image size, the
        // second decodes pixels downsampled by calculateInSampleSize. An IOException shows a toast
        // and returns null, which callers treat as failure.
        Bitmap img = null;
        try {
            // First decode with inJustDecodeBounds=true to check dimensions
            final BitmapFactory.Options options = new BitmapFactory.Options();
            // With inJustDecodeBounds set, decodeStream fills outWidth and outHeight without
            // allocating pixels.
            options.inJustDecodeBounds = true;
            InputStream in = getContentResolver().openInputStream(selectedImageUri);
            BitmapFactory.decodeStream(in, null, options);
            in.close();

            // Calculate inSampleSize
            options.inSampleSize = calculateInSampleSize(options, width, height);

            // Decode bitmap with inSampleSize set
            options.inJustDecodeBounds = false;

            in = getContentResolver().openInputStream(selectedImageUri);
            // The stream is reopened because the bounds pass consumed the first one.
            img = BitmapFactory.decodeStream(in, null, options);
            in.close();

        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
        }
        return img;
    }


    //Calculate Image size
    public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        // outWidth and outHeight were filled by the bounds-only decode before this is called.
        final int width = options.outWidth;
        int inSampleSize = 1;

        // Stays 1 unless the image is larger than the target in some dimension. The shorter side
        // sets the factor: a 4000x3000 image for a 200x150 view gives round(3000/150) = 20, and a
        // 1000x2000 portrait for 100x100 gives round(1000/100) = 10.
        if (height > reqHeight || width > reqWidth) {
            if (width > height) {
                inSampleSize = Math.round((float) height / (float) reqHeight);
            } else {
                inSampleSize = Math.round((float) width / (float) reqWidth);
            }
        }
        return inSampleSize;
    }


    @Override
    public void onBackPressed() {
        // finish after super and the left_in/right_out animation make the exit slide match on
        // every way out, including after a successful edit.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The up arrow behaves like back, finishing the activity with the same animation.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here pairs with the single registration made in onResume.
        if (receiverPatientList) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(patientListReceiver);
            receiverPatientList = false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registration happens before setView starts requests, so their results have a listener.
        if (!receiverPatientList) {
            LocalBroadcastManager.getInstance(this).registerReceiver(patientListReceiver, new IntentFilter("com.intascertificate.viewdoctorlist"));
            receiverPatientList = true;
        }
        // Every return to the screen refetches the doctor, brand and frequency lists.
        setView();
    }
}
