/*
 * Collects a new patient record (doctor, brand, SKU, frequency, hemoglobin level, mobile number,
 * case and next-visit dates, an optional dose-due date and a photo) and sends it with
 * GetDataAsyncTask. The lookup lists are requested when the screen opens. Every request, including
 * the final add, reports back through one local broadcast action, which doctorListReceiver
 * (registered in onResume) passes to getAsyncResult, and that method dispatches on the request
 * type. Picker dialogs read the shared lists and store the chosen ids in fields that the submit
 * handler later sends. Choosing a brand clears the SKU and fetches the SKU list for that brand.
 * The photo goes from camera or gallery through the crop screen to imagePath, and a down-sampled
 * copy is shown in the image view.
 */
package com.dalrator.hemoglobin;

import android.Manifest;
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
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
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
import com.dalrator.hemoglobin.dto.FrequencyListData;
import com.dalrator.hemoglobin.dto.FrequencyListResponse;
import com.dalrator.hemoglobin.dto.SkuListData;
import com.dalrator.hemoglobin.dto.SkuListResponse;
import com.dalrator.hemoglobin.httprequest.GetDataAsyncTask;
import com.dalrator.hemoglobin.utils.ConnectionDetector;
import com.dalrator.hemoglobin.utils.SharedPreferencesHemoglobin;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import static com.dalrator.hemoglobin.utils.ShowLogToast.ShowLog;
import static com.dalrator.hemoglobin.utils.ShowLogToast.ShowToast;
import static com.dalrator.hemoglobin.utils.TimeUtils.convertDDMMYYYYToYYYYMMDD;

/**
 * Constants such as _NO_INTERNET_MESSAGE, _SERVER_ERROR and _mContext are used unqualified here
 * and come in through the Utils interface this activity implements.
 */
