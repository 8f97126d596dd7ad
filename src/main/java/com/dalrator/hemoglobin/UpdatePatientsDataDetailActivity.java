/*
 * Records a new dose case for one patient, starting from the values of the patient's latest case.
 * onCreate parses the patient JSON, binds the views, fills the form and wires the handlers.
 * onResume registers patientListReceiver and requests the brand and frequency lists, and picking a
 * brand requests that brand's SKUs. Every result comes back as a local broadcast; getAsyncResult
 * routes it by request name and refills the lists that the picker dialogs show. Each pick stores a
 * visible name in the form and an ID in a field, and submit sends the IDs with the form's dates
 * after validation and a confirmation.
 */
package com.dalrator.hemoglobin;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dalrator.hemoglobin.adapter.BrandsListAdapter;
import com.dalrator.hemoglobin.adapter.FrequencyListAdapter;
import com.dalrator.hemoglobin.adapter.SkuListAdapter;
import com.dalrator.hemoglobin.dto.BrandListData;
import com.dalrator.hemoglobin.dto.BrandListResponse;
import com.dalrator.hemoglobin.dto.FrequencyListData;
import com.dalrator.hemoglobin.dto.FrequencyListResponse;
import com.dalrator.hemoglobin.dto.SkuListData;
import com.dalrator.hemoglobin.dto.SkuListResponse;
import com.dalrator.hemoglobin.dto.ViewPatientListData;
import com.dalrator.hemoglobin.httprequest.GetDataAsyncTask;
import com.dalrator.hemoglobin.utils.ConnectionDetector;
import com.dalrator.hemoglobin.utils.SharedPreferencesHemoglobin;
import com.dalrator.hemoglobin.utils.TimeUtils;
import com.dalrator.hemoglobin.utils.Utils;
import com.dalrator.hemoglobin.view.RippleViewColor;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static com.dalrator.hemoglobin.utils.ShowLogToast.ShowLog;
import static com.dalrator.hemoglobin.utils.ShowLogToast.ShowToast;

/**
 * Records a new case (visit) for a patient. The patient's detail JSON arrives as the "PatientData"
 * extra; the form reuses EditPatientActivity's layout in its current-dose mode and is prefilled
 * from the latest case. Submit sends addPatientCase, shows the server's message and closes, and
 * the details screen reloads on resume.
 */
public class UpdatePatientsDataDetailActivity extends AppCompatActivity implements Utils {

    Toolbar toolbar;
    Switch switch_dose_due;
    /**
     * ll_basic_details and ll_current_doze are the two sections of the shared layout; setdata
     * shows only the second.
     */
    LinearLayout ll_basic_details, ll_current_doze, ll_progressbar;
    EditText ed_brands, ed_hemoglobin_level, ed_sku, ed_frequency, ed_case_date,
            ed_next_visit_date, edt_case_dose_duedate;
    RippleViewColor rv_submit;
    FrameLayout fl_main;
    TextInputLayout textinput_dosedue_date;

    /**
     * Dose-due flag sent to the server as "0" (off) or "1" (on). It starts from the latest case's
     * patientCaseDoesDueStatus and is then flipped by the switch.
     */
    String checkorNot = "0";
    BrandsListAdapter brandsListAdapter;
    /**
     * Backing lists for the picker dialogs. The response handlers clear and refill them in place,
     * and each dialog builds a new adapter over the same list.
     */
    private List<BrandListData> brandListData = new ArrayList<>();

    SkuListAdapter skuListAdapter;
    private List<SkuListData> skuListData = new ArrayList<>();

    FrequencyListAdapter frequencyListAdapter;
    private List<FrequencyListData> frequencyListData = new ArrayList<>();

    /**
     * IDs and display values of the latest case, read in getintent. The pickers update the ID
     * fields and submit sends them; the display values only prefill the form.
     */
    String strPatientId, strPatientName, strBrandId, strSkuId, strFrequencyId, strNextVisitDate,
            strCaseAddDate, strHemoglobinLevel, strFrequency, strSku, strBrand,
            strpatientCaseStatus, strpatientCaseDoesDueDate, strdozedueDate;

    /**
     * True while patientListReceiver is registered, so onResume registers it once and onDestroy
     * unregisters only a registered receiver.
     */
    boolean receiverPatientList = false;
    /**
     * Handles only broadcasts that carry extras with the ASYNC_TASK type; onResume sets the action
     * filter.
     */
    private BroadcastReceiver patientListReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent data) {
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

    /**
     * Created on each confirmed submit and dismissed by a status 0 result or the addPatientCase
     * result. It is null until the first submit, which is why getAsyncResult checks it.
     */
    ProgressDialog progressDialog;

    /**
     * Today's date, overwritten by whichever date picker opened last and used only as that
     * picker's starting date.
     */
    private int mYear;
    private int mMonth;
    private int mDay;

    Context mContext;
    /**
     * The user's parent ID from preferences, or "" if none is stored; it is sent with the brand
     * list request.
     */
    String parentId = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_patient);
        // Touching outside the window does not finish this activity.
        setFinishOnTouchOutside(false);
        try {
            mContext = getApplicationContext();
            // Initialises the preference store from the application context before parentId is
            // read from it.
            SharedPreferencesHemoglobin.init(mContext);
            parentId = SharedPreferencesHemoglobin.getString("userPerentsId", "");

            // The extra must be read before setdata and setactionbar use its fields, and the views
            // must be bound before any of them are touched.
            getintent();
            initwidget();
            setdata();
            setactionbar();
            onclick();
        } catch (Exception e) {
            // Any setup failure, such as a missing PatientData extra, is logged and the steps
            // after it are skipped. The form can then be left unbound or empty.
            ShowLog("Update Patients Data Detail Activity Exception ---> " + e.getMessage());
        }
    }


    /**
     * Loads the brand and frequency lists; the SKU list follows the brand picked.
     */
    private void setView() {
        // The panel is shown before the online check. It is hidden again in the offline branch or
        // by the first result in getAsyncResult.
        ll_progressbar.setVisibility(View.VISIBLE);
        if (new ConnectionDetector().isOnline()) {
            // The brand and frequency requests run at the same time. The first result hides the
            // progress panel while the other may still be pending.
            new GetDataAsyncTask("viewBrandList", "com.intascertificate.viewdoctorlist").execute(parentId);
            new GetDataAsyncTask("viewFrequencyList", "com.intascertificate.viewdoctorlist").execute();
        } else {
            ll_progressbar.setVisibility(View.GONE);
            ShowToast(mContext, _NO_INTERNET_MESSAGE, Toast.LENGTH_LONG);
        }
    }

    private void setViewSkuList(String brandId) {
        ll_progressbar.setVisibility(View.VISIBLE);
        if (new ConnectionDetector().isOnline()) {
            // Only the SKUs of brandId are requested, and the reply replaces skuListData.
            new GetDataAsyncTask("viewSKUList", "com.intascertificate.viewdoctorlist").execute(brandId);
        } else {
            ll_progressbar.setVisibility(View.GONE);
            ShowToast(mContext, _NO_INTERNET_MESSAGE, Toast.LENGTH_LONG);
        }
    }


    /**
     * Status 0 shows the server message and closes the wait dialog if a submit opened one, 1
     * dispatches on type_async, and 2 shows a generic server error.
     */
    void getAsyncResult(Bundle result) {
        // Every result hides the progress panel, whatever its status.
        ll_progressbar.setVisibility(View.GONE);
        int status_code = result.getInt("status_code_async");
        String message = result.getString("message_async");
        String data = result.getString("object_async");
        String jsontype = result.getString("type_async");

        switch (status_code) {
            case 0:
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                ShowToast(_mContext, message, Toast.LENGTH_SHORT);
                break;
            case 1:
                // A request name not listed here is ignored.
                switch (jsontype) {
                    case "viewBrandList":
                        getBrandListResponse(data, message);
                        break;
                    case "viewSKUList":
                        getSkuListResponse(data, message);
                        break;
                    case "viewFrequencyList":
                        getFrequencyListResponse(data, message);
                        break;
                    case "addPatientCase":
                        getAddPatientCaseResponse(data, message);
                        break;
                }
                break;
            case 2:
                ShowToast(_mContext, _SERVER_ERROR, Toast.LENGTH_SHORT);
                break;
        }
    }

    void getAddPatientCaseResponse(String data, String msg) {
        try {
            // progressDialog was created when the submit was confirmed. If anything here throws,
            // the toast is skipped and the screen stays open.
            progressDialog.dismiss();
            ShowToast(_mContext, msg, Toast.LENGTH_SHORT);
            // onBackPressed finishes this activity with the backward slide.
            onBackPressed();
        } catch (Exception e) {
            ShowLog("Add Patient Case Response Exception ---> " + e.getMessage());
        }
    }

    void getBrandListResponse(String data, String msg) {
        try {
            // Parsing happens before the clear, so an unparsable body leaves the old list in
            // place. A body whose data is null clears the list and then throws in addAll, which
            // leaves the list empty.
            BrandListResponse response = new Gson().fromJson(data, BrandListResponse.class);
            brandListData.clear();
            brandListData.addAll(response.data);
        } catch (Exception e) {
            ShowLog("Brand List Response Exception ---> " + e.getMessage());
        }
    }

    void getSkuListResponse(String data, String msg) {
        try {
            // Same clear-and-refill pattern as the brand list; the SKU dialog reads skuListData
            // when it opens.
            SkuListResponse response = new Gson().fromJson(data, SkuListResponse.class);
            skuListData.clear();
            skuListData.addAll(response.data);
        } catch (Exception e) {
            ShowLog("SKU List Response Exception ---> " + e.getMessage());
        }
    }

    void getFrequencyListResponse(String data, String msg) {
        try {
            // Same pattern for frequencies, which the frequency dialog shows.
            FrequencyListResponse response = new Gson().fromJson(data, FrequencyListResponse.class);
            frequencyListData.clear();
            frequencyListData.addAll(response.data);
        } catch (Exception e) {
            ShowLog("Frequency List Response Exception ---> " + e.getMessage());
        }
    }


    /**
     * Shows only the current-dose section. The case dates come as yyyy-MM-dd and are shown as
     * dd-MM-yyyy; the dose due date is shown as it comes.
     */
    private void setdata() {
        ll_basic_details.setVisibility(View.GONE);
        ll_current_doze.setVisibility(View.VISIBLE);

        // The text fields get the latest case's display names; the matching IDs stay in
        // strBrandId, strSkuId and strFrequencyId.
        ed_brands.setText(strBrand);
        ed_sku.setText(strSku);
        ed_frequency.setText(strFrequency);
        ed_hemoglobin_level.setText(strHemoglobinLevel);
        edt_case_dose_duedate.setText(strpatientCaseDoesDueDate);

        try {
            // Both conversions share one try, so if the case date cannot be converted, the next
            // visit date is not set either.
            ed_case_date.setText(TimeUtils.convertYYYYMMDDToDDMMYYYY(strCaseAddDate));
            ed_next_visit_date.setText(TimeUtils.convertYYYYMMDDToDDMMYYYY(strNextVisitDate));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // The switch and checkorNot follow the latest case's status. "0" turns the switch off and
        // hides the due date field; any other value, for example "1", turns it on and shows the
        // field.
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
     * The patient comes from the "PatientData" extra; the case fields from its latest case.
     */
    private void getintent() {
        // Gson returns null for a missing extra. The field reads below then throw, and the catch
        // in onCreate stops the setup.
        ViewPatientListData patientData = new Gson().fromJson(getIntent().getStringExtra("PatientData"), ViewPatientListData.class);
        strPatientId = patientData.patientId;
        strPatientName = patientData.patientName;
        // All case fields come from patientLastDateData, the patient's most recent case.
        strBrandId = patientData.patientLastDateData.brandId;
        strBrand = patientData.patientLastDateData.brandName;
        strSkuId = patientData.patientLastDateData.patientCaseSuv;
        strSku = patientData.patientLastDateData.patientCaseSuvName;
        strFrequencyId = patientData.patientLastDateData.patientCaseFrequency;
        strFrequency = patientData.patientLastDateData.patientCaseFrequencyName;
        strHemoglobinLevel = patientData.patientLastDateData.patientCaseHemoglobinLevel;
        strCaseAddDate = patientData.patientLastDateData.patientCaseDate;
        strNextVisitDate = patientData.patientLastDateData.patientCaseNextVisitDate;
        strpatientCaseStatus = patientData.patientLastDateData.patientCaseDoesDueStatus;
        strpatientCaseDoesDueDate = patientData.patientLastDateData.patientCaseDoesDueDate;
    }

    private void onclick() {

        ed_brands.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogBrandsList(ed_brands);
            }
        });

        edt_case_dose_duedate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectdozedueDate(edt_case_dose_duedate);
            }
        });

        ed_sku.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // SKUs depend on the brand, so the SKU picker does not open while the brand field
                // is empty.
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

        // The click handler sees the new checked state. Checked sets "1" and shows the due date
        // field; unchecked sets "0" and hides it.
        switch_dose_due.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (switch_dose_due.isChecked()) {
                    checkorNot = "1";
                    textinput_dosedue_date.setVisibility(View.VISIBLE);
                } else {
                    checkorNot = "0";
                    textinput_dosedue_date.setVisibility(View.GONE);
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
                selectDate(ed_next_visit_date);
            }
        });

        rv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // These locals shadow the strHemoglobinLevel and strNextVisitDate fields, so
                // submit sends what the form holds now rather than the prefilled values.
                final String brandName = ed_brands.getText().toString().trim();
                final String skuName = ed_sku.getText().toString().trim();
                final String frequencyName = ed_frequency.getText().toString().trim();
                final String strHemoglobinLevel = ed_hemoglobin_level.getText().toString().trim();
                final String strAddCaseDate = ed_case_date.getText().toString().trim();
                final String strNextVisitDate = ed_next_visit_date.getText().toString().trim();

                // The due date is sent only while the switch is on; an empty or unparsable one
                // is then rejected below.
                strdozedueDate = "";
                if (checkorNot.equals("1")) {
                    try {
                        strdozedueDate = TimeUtils.convertDDMMYYYYToYYYYMMDD(edt_case_dose_duedate.getText().toString().trim());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }

                // The checks run in form order and stop at the first failure. The hemoglobin and
                // due date errors appear on the field and focus it; the others appear as a
                // snackbar.
                if (TextUtils.isEmpty(brandName)) {
                    Snackbar.make(fl_main, "Select Brand", Snackbar.LENGTH_LONG).show();
                } else if (TextUtils.isEmpty(skuName)) {
                    Snackbar.make(fl_main, "Select SKU", Snackbar.LENGTH_LONG).show();
                } else if (TextUtils.isEmpty(frequencyName)) {
                    Snackbar.make(fl_main, "Select Frequency", Snackbar.LENGTH_LONG).show();
                } else if (TextUtils.isEmpty(strHemoglobinLevel)) {
                    ed_hemoglobin_level.setError("Enter Hemoglobin Level");
                    ed_hemoglobin_level.requestFocus();
                } else if (TextUtils.isEmpty(strAddCaseDate)) {
                    Snackbar.make(fl_main, "Select Add Case Date", Snackbar.LENGTH_LONG).show();
                } else if (TextUtils.isEmpty(strNextVisitDate)) {
                    Snackbar.make(fl_main, "Select Next Visit Date", Snackbar.LENGTH_LONG).show();
                } else if (checkorNot.equals("1") && TextUtils.isEmpty(strdozedueDate)) {
                    edt_case_dose_duedate.setError("Enter valid date");
                    edt_case_dose_duedate.requestFocus();
                } else {

                    // Nothing is sent until the user confirms; No only closes the dialog.
                    AlertDialog.Builder builder = new AlertDialog.Builder(UpdatePatientsDataDetailActivity.this);
                    builder.setMessage("Are you sure you want to update this patient details?");
                    builder.setCancelable(true);
                    builder.setPositiveButton(
                            "Yes",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                    if (new ConnectionDetector().isOnline()) {
                                        try {
                                            // The wait dialog cannot be cancelled. It stays until
                                            // getAsyncResult gets a status 0 or an addPatientCase
                                            // result.
                                            progressDialog = new ProgressDialog(UpdatePatientsDataDetailActivity.this);
                                            progressDialog.setMessage("Please wait...");
                                            progressDialog.setCancelable(false);
                                            progressDialog.show();

                                            // The argument order is positional and must match what
                                            // GetDataAsyncTask reads for "addPatientCase".
                                            new GetDataAsyncTask("addPatientCase", "com.intascertificate.viewdoctorlist").execute(
                                                    strPatientId,
                                                    strBrandId,
                                                    strSkuId,
                                                    strHemoglobinLevel,
                                                    strFrequencyId,
                                                    TimeUtils.convertDDMMYYYYToYYYYMMDD(strAddCaseDate),
                                                    TimeUtils.convertDDMMYYYYToYYYYMMDD(strNextVisitDate),
                                                    strdozedueDate,
                                                    checkorNot
                                            );

                                        } catch (Exception e) {
                                            // A failure converting either form date ends up here
                                            // and is only logged.
                                            ShowLog(e.getMessage());
                                        }
                                    } else {
                                        // When offline, only a toast appears and the form keeps
                                        // its values.
                                        ShowToast(_mContext, _NO_INTERNET_MESSAGE, Toast.LENGTH_LONG);
                                    }
                                }
                            });
                    builder.setNegativeButton(
                            "No",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });

                    AlertDialog alert = builder.create();
                    alert.show();
                }
            }
        });
    }

    private void setactionbar() {
        setSupportActionBar(toolbar);
        final ActionBar ab = getSupportActionBar();
        // Enables the toolbar's Up arrow; onSupportNavigateUp sends it to onBackPressed.
        ab.setDisplayHomeAsUpEnabled(true);
        // The title is the patient's name taken from the extra.
        ab.setTitle(strPatientName);
    }

    private void initwidget() {
        toolbar = findViewById(R.id.toolbar);
        ll_basic_details = findViewById(R.id.ll_basic_details);
        ll_current_doze = findViewById(R.id.ll_current_doze);
        ll_progressbar = findViewById(R.id.ll_progressbar);
        ed_brands = findViewById(R.id.ed_brands);
        ed_hemoglobin_level = findViewById(R.id.ed_hemoglobin_level);
        ed_sku = findViewById(R.id.ed_sku);
        ed_frequency = findViewById(R.id.ed_frequency);
        ed_case_date = findViewById(R.id.ed_case_date);
        ed_next_visit_date = findViewById(R.id.ed_next_visit_date);
        edt_case_dose_duedate = findViewById(R.id.edt_case_dose_duedate);
        rv_submit = findViewById(R.id.rv_submit);
        fl_main = findViewById(R.id.fl_main);
        switch_dose_due = findViewById(R.id.switch_dose_due);
        textinput_dosedue_date = findViewById(R.id.textinput_dosedue_date);
    }

    /**
     * Picking a brand stores its ID and refetches SKUs.
     */
    private void dialogBrandsList(final EditText editText) {
        // A new dialog is built on each open. Its grid shows brandListData as last loaded, which
        // can still be empty if the list request has not returned.
        final Dialog dialog = new Dialog(this);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_radio_list);

        dialog.show();

        GridView gv_brands = dialog.findViewById(R.id.gv_brands);
        ImageView iv_cancel = dialog.findViewById(R.id.iv_cancel);

        brandsListAdapter = new BrandsListAdapter(UpdatePatientsDataDetailActivity.this, brandListData);
        gv_brands.setAdapter(brandsListAdapter);

        gv_brands.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // Position i indexes brandListData directly, because the adapter was built over
                // that same list.
                String brandName = brandListData.get(i).brandName;
                strBrandId = brandListData.get(i).brandId;
                editText.setText(brandName);
                // Clearing the SKU text and list drops the previous brand's SKUs. The empty field
                // then fails submit validation until a new SKU is picked.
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
     * Shows skuListData as last fetched, which matches the brand most recently picked in this
     * dialog flow.
     */
    private void dialogSkuList(final EditText editText) {
        final Dialog dialog = new Dialog(this);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_sku_list);

        dialog.show();

        GridView gv_sku = dialog.findViewById(R.id.gv_sku);
        ImageView iv_cancel = dialog.findViewById(R.id.iv_cancel);

        skuListAdapter = new SkuListAdapter(UpdatePatientsDataDetailActivity.this, skuListData);
        gv_sku.setAdapter(skuListAdapter);

        gv_sku.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                String skuName = skuListData.get(i).skuName;
                // Both the visible name and strSkuId are set, and submit sends strSkuId.
                strSkuId = skuListData.get(i).skuId;

                editText.setText(skuName);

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

    private void dialogFrequencyList(final EditText editText) {
        final Dialog dialog = new Dialog(this);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_frequency_list);

        dialog.show();

        // Frequencies use a ListView, while brands and SKUs use a GridView.
        ListView lv_frequency = dialog.findViewById(R.id.lv_frequency);
        ImageView iv_cancel = dialog.findViewById(R.id.iv_cancel);

        frequencyListAdapter = new FrequencyListAdapter(UpdatePatientsDataDetailActivity.this, frequencyListData);
        lv_frequency.setAdapter(frequencyListAdapter);

        lv_frequency.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                String frequencyName = frequencyListData.get(i).frequencyName;
                // Submit sends strFrequencyId; the name is only shown.
                strFrequencyId = frequencyListData.get(i).frequencyId;

                editText.setText(frequencyName);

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
     * Opens on today's date and writes d-M-yyyy, for example 5-3-2024; monthOfYear is 0-based,
     * hence the +1.
     */
    private void selectDate(final EditText edit_DateTxt) {
        final Calendar c = Calendar.getInstance();

        // The picker starts on today; these fields are shared with selectdozedueDate and
        // overwritten each time either picker opens.
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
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
     * Same format as selectDate. Here past days are blocked; the one-second slack keeps today
     * selectable.
     */
    private void selectdozedueDate(final EditText edit_DateTxt) {
        final Calendar c = Calendar.getInstance();

        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                String date_time = dayOfMonth + "-" + (monthOfYear + 1) + "-" + year;
                edit_DateTxt.setText(date_time);

                ShowLog("date_time-->" + date_time);
            }
        }, mYear, mMonth, mDay);

        // setMinDate takes epoch milliseconds; now minus 1000 ms puts the limit just before the
        // present moment.
        datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
        datePickerDialog.show();
    }


    @Override
    public void onBackPressed() {
        // Back and the toolbar's Up both end here. The activity finishes with the left_in and
        // right_out slide.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        // onBackPressed has already finished the activity before the superclass handles Up.
        return super.onSupportNavigateUp();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver is removed only here, so results that arrive while another screen covers
        // this one still reach getAsyncResult.
        if (receiverPatientList) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(patientListReceiver);
            receiverPatientList = false;
        }
    }

    /**
     * Registers the receiver before setView sends its requests, so their results are received.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!receiverPatientList) {
            LocalBroadcastManager.getInstance(this).registerReceiver(patientListReceiver, new IntentFilter("com.intascertificate.viewdoctorlist"));
            receiverPatientList = true;
        }
        // setView runs on every resume, so coming back to this screen fetches brands and
        // frequencies again and replaces both lists.
        setView();
    }
}