public class AddNewPatientsActivity extends AppCompatActivity implements Utils{
    FrameLayout fl_main;
    LinearLayout ll_progressbar;
    EditText ed_brands,ed_sku,ed_frequency,ed_doctor_name,ed_case_date,ed_next_visit_date,edt_case_dose_duedate,ed_patient_name,ed_hemoglobin_level,ed_mobile_no;
    RadioGroup rg_sku_epofit,rg_sku_erypeg,rg_brand;
    Toolbar toolbar;
    BrandsListAdapter brandsListAdapter;
    SkuListAdapter skuListAdapter;
    FrequencyListAdapter frequencyListAdapter;
    DoctorListAdapter doctorListAdapter;
    RippleViewColor rv_submit;
    /**
     * The response handlers fill these lists in place with clear and addAll, so the list instances
     * never change and each picker dialog builds its adapter on whatever they hold when it opens.
     */
    private List<BrandListData> brandListData = new ArrayList<>();
    private List<SkuListData> skuListData = new ArrayList<>();
    private List<FrequencyListData> frequencyListData = new ArrayList<FrequencyListData>();
    private List<DoctorListData> doctorListData = new ArrayList<DoctorListData>();
    /**
     * The ids are filled by the picker dialogs and sent with the add request. strDoctorId may also
     * come from the launching intent, and a later doctor pick overwrites it. imagePath is set only
     * after a crop succeeds.
     */
    String parentId,strDoctorId,strBrandId,strSkuId,strFrequencyId,strDoctorName,imagePath;
    ProgressDialog progressDialog;
    /**
     * Tracks whether doctorListReceiver is registered, so onResume registers it only once and
     * onDestroy unregisters it only when it is registered.
     */
    boolean receiverLogin = false;
    Switch switch_dose_due;
    TextInputLayout textinput_dosedue_date;
    CircleImageView civ_patient_image;
    Context mContext;
    /**
     * Refilled with today's date each time a date picker opens, so each picker starts on the
     * current day.
     */
    private int mYear, mMonth, mDay, mHour, mMinute;
    File file;
    /**
     * outputFileUri is the file the camera app writes to, and the request-code-2 result reads it
     * back to start the crop.
     */
    Uri outputFileUri,photoURI=null;
    /**
     * doseduedate holds the dose-due date as year-month-day from its picker and is cleared to
     * empty when the switch is turned off. checkorNot mirrors the switch as "1" or "0", starts as
     * "1", and is sent with the add request.
     */
    String doseduedate,strdozedueDate,userType,checkorNot="1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initwidget looks up the views.
        setContentView(R.layout.activity_add_new_patients);
        try {
            mContext = getApplicationContext();
            // Preferences must be initialised before parentId and userType are read below.
            SharedPreferencesHemoglobin.init(mContext);

            // On API 23 and above, storage and camera permission are asked for up front. Nothing
            // waits for the answer, because the photo tap checks the permissions again itself.
            if ((ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    || ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
                    && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Storage and camera permissions
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 1);

            }

            // parentId is a parameter of the doctor-list and brand-list requests. It is empty when
            // the preference is missing.
            parentId = SharedPreferencesHemoglobin.getString("userPerentsId","");
            // userType chooses which dashboard the home menu item opens. An empty value falls into
            // the non-"3" branch.
            userType = SharedPreferencesHemoglobin.getString("userType","");

            // Order matters here. getintent runs before initwidget because initwidget writes
            // strDoctorName into the doctor field. The views must be bound before the action bar,
            // the requests and the listeners use them.
            getintent();
            initwidget();
            setactionbar();
            setView();
            onclick();
        }catch (Exception e){
          // Any exception during setup is only logged, so the screen can stay partly set up, for
          // example without click listeners.
          ShowLog("Add New Patients Activity Exception ---> "+e.getMessage());
        }
    }

    private void getintent() {
        strDoctorId = getIntent().getStringExtra("doctorId");
        // A missing extra leaves the field null. Picking a doctor from the dialog replaces both
        // the id and the shown name.
        strDoctorName = getIntent().getStringExtra("strDoctorName");
    }

    /**
     * Starts three list requests. They all post to the same broadcast action, and the
     * progress bar is hidden by whichever response arrives first.
     */
    private void setView() {
        // The bar is shown before the connectivity check, so the offline branch has to hide it
        // again.
        ll_progressbar.setVisibility(View.VISIBLE);
        ConnectionDetector con = new ConnectionDetector();
        if (con.isOnline()) {
            ll_progressbar.setVisibility(View.VISIBLE);
            // Three requests run at once. The doctor list takes an empty first argument plus
            // parentId, the brand list takes parentId, and the frequency list takes no arguments.
            // Each is told apart later by its first constructor argument, which comes back as
            // type_async.
            new GetDataAsyncTask("viewDoctorList", "com.intascertificate.viewdoctorlist").execute("",parentId);
            new GetDataAsyncTask("viewBrandList", "com.intascertificate.viewdoctorlist").execute(parentId);
            new GetDataAsyncTask("viewFrequencyList", "com.intascertificate.viewdoctorlist").execute();
        } else {
            ll_progressbar.setVisibility(View.GONE);
            ShowToast(mContext, _NO_INTERNET_MESSAGE, Toast.LENGTH_LONG);
        }
    }

    /**
     * Called after a brand pick with that brand's id. The caller has already cleared skuListData,
     * so the SKU dialog shows an empty grid until this response arrives.
     */
    private void setViewSkuList(String strBrandId) {
        ll_progressbar.setVisibility(View.VISIBLE);
        ConnectionDetector con = new ConnectionDetector();
        if (con.isOnline()) {
            ll_progressbar.setVisibility(View.VISIBLE);
            new GetDataAsyncTask("viewSKUList", "com.intascertificate.viewdoctorlist").execute(strBrandId);
        } else {
            ll_progressbar.setVisibility(View.GONE);
            ShowToast(mContext, _NO_INTERNET_MESSAGE, Toast.LENGTH_LONG);
        }
    }

    /**
     * Handles the result of every request. The progress bar is hidden for any status. Status 0
     * shows the server's message, 1 dispatches on the request type, and 2 shows a generic server
     * error. Other codes and types are ignored.
     */
    void getAsyncResult(Bundle bundle){
        ll_progressbar.setVisibility(View.GONE);
        int status_code_async = bundle.getInt("status_code_async");
        String message_async = bundle.getString("message_async");
        String object_async = bundle.getString("object_async");
        String type_async= bundle.getString("type_async");

        switch (status_code_async){
            case 0://failed
                // Dismissing here keeps a failed add request from leaving the non-cancelable
                // "Please wait" dialog on screen.
                if (progressDialog != null)
                    progressDialog.dismiss();
                ShowToast(_mContext,message_async,Toast.LENGTH_SHORT);
                break;
            case 1://success
                // The case labels must match the first argument given to GetDataAsyncTask in
                // setView, setViewSkuList and the submit handler.
                switch (type_async){
                    case "viewDoctorList":
                        getDoctorListResponse(object_async,message_async);
                        break;
                    case "viewBrandList":
                        getBrandListResponse(object_async,message_async);
                        break;
                    case "viewSKUList":
                        getSkuListResponse(object_async,message_async);
                        break;
                    case "viewFrequencyList":
                        getFrequencyListResponse(object_async,message_async);
                        break;
                    case "addPatient":
                        getAddPatientResponse(object_async,message_async);
                        break;
                }
                break;
            case 2://catch error
                if (progressDialog != null)
                    progressDialog.dismiss();
                ShowToast(_mContext,_SERVER_ERROR,Toast.LENGTH_SHORT);
                break;
        }
    }

    /**
     * Parses the JSON with Gson and replaces the doctor list contents. If parsing throws, the list
     * keeps its old entries. If data is null, clear has already run and addAll throws, so the list
     * ends up empty. Either way the exception is only logged.
     */
    void getDoctorListResponse(String object_async, String message_async) {
        try {
            ll_progressbar.setVisibility(View.GONE);
            DoctorListResponse response = new Gson().fromJson(object_async, DoctorListResponse.class);
            doctorListData.clear();
            doctorListData.addAll(response.data);
        } catch (Exception e) {
            ShowLog("Doctor List Response Exception ---> " + e.getMessage());
        }
    }

    /**
     * Same pattern as the doctor handler, for the brand grid.
     */
    void getBrandListResponse(String object_async, String message_async) {
        try {
            ll_progressbar.setVisibility(View.GONE);
            BrandListResponse response = new Gson().fromJson(object_async, BrandListResponse.class);
            brandListData.clear();
            brandListData.addAll(response.data);
        } catch (Exception e) {
            ShowLog("Doctor List Response Exception ---> " + e.getMessage());
        }
    }

    /**
     * Same pattern, for the SKU grid of the brand picked last.
     */
    void getSkuListResponse(String object_async, String message_async) {
        try {
            ll_progressbar.setVisibility(View.GONE);
            SkuListResponse response = new Gson().fromJson(object_async, SkuListResponse.class);
            skuListData.clear();
            skuListData.addAll(response.data);
        } catch (Exception e) {
            ShowLog("Doctor List Response Exception ---> " + e.getMessage());
        }
    }

    /**
     * Same pattern, for the frequency list.
     */
    void getFrequencyListResponse(String object_async, String message_async) {
        try {
            ll_progressbar.setVisibility(View.GONE);
            FrequencyListResponse response = new Gson().fromJson(object_async, FrequencyListResponse.class);
            frequencyListData.clear();
            frequencyListData.addAll(response.data);
        } catch (Exception e) {
            ShowLog("frequency List Response Exception ---> " + e.getMessage());
        }
    }

    /**
     * Reached only on a successful add. progressDialog was created just before that request, so it
     * is set here. onBackPressed then finishes the screen with the slide-out animation.
     */
    void getAddPatientResponse(String object_async, String message_async) {
        try {
            ll_progressbar.setVisibility(View.GONE);
            progressDialog.dismiss();
            onBackPressed();
        } catch (Exception e) {
            ShowLog("Doctor List Response Exception ---> " + e.getMessage());
        }
    }

    /**
     * Wires every input. The pickers fill read-only-style fields through dialogs, and the submit
     * button validates, asks for confirmation and then sends.
     */
    private void onclick() {

        // Turning the switch on shows the dose-due field and makes that date required at submit.
        // Turning it off hides the field and clears doseduedate, so an empty dose-due date is sent
        // even if the hidden field still shows old text.
        switch_dose_due.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // code for Switch ON goes in this block
                if (switch_dose_due.isChecked())
                {
                    checkorNot="1";
                    textinput_dosedue_date.setVisibility(View.VISIBLE);
                    ShowLog(checkorNot);
                }
                // code for Switch OFF goes in this block
                else if (!switch_dose_due.isChecked())
                {
                    checkorNot="0";
                    doseduedate="";
                    textinput_dosedue_date.setVisibility(View.GONE);
                    ShowLog(checkorNot);
                }
            }
        });

        // Uses the dose-due picker, which also fills doseduedate and blocks past days.
        edt_case_dose_duedate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectdozedueDate(edt_case_dose_duedate);
            }
        });

        ed_brands.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogBrandsList(ed_brands);
            }
        });

        // The SKU list is loaded per brand, so SKU can only be picked once a brand name is shown.
        ed_sku.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(ed_brands.getText().toString().trim())) {
                    ShowToast(mContext,"Please Select Brand First",Toast.LENGTH_SHORT);
                } else {
                    dialogSkuList(ed_sku);
                }
            }
        });

        ed_frequency.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogFrequencyList(ed_frequency);
            }
        });

        ed_doctor_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogDoctorList(ed_doctor_name);
            }
        });
        // The case date and the next-visit date share selectDate, which sets no minimum date and
        // fills only the text field.
        ed_case_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectDate(ed_case_date);
            }
        });

        ed_next_visit_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectDate(ed_next_visit_date);
            }
        });

        // Permissions are checked again at tap time. If they are not both granted they are
        // requested again and nothing opens. The permission callback opens nothing either, so the
        // user taps again after granting.
        civ_patient_image.setOnClickListener(new View.OnClickListener() {
            // requestPermissions on an activity exists only from API 23, hence the annotation.
            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onClick(View v) {

                if ((ActivityCompat.checkSelfPermission(AddNewPatientsActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(AddNewPatientsActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)) {

                    dialogProfileImage();

                } else {

                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 1);

                }

            }
        });

        // Validation stops at the first failing field in the order below, shows one error, and
        // sends nothing. Only when every check passes does a confirmation dialog appear, and only
        // its Yes button sends the request.
        rv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Date currentTime = Calendar.getInstance().getTime();
                    new SimpleDateFormat("dd-MM-YYYY hh:mm").format(currentTime);

                    String strPatientName = ed_patient_name.getText().toString().trim();
                    String strDoctor = ed_doctor_name.getText().toString().trim();
                    String strBrand = ed_brands.getText().toString().trim();
                    String strSku = ed_sku.getText().toString().trim();
                    String strFrequency = ed_frequency.getText().toString().trim();
                    String strHemoglobinLevel = ed_hemoglobin_level.getText().toString().trim();
                    String strMobileNo = ed_mobile_no.getText().toString().trim();
                    String strAddCaseDate = ed_case_date.getText().toString().trim();
                    String strNextVisitDate = ed_next_visit_date.getText().toString().trim();

                    // Takes the dose-due value as it is at the moment of the click, in the
                    // year-month-day form written by selectdozedueDate.
                    strdozedueDate=doseduedate;

                    // Example: a filled name but an empty doctor field shows the "Select Doctor"
                    // snackbar and skips every later check.
                    if (TextUtils.isEmpty(strPatientName)) {

                        ed_patient_name.setError("Enter Patient Name");
                        ed_patient_name.requestFocus();

                    } else if (TextUtils.isEmpty(strDoctor)) {

                        Snackbar.make(fl_main, "Select Doctor", Snackbar.LENGTH_LONG).show();

                    } else if (TextUtils.isEmpty(strBrand)) {

                        Snackbar.make(fl_main, "Select Brand", Snackbar.LENGTH_LONG).show();

                    } else if (TextUtils.isEmpty(strSku)) {

                        Snackbar.make(fl_main, "Select SKU", Snackbar.LENGTH_LONG).show();

                    } else if (TextUtils.isEmpty(strFrequency)) {

                        Snackbar.make(fl_main, "Select Frequency", Snackbar.LENGTH_LONG).show();

                    } else if (TextUtils.isEmpty(strHemoglobinLevel)) {

                        ed_hemoglobin_level.setError("Enter Hemoglobin Level");
                        ed_hemoglobin_level.requestFocus();

                    } else if (TextUtils.isEmpty(strMobileNo) || strMobileNo.length() < 10) {

                        ed_mobile_no.setError("Enter Mobile No.");
                        ed_mobile_no.requestFocus();

                    } else if (TextUtils.isEmpty(strAddCaseDate)) {

                        Snackbar.make(fl_main, "Select Add Case Date", Snackbar.LENGTH_LONG).show();

                    } else if (TextUtils.isEmpty(strNextVisitDate)) {

                        Snackbar.make(fl_main, "Select Next Visit Date", Snackbar.LENGTH_LONG).show();

                    }else if (checkorNot.equals("1") && TextUtils.isEmpty(strdozedueDate)) {

                        edt_case_dose_duedate.setError("Enter valid date");
                        edt_case_dose_duedate.requestFocus();

                    } else {

                        // Cancelable confirmation. Tapping outside it or pressing No sends
                        // nothing.
                        final AlertDialog.Builder builder = new AlertDialog.Builder(AddNewPatientsActivity.this);
                        builder.setMessage("Are you sure you want to add this patients?");
                        builder.setCancelable(true);
                        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                                // Connectivity is checked again at confirm time because it may
                                // have changed since the screen opened.
                                ConnectionDetector con = new ConnectionDetector();
                                if (con.isOnline()) {
                                    try {
                                        // The dialog cannot be cancelled by the user. It stays
                                        // until getAsyncResult dismisses it on failure or
                                        // getAddPatientResponse dismisses it on success.
                                        progressDialog = new ProgressDialog(AddNewPatientsActivity.this);
                                        progressDialog.setMessage("Please wait...");
                                        progressDialog.setCancelable(false);
                                        progressDialog.show();
                                        // Twelve positional arguments, whose order
                                        // GetDataAsyncTask depends on. The case and visit dates
                                        // are converted from their shown day-month-year text to
                                        // year-month-day. The dose-due date is already in
                                        // year-month-day form. imagePath is null when no photo was
                                        // cropped.
                                        new GetDataAsyncTask("addPatient", "com.intascertificate.viewdoctorlist").execute(strDoctorId,strPatientName,strMobileNo,strBrandId,strSkuId,strHemoglobinLevel,strFrequencyId,convertDDMMYYYYToYYYYMMDD(strAddCaseDate),convertDDMMYYYYToYYYYMMDD(strNextVisitDate),imagePath,strdozedueDate,checkorNot);
                                    }catch (Exception e){
                                        ShowLog(e.getMessage());
                                    }
                                } else {
                                    ShowToast(_mContext,_NO_INTERNET_MESSAGE, Toast.LENGTH_LONG);
                                }
                            }
                        });

                        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                // Only closes the dialog. The ProgressDialog created here is never
                                // shown.
                                dialog.cancel();
                                progressDialog = new ProgressDialog(AddNewPatientsActivity.this);
                                progressDialog.dismiss();
                            }
                        });

                        AlertDialog alert = builder.create();
                        alert.show();
                    }
                }catch (Exception e){
                    ShowLog("Add New Patient Onclick Exception ---> "+e.getMessage());
                }
            }

        });
    }

    /**
     * The text field shows day-month-year and doseduedate keeps year-month-day, both without zero
     * padding. Example: day 5 in month index 2 shows "5-3-" plus the year, and stores the year
     * plus "-3-5". The month gets one added because DatePicker months start at 0.
     */
    private void selectdozedueDate(EditText text) {
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
        mHour = c.get(Calendar.HOUR_OF_DAY);

        DatePickerDialog datePickerDialog = new DatePickerDialog(AddNewPatientsActivity.this,
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {

                        final String date_time = dayOfMonth + "-"
                                + (monthOfYear + 1) + "-" + year;

                        doseduedate = year + "-"
                                + (monthOfYear + 1) + "-" + dayOfMonth;

                        text.setText(date_time);
                        ShowLog("date_time-->"+date_time);
                    }
                }, mYear, mMonth, mDay);

        // Setting the earliest date to just before now keeps today selectable and disables every
        // earlier day.
        datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
        datePickerDialog.show();
    }

    /**
     * Writes only the unpadded day-month-year text. The submit handler converts it with
     * convertDDMMYYYYToYYYYMMDD when sending.
     */
    private void selectDate(EditText text) {
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
        mHour = c.get(Calendar.HOUR_OF_DAY);

        DatePickerDialog datePickerDialog = new DatePickerDialog(AddNewPatientsActivity.this,
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {

                        final String date_time = dayOfMonth + "-"
                                + (monthOfYear + 1) + "-" + year;
                        text.setText(date_time);
                        ShowLog("date_time-->"+date_time);
                    }
                }, mYear, mMonth, mDay);

        datePickerDialog.show();
    }

    private void setactionbar() {
        // toolbar must already be bound by initwidget. The up arrow enabled below is routed to
        // onSupportNavigateUp.
        setSupportActionBar(toolbar);
        ActionBar actionBar= getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("Add New Patient");
    }

    private void initwidget() {
        toolbar=findViewById(R.id.toolbar);
        ll_progressbar=findViewById(R.id.ll_progressbar);
        rg_brand=findViewById(R.id.rg_brand);
        rg_sku_epofit = findViewById(R.id.rg_sku_epofit);
        rg_sku_erypeg = findViewById(R.id.rg_sku_erypeg);
        ed_brands=findViewById(R.id.ed_brands);
        ed_doctor_name=findViewById(R.id.ed_doctor_name);
        ed_case_date=findViewById(R.id.ed_case_date);
        ed_next_visit_date=findViewById(R.id.ed_next_visit_date);
        ed_patient_name=findViewById(R.id.ed_patient_name);
        ed_hemoglobin_level=findViewById(R.id.ed_hemoglobin_level);
        ed_mobile_no=findViewById(R.id.ed_mobile_no);
        ed_sku=findViewById(R.id.ed_sku);
        ed_frequency=findViewById(R.id.ed_frequency);
        edt_case_dose_duedate=findViewById(R.id.edt_case_dose_duedate);
        rv_submit = findViewById(R.id.rv_submit);
        fl_main= findViewById(R.id.fl_main);
        civ_patient_image= findViewById(R.id.civ_patient_image);
        switch_dose_due= findViewById(R.id.switch_dose_due);
        textinput_dosedue_date= findViewById(R.id.textinput_dosedue_date);
        // Prefills the doctor name passed by the caller, so that doctor already passes the doctor
        // check at submit together with the strDoctorId from the intent.
        ed_doctor_name.setText(strDoctorName);
    }

    /**
     * Offers camera, gallery or cancel. Each choice closes the dialog, and the two sources go
     * through onActivityResult with request codes 2 and 3.
     */
    private void dialogProfileImage() {
        final Dialog dialog = new Dialog(this);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_camera);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.WRAP_CONTENT);
        LayoutRipple lr_camera = dialog.findViewById(R.id.lr_camera);
        LayoutRipple lr_gallery = dialog.findViewById(R.id.lr_gallery);
        LayoutRipple lr_cancel = dialog.findViewById(R.id.lr_cancel);

        lr_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // API 23 and above goes through takePicture, which uses a FileProvider content
                // Uri. Older versions pass a plain file Uri. Both write to the Hemoglobin folder
                // on external storage and use request code 2 with outputFileUri.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                    takePicture();
                } else {
                    file = new File(Environment.getExternalStorageDirectory(), "Hemoglobin/");
                    // The mkdir result is ignored, so an already existing folder is fine.
                    file.mkdir();
                    Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                        // The file name carries a timestamp down to the second, so each capture
                        // gets its own file unless two happen in the same second.
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd'T'HHmmss");
                        String newPicFile = "IMG_" + dateFormat.format(new Date()) + ".jpg";
                        File outFile = new File(file, newPicFile);
                        outputFileUri = Uri.fromFile(outFile);
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
                        startActivityForResult(takePictureIntent, 2);
                    }

                }
                dialog.cancel();
            }
        });

        lr_gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 3. The picked image's Uri is checked by decoding and then sent to
                // the crop screen.
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                startActivityForResult(intent, 3);
                dialog.cancel();
            }
        });

        lr_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        dialog.show();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Both permission requests use code 1. The results are read but nothing acts on them, and
        // the photo tap checks permission state itself.
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        int grantResult = grantResults[1];
                    }
                }
        }

    }

    /**
     * Shows brandListData in a grid. If the brand response has not arrived yet the grid is empty.
     */
    private void dialogBrandsList(EditText editText) {
        final Dialog dialog = new Dialog(this);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_radio_list);
        dialog.show();

        GridView gv_brands = dialog.findViewById(R.id.gv_brands);
        ImageView iv_cancel = dialog.findViewById(R.id.iv_cancel);

        brandsListAdapter = new BrandsListAdapter(this,brandListData);
        gv_brands.setAdapter(brandsListAdapter);
        gv_brands.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String brandName = brandListData.get(position).brandName;
                strBrandId = brandListData.get(position).brandId;
                ShowLog("Brand Id ---> "+strBrandId);
                editText.setText(brandName);
                // A new brand may have different SKUs, so the shown SKU and the SKU list are
                // cleared before the new list is requested.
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
     * Picking a doctor here replaces any doctor id and name that came from the intent.
     */
    private void dialogDoctorList(EditText editText) {
        final Dialog dialog = new Dialog(this);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_doctor_list);
        dialog.show();

        ListView lv_doctor = dialog.findViewById(R.id.lv_doctor);
        ImageView iv_cancel = dialog.findViewById(R.id.iv_cancel);

        doctorListAdapter = new DoctorListAdapter(this,doctorListData);
        lv_doctor.setAdapter(doctorListAdapter);
        lv_doctor.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                String doctorName = doctorListData.get(position).doctorName;
                strDoctorId = doctorListData.get(position).doctorId;
                editText.setText(doctorName);
                ShowLog("Doctor Id ---> "+strDoctorId);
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
     * Shows the SKUs loaded for the brand picked last. The click listener on ed_sku only opens
     * this after a brand is shown.
     */
    private void dialogSkuList(EditText editText) {
        final Dialog dialog = new Dialog(this);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_sku_list);
        dialog.show();

        GridView gv_sku = dialog.findViewById(R.id.gv_sku);
        ImageView iv_cancel = dialog.findViewById(R.id.iv_cancel);

        skuListAdapter = new SkuListAdapter(this,skuListData);
        gv_sku.setAdapter(skuListAdapter);

        gv_sku.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                String skuName = skuListData.get(position).skuName;
                strSkuId = skuListData.get(position).skuId;
                editText.setText(skuName);
                ShowLog("SKU Id ---> "+strSkuId);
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
     * Shows frequencyListData and stores the picked frequency's id for the add request.
     */
    private void dialogFrequencyList(EditText editText) {
        final Dialog dialog = new Dialog(this);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_frequency_list);
        dialog.show();

        ListView lv_frequency = dialog.findViewById(R.id.lv_frequency);
        ImageView iv_cancel = dialog.findViewById(R.id.iv_cancel);

        frequencyListAdapter = new FrequencyListAdapter(this,frequencyListData);
        lv_frequency.setAdapter(frequencyListAdapter);

        lv_frequency.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String frequencyName = frequencyListData.get(position).frequencyName;
                strFrequencyId = frequencyListData.get(position).frequencyId;
                editText.setText(frequencyName);
                ShowLog("Frequency Id ---> "+strFrequencyId);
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

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_home, menu);
        // Returning true makes the menu_home items appear in the toolbar.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_home) {

            // A userType of "3" goes to DashboardActivity and any other value, including empty,
            // goes to DashboardABMActivity. This screen is not finished, so it stays on the back
            // stack.
            if (userType.equals("3")) {

                Intent i = new Intent(this, DashboardActivity.class);
                startActivity(i);
                overridePendingTransition(R.anim.left_in, R.anim.right_out);

            }else {

                Intent i = new Intent(this, DashboardABMActivity.class);
                startActivity(i);
                overridePendingTransition(R.anim.left_in, R.anim.right_out);

            }

            // The home item is consumed here. Every other item, including the up arrow, goes to
            // the superclass.
            return true;

        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds a timestamped file in the Hemoglobin folder and hands the camera a content Uri for it
     * from the FileProvider, whose authority comes from string resources. If no camera app
     * resolves the intent, nothing is launched and outputFileUri keeps its previous value.
     */
    private void takePicture() {
        file = new File(Environment.getExternalStorageDirectory(), "Hemoglobin/");
        file.mkdir();

        Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);

        if (intent.resolveActivity(getPackageManager()) != null) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd'T'HHmmss");
            String fileName = "IMG_" + simpleDateFormat.format(new Date()) + ".jpg";
            // The photo is created inside the Hemoglobin folder that the FileProvider declares.
            File tempFile = new File(file, fileName);
            // Kept in the field because the request-code-2 result reads it back to start the crop.
            outputFileUri = FileProvider.getUriForFile(AddNewPatientsActivity.this, getString(R.string.file_provider_authority), tempFile);

            ShowLog("OUT FILE ---> " + outputFileUri);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
            startActivityForResult(intent, 2);
        }
    }

    /**
     * Chains the photo flow. Code 3 (gallery) test-decodes the image and then starts the crop,
     * code 2 (camera) starts the crop directly, and the crop result sets imagePath and shows the
     * image.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Logs the request code of every result that arrives.
        ShowLog("requestcodeforcontact", "" + requestCode);

        switch (requestCode) {
            // The crop screen's result. It is reached from both the
            // camera path (2) and the gallery path (3), so imagePath is only set after a crop
            // succeeds.
            case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE:
                CropImage.ActivityResult result = CropImage.getActivityResult(data);
                if (resultCode == RESULT_OK) {
                    Uri resultUri = result.getUri();
                    //Getting the real path using ImageUrl
                    imagePath = getRealPathFromURI(this, resultUri);
                    ShowLog("Image Path-->" + imagePath);
                    // Decodes at about the image view's current size, so a large photo is sampled
                    // down instead of loaded in full.
                    Bitmap bitmap = decodeSampledBitmapFromUri(resultUri, civ_patient_image.getWidth(), civ_patient_image.getHeight());
                    if (bitmap == null) {

                        final androidx.appcompat.app.AlertDialog.Builder alert = new androidx.appcompat.app.AlertDialog.Builder(new ContextThemeWrapper(this, android.R.style.Theme_Dialog));
                        alert.setTitle("No Image");
                        alert.setMessage("Recapture image then try again");

                        alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                            }
                        });

                        alert.show();

                    } else {

                        civ_patient_image.setImageBitmap(bitmap);
                    }
                } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {

                    // The crop error is read but only the generic recapture dialog is shown.
                    Exception error = result.getError();

                    final androidx.appcompat.app.AlertDialog.Builder alert = new androidx.appcompat.app.AlertDialog.Builder(new ContextThemeWrapper(this, android.R.style.Theme_Dialog));
                    alert.setTitle("Crop Error");
                    alert.setMessage("Recapture image then try again");

                    alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                        }
                    });

                    alert.show();
                }

                break;
            case 3:
                if (resultCode == RESULT_OK) {
                    //Getting Image Uri
                    Uri uri = data.getData();

                    // This decode serves only as a readability check before cropping. A null
                    // bitmap shows the memory dialog and skips the crop.
                    Bitmap bitmap = decodeSampledBitmapFromUri(uri, civ_patient_image.getWidth(), civ_patient_image.getHeight());
                    if (bitmap == null) {

                        final androidx.appcompat.app.AlertDialog.Builder alert = new androidx.appcompat.app.AlertDialog.Builder(new ContextThemeWrapper(this, android.R.style.Theme_Dialog));
                        alert.setTitle("Insufficient Memory");
                        alert.setMessage("Free some space then try again");

                        alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                            }
                        });

                        alert.show();

                    } else {

                        // The crop result comes back under
                        // CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE, which the first case
                        // handles.
                        CropImage.activity(uri).setGuidelines(CropImageView.Guidelines.ON).start(this);
                    }
                }
                break;
            case 2:
                // The crop starts only when the camera reported success and an output Uri was
                // prepared.
                if (resultCode == RESULT_OK && outputFileUri != null) {
                    CropImage.activity(outputFileUri).setGuidelines(CropImageView.Guidelines.ON).start(this);
                }
                break;
        }

    }

    /**
     * For a content Uri, queries the MediaStore DATA column and returns the first row's value. Any
     * other scheme returns the Uri's path part, so a file Uri ending in /Hemoglobin/IMG_x.jpg
     * yields /Hemoglobin/IMG_x.jpg with the storage prefix. The cursor is closed in finally
     * whichever branch returns.
     */
    public String getRealPathFromURI(Context context, Uri contentUri) {
        Cursor cursor = null;
        try {
            if ("content".equals(contentUri.getScheme())) {
                String[] proj = {MediaStore.Images.Media.DATA};
                cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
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

    /**
     * Two-pass decode. The first pass reads only the dimensions, calculateInSampleSize picks a
     * reduction from them, and the second pass decodes at that reduction. An IOException shows its
     * text in a toast and returns null. The decoder can also return null for data it cannot read.
     */
    public Bitmap decodeSampledBitmapFromUri(Uri path, int reqWidth, int reqHeight) {

        Bitmap b = null;

        // First decode with inJustDecodeBounds=true to check dimensions
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        try {

            InputStream in = getContentResolver().openInputStream(path);
            // With inJustDecodeBounds set, this call returns no bitmap but fills outWidth and
            // outHeight for the size calculation.
            BitmapFactory.decodeStream(in, null, options);
            in.close();

            // Calculate inSampleSize
            options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

            // Decode bitmap with inSampleSize set
            options.inJustDecodeBounds = false;
            in = getContentResolver().openInputStream(path);
            // The stream is opened a second time because the bounds pass has already consumed the
            // first one.
            b = BitmapFactory.decodeStream(in, null, options);
            in.close();

        } catch (IOException e) {
            e.printStackTrace();

            // Shows the raw exception text to the user. The method then returns the null bitmap,
            // and callers treat that as a failed image.
            Toast.makeText(AddNewPatientsActivity.this, e.toString(), Toast.LENGTH_LONG).show();
        }

        return b;
    }

    /**
     * Works out the BitmapFactory sample size from the bounds read in the first decode pass. Both
     * outWidth and outHeight must already be filled in.
     */
    public int calculateInSampleSize(
            BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        // A value of 1 decodes at full size, and it is kept when the image already fits within the
        // requested bounds.
        int inSampleSize = 1;

        // The ratio uses the shorter side. Example: a 4000x3000 image for a 200x200 view gives
        // round(3000/200) = 15. BitmapFactory rounds that down to the power of two 8, so the
        // bitmap decodes at 500x375. A portrait 3000x4000 image takes the else branch and also
        // gives 15.
        if (height > reqHeight || width > reqWidth) {

            // Calculate ratios of height and width to requested height and width
            if (width > height) {
                inSampleSize = Math.round((float) height
                        / (float) reqHeight);
            } else {
                inSampleSize = Math.round((float) width / (float) reqWidth);
            }
        }
        return inSampleSize;
    }

    /**
     * Shared exit path, used by a successful add and by the up arrow. It finishes the screen with
     * the reverse slide animation.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation reuses the back behaviour, so both exits animate the same way.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    /**
     * Every request posts to the one action this receiver listens for. Only broadcasts whose
     * broadcast_type is "ASYNC_TASK" are handled, and the request itself is identified later by
     * type_async inside getAsyncResult.
     */
    private BroadcastReceiver doctorListReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                String type = bundle.getString("broadcast_type");
                switch (type) {
                    case "ASYNC_TASK":
                        getAsyncResult(bundle);
                        break;
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering happens in onDestroy rather than onPause, so responses are still handled
        // while the camera, gallery or crop screen is in front.
        if (receiverLogin) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(doctorListReceiver);
            receiverLogin = false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs again after each camera, gallery or crop screen returns, and the flag
        // keeps the receiver from being registered a second time.
        if (!receiverLogin) {
            LocalBroadcastManager.getInstance(this).registerReceiver(doctorListReceiver, new IntentFilter("com.intascertificate.viewdoctorlist"));
            receiverLogin = true;
        }
    }
}
