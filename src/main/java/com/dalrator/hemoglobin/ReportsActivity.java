/*
 * Shows patient report counts in four tabs: new patients over a date range, by brand, by brand and
 * SKU, and by doctor. Each request is a GetDataAsyncTask given a type key and the report-list
 * broadcast action. The result comes back as a local broadcast to patientListReceiver, which
 * onResume registers and onDestroy unregisters. getAsyncResult then sends it, by status code and
 * type key, to a parser that refills a shared list and rebuilds that view's adapter. The brand,
 * SKU and doctor lists are kept for picker dialogs, and the brand id picked in one dialog is
 * reused by the SKU dialog.
 */
package com.dalrator.hemoglobin;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dalrator.hemoglobin.adapter.BrandsListAdapter;
import com.dalrator.hemoglobin.adapter.DoctorBrandCountRVAdapterNew;
import com.dalrator.hemoglobin.adapter.DoctorBrandRVAdapterNew;
import com.dalrator.hemoglobin.adapter.DoctorListAdapter;
import com.dalrator.hemoglobin.adapter.NewPatientReportCountRVAdapter;
import com.dalrator.hemoglobin.adapter.ReportListRVAdapter;
import com.dalrator.hemoglobin.adapter.SkuListAdapter;
import com.dalrator.hemoglobin.dto.BrandListData;
import com.dalrator.hemoglobin.dto.BrandListResponse;
import com.dalrator.hemoglobin.dto.DoctorListData;
import com.dalrator.hemoglobin.dto.DoctorListResponse;
import com.dalrator.hemoglobin.dto.DoctorReportListData;
import com.dalrator.hemoglobin.dto.DoctorWiseCountResponse;
import com.dalrator.hemoglobin.dto.DoctorWiseData;
import com.dalrator.hemoglobin.dto.NewPatientCountData;
import com.dalrator.hemoglobin.dto.NewPatientCountResponse;
import com.dalrator.hemoglobin.dto.PatientBrandCountListData;
import com.dalrator.hemoglobin.dto.PatientListData;
import com.dalrator.hemoglobin.dto.PatientListResponse;
import com.dalrator.hemoglobin.dto.SkuListData;
import com.dalrator.hemoglobin.dto.SkuListResponse;
import com.dalrator.hemoglobin.httprequest.GetDataAsyncTask;
import com.dalrator.hemoglobin.utils.ConnectionDetector;
import com.dalrator.hemoglobin.utils.MethodUtils;
import com.dalrator.hemoglobin.utils.SharedPreferencesHemoglobin;
import com.dalrator.hemoglobin.utils.ShowLogToast;
import com.dalrator.hemoglobin.utils.TimeUtils;
import com.dalrator.hemoglobin.utils.Utils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Utils is implemented so that the unqualified message constants used in the toasts below resolve
 * through it.
 */
public class ReportsActivity extends AppCompatActivity implements Utils {

    /**
     * Null until onCreate assigns it, so no listener or parser may run before onCreate.
     */
    Context mContext;

    LinearLayout ll_progressbar, ll_select_newcase_date;

    /**
     * The first four frames (new patient, brand, SKU) and fl_doctor_wise act as tab buttons; each
     * tab's click handler highlights its own frame and resets the others. The fl_main_*,
     * fl_sku_main and fl_doctor_main frames are the panels those tabs show or hide.
     * fl_no_list_found is one empty-state view shared by every tab.
     */
    FrameLayout fl_new_patient, fl_brand_wise, fl_sku_wise, fl_view_count, fl_select_brand, fl_main_new_patient, fl_sku_main, fl_main_brand, fl_no_list_found,fl_doctor_main;

    FrameLayout fl_doctor_wise;

    EditText ed_end_date, ed_strat_date,ed_select_brand;

    RecyclerView rv_report_list, rv_brand_wise, rv_sku_wise_list;

    RecyclerView rv_doctor_wise_brand, rv_doctor_brand_count;

    Toolbar toolbar;

    EditText edt_select_brand, edt_select_sku, edt_select_doctor;

    TextView tv_ok, tv_view_all, tv_view_count, tv_brand_wise, tv_brand_view_count, tv_sku_view_count, tv_brand_name, tv_brand_count;

    SwipeRefreshLayout swp_refresh, swp_refresh_brand_wise;

    NewPatientReportCountRVAdapter newPatientReportCountRVAdapter;

    ReportListRVAdapter reportListRVAdapter;

    DoctorBrandCountRVAdapterNew doctorBrandCountRVAdapterNew;

    ReportListRVAdapter skuReportListRVAdapter;

    BrandsListAdapter brandsListAdapter;

    SkuListAdapter skuListAdapter;

    DoctorListAdapter doctorListAdapter;

    DoctorBrandRVAdapterNew doctorBrandRVAdapter;

    /**
     * strBrandId is set by either brand dialog and later sent by the SKU dialog, so the SKU query
     * uses whichever brand was picked last on either tab. strDoctorId is set by the doctor dialog.
     */
    String strBrandId, strSkuId, strDoctorId;

    /**
     * Read from preferences in onCreate and compared in onOptionsItemSelected to choose which
     * dashboard the home action opens.
     */
    String userType;

    /**
     * Each date picker overwrites these with the current date just before it opens; only year,
     * month and day are passed to the dialog.
     */
    private int mYear, mMonth, mDay, mHour,mMinute;

    /**
     * Sent as the last argument of every report request. It is read from the preference key
     * "userPerentsId" and stays empty when that key is missing.
     */
    String parentId = "";
    /**
     * Filled in place by the brand-list response. The brand dialog's adapter and its click handler
     * both read this same list, so a clicked position maps straight to an entry.
     */
    private List<BrandListData> brandListData = new ArrayList<>();

    /**
     * Refilled each time a brand is picked and its SKU list arrives. The SKU dialog shows whatever
     * the list holds at the moment it opens.
     */
    private List<SkuListData> skuListData = new ArrayList<>();

    private List<DoctorListData> doctorListData = new ArrayList<>();

    private List<DoctorReportListData> doctorReportListData = new ArrayList<>();

    /**
     * Per-brand rows for the selected doctor, shown in a two-column grid.
     */
    private ArrayList<DoctorWiseData> doctorBrandListData = new ArrayList<>();

    /**
     * Count rows from the same doctor response, shown in a single-column grid.
     */
    private ArrayList<PatientBrandCountListData> patientBrandCountListData = new ArrayList<>();

    ImageView iv_select_brand;

    /**
     * Tracks whether patientListReceiver is registered, so repeated onResume calls register it
     * only once and onDestroy unregisters it only if needed.
     */
    boolean receiverPatientList = false;
    /**
     * Backs the brand-wise list. It is also refilled by the status-0 path for any request type.
     */
    ArrayList<PatientListData> patientListData = new ArrayList<>();
    /**
     * The SKU adapter holds this same instance, so clearing it and calling notifyDataSetChanged
     * empties the visible list without a new adapter.
     */
    ArrayList<PatientListData> skupatientListData = new ArrayList<>();
    ArrayList<NewPatientCountData> newPatientCountData = new ArrayList<>();

    /**
     * Receives every result that GetDataAsyncTask broadcasts under the report-list action. Only
     * bundles whose "broadcast_type" is "ASYNC_TASK" are forwarded; an intent without extras is
     * ignored.
     */
    private BroadcastReceiver patientListReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                switch (bundle.getString("broadcast_type")) {
                    case "ASYNC_TASK":
                        getAsyncResult(bundle);
                        break;
                }
            }
        }
    };

    /**
     * Setup order matters: preferences must be read before setView, because parentId goes into the
     * first requests. initwidget must also run before the other setup calls, since they all use
     * the views it finds. Any exception in this chain is only logged.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reports);

        try {
            // The application context is used for preferences, toasts and the linear layout
            // managers, so none of them hold on to this activity.
            mContext = getApplicationContext();
            // The preference helper is initialised before the two reads below, which depend on it.
            SharedPreferencesHemoglobin.init(mContext);
            userType = SharedPreferencesHemoglobin.getString("userType", "");
            parentId = SharedPreferencesHemoglobin.getString("userPerentsId", "");

            initwidget();
            setactionbar();
            onclick();
            setView();
        } catch (Exception e) {
            ShowLogToast.ShowLog("Reports Activity Exception ---> " + e.getMessage());
        }
    }

    /**
     * Builds the SKU list adapter over the empty skupatientListData, so dialogBrandsList can later
     * notify it even before any SKU result arrives. When online, it starts three independent
     * requests: the brand list, the doctor list and the new-patient counts with empty dates. Their
     * answers reach getAsyncResult in whatever order they finish, and the first one to arrive
     * hides the progress bar. When offline, only a toast is shown and the lists stay empty.
     */
    private void setView() {

        skuReportListRVAdapter = new ReportListRVAdapter(ReportsActivity.this, skupatientListData);
        rv_sku_wise_list.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        rv_sku_wise_list.setLayoutManager(layoutManager);
        rv_sku_wise_list.setAdapter(skuReportListRVAdapter);
        skuReportListRVAdapter.notifyDataSetChanged();

        if (new ConnectionDetector().isOnline()) {
            ll_progressbar.setVisibility(View.VISIBLE);
            fl_no_list_found.setVisibility(View.GONE);
            // Arguments are positional strings: the brand list takes only parentId, while the
            // doctor list below takes an empty first value followed by parentId.
            new GetDataAsyncTask("viewBrandList", "com.intascertificate.reportList").execute(parentId);

            new GetDataAsyncTask("viewDoctorList", "com.intascertificate.reportList").execute("", parentId);

            try {
                // The same counts request that "View All" and the new-patient tab send: empty
                // start and end dates, then parentId.
                new GetDataAsyncTask("patientDateWiseList", "com.intascertificate.reportList").execute("", "", parentId);
            } catch (Exception e) {
                ShowLogToast.ShowLog("patient date wise list exception--" + e.getMessage());
            }

        } else {
            ll_progressbar.setVisibility(View.GONE);
            ShowLogToast.ShowToast(mContext, _NO_INTERNET_MESSAGE, Toast.LENGTH_LONG);
        }
    }

    /**
     * Requests the SKUs for one brand; getSkuListResponse refills skuListData with the result.
     * When offline it shows the no-internet toast and sends nothing.
     */
    private void setViewSkuList(String brandId) {
        if (new ConnectionDetector().isOnline()) {
            ll_progressbar.setVisibility(View.VISIBLE);
            new GetDataAsyncTask("viewSKUList", "com.intascertificate.reportList").execute(brandId);
        } else {
            ll_progressbar.setVisibility(View.GONE);
            ShowLogToast.ShowToast(mContext, _NO_INTERNET_MESSAGE, Toast.LENGTH_LONG);
        }
    }

    /**
     * Every result first hides the progress bar and then branches on status_code. Status 0, for
     * any request type, shows the empty state, hides the new-patient grid and count panel, and
     * parses the payload as a patient list. Status 1 goes to the parser matching type_async.
     * Status 2 shows a server-error toast. Any other code only hides the progress bar.
     */
    void getAsyncResult(Bundle bundle) {
        ll_progressbar.setVisibility(View.GONE);
        int status_code = bundle.getInt("status_code_async");
        String message = bundle.getString("message_async");
        String data = bundle.getString("object_async");
        String type_async = bundle.getString("type_async");

        switch (status_code) {
            case 0:
                fl_no_list_found.setVisibility(View.VISIBLE);
                rv_report_list.setVisibility(View.GONE);
                fl_view_count.setVisibility(View.GONE);
                viewdatewisePatientCountZero(data, message);
                break;
            case 1:
                fl_no_list_found.setVisibility(View.GONE);
                // These keys must match the first constructor argument passed to GetDataAsyncTask.
                // A type with no case here is dropped after the empty state is hidden.
                switch (type_async) {
                    case "patientDateWiseList":
                        getPatientListResponse(data, message);
                        break;
                    case "patientBrandWiseList":
                        getbrandListResponse(data, message);
                        break;
                    case "patientBrandAndSKUWiseList":
                        getskuWiseListResponse(data, message);
                        break;
                    case "viewBrandList":
                        getBrandListResponse(data, message);
                        break;
                    case "viewSKUList":
                        getSkuListResponse(data, message);
                        break;
                    case "viewDoctorList":
                        getDoctorListResponse(data, message);
                        break;
                    case "patientDoctorWiseList":
                        getDoctorcountListResponse(data, message);
                        break;
                }
                break;
            case 2:
                ShowLogToast.ShowToast(_mContext, _SERVER_ERROR, Toast.LENGTH_SHORT);
                break;
        }
    }

    /**
     * A single doctor-wise response carries two lists, data and patientBrandCountList. Both are
     * cleared and refilled, and each gets a fresh adapter and grid manager. If either field is
     * absent, addAll throws and the catch only logs it, so the views keep their previous adapters
     * while the lists stay cleared or part-filled.
     */
    void getDoctorcountListResponse(String data, String message) {
        try {
            ll_progressbar.setVisibility(View.GONE);
            DoctorWiseCountResponse doctorWiseCountResponse = new Gson().fromJson(data, DoctorWiseCountResponse.class);
            doctorBrandListData.clear();
            patientBrandCountListData.clear();
            doctorBrandListData.addAll(doctorWiseCountResponse.data);
            patientBrandCountListData.addAll(doctorWiseCountResponse.patientBrandCountList);

            doctorBrandCountRVAdapterNew = new DoctorBrandCountRVAdapterNew(this, patientBrandCountListData);
            rv_doctor_brand_count.setHasFixedSize(true);
            GridLayoutManager gridLayoutManagerNew = new GridLayoutManager(this, 1);
            rv_doctor_brand_count.setLayoutManager(gridLayoutManagerNew);
            rv_doctor_brand_count.setAdapter(doctorBrandCountRVAdapterNew);
            doctorBrandCountRVAdapterNew.notifyDataSetChanged();

            doctorBrandRVAdapter = new DoctorBrandRVAdapterNew(this, doctorBrandListData);
            rv_doctor_wise_brand.setHasFixedSize(true);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
            rv_doctor_wise_brand.setLayoutManager(gridLayoutManager);
            rv_doctor_wise_brand.setAdapter(doctorBrandRVAdapter);
            doctorBrandRVAdapter.notifyDataSetChanged();

        } catch (Exception e) {
            ShowLogToast.ShowLog("Doctor List Response Exception ---> " + e.getMessage());
        }
    }

    /**
     * Only refills doctorListData; dialogDoctorList builds its adapter from this list whenever it
     * opens.
     */
    void getDoctorListResponse(String data, String message) {
        try {
            ll_progressbar.setVisibility(View.GONE);
            DoctorListResponse doctorListResponse = new Gson().fromJson(data, DoctorListResponse.class);
            doctorListData.clear();
            doctorListData.addAll(doctorListResponse.data);
        } catch (Exception e) {
            ShowLogToast.ShowLog("Doctor List Response Exception ---> " + e.getMessage());
        }
    }

    /**
     * Handles status 0 for every request type by parsing the payload as a PatientListResponse into
     * patientListData. This is the list the brand-wise adapter holds.
     */
    void viewdatewisePatientCountZero(String data, String message) {
        ll_progressbar.setVisibility(View.GONE);
        PatientListResponse patientListResponse = new Gson().fromJson(data, PatientListResponse.class);
        patientListData.clear();
        patientListData.addAll(patientListResponse.data);
    }

    /**
     * Fills the new-patient count grid, two columns wide, from a fresh adapter each time. Example:
     * six count entries make three rows.
     */
    void getPatientListResponse(String data, String message) {
        try {
            ll_progressbar.setVisibility(View.GONE);
            NewPatientCountResponse newPatientCountResponse = new Gson().fromJson(data, NewPatientCountResponse.class);
            newPatientCountData.clear();
            newPatientCountData.addAll(newPatientCountResponse.data);
            newPatientReportCountRVAdapter = new NewPatientReportCountRVAdapter(this, newPatientCountData);
            rv_report_list.setHasFixedSize(true);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
            rv_report_list.setLayoutManager(gridLayoutManager);
            rv_report_list.setAdapter(newPatientReportCountRVAdapter);
            newPatientReportCountRVAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            ShowLogToast.ShowLog("patient List Response Exception ---> " + e.getMessage());
        }
    }

    /**
     * Shows the brand-wise patient list and its header. For example, a patientCount of 12 sets the
     * header to "Total Patient : 12"; the rows come from data.
     */
    void getbrandListResponse(String data, String message) {
        try {
            ll_progressbar.setVisibility(View.GONE);
            fl_view_count.setVisibility(View.GONE);
            rv_brand_wise.setVisibility(View.VISIBLE);
            PatientListResponse patientListResponse = new Gson().fromJson(data, PatientListResponse.class);
            patientListData.clear();
            patientListData.addAll(patientListResponse.data);

            tv_brand_view_count.setText("Total Patient : " + patientListResponse.patientCount);

            reportListRVAdapter = new ReportListRVAdapter(this, patientListData);
            rv_brand_wise.setHasFixedSize(true);
            LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
            rv_brand_wise.setLayoutManager(layoutManager);
            rv_brand_wise.setAdapter(reportListRVAdapter);
            reportListRVAdapter.notifyDataSetChanged();

        } catch (Exception e) {
            ShowLogToast.ShowLog("brand List Response Exception ---> " + e.getMessage());
        }
    }

    /**
     * The progress bar is already hidden by getAsyncResult. The header count is written even when
     * the list is empty. An empty list shows the shared empty state and hides the SKU list, so
     * zero rows give "Total Patient : 0" plus the empty panel.
     */
    void getskuWiseListResponse(String data, String message) {
        try {
            rv_sku_wise_list.setVisibility(View.VISIBLE);
            fl_no_list_found.setVisibility(View.GONE);

            PatientListResponse patientListResponse = new Gson().fromJson(data, PatientListResponse.class);
            skupatientListData.clear();
            skupatientListData.addAll(patientListResponse.data);
            tv_sku_view_count.setText("Total Patient : " + patientListResponse.patientCount);
            if (skupatientListData.size() > 0) {
                skuReportListRVAdapter = new ReportListRVAdapter(this, skupatientListData);
                rv_sku_wise_list.setHasFixedSize(true);
                LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
                rv_sku_wise_list.setLayoutManager(layoutManager);
                rv_sku_wise_list.setAdapter(skuReportListRVAdapter);
                skuReportListRVAdapter.notifyDataSetChanged();
            } else {
                fl_no_list_found.setVisibility(View.VISIBLE);
                rv_sku_wise_list.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            ShowLogToast.ShowLog("brand and sku wise List Response Exception ---> " + e.getMessage());
        }
    }

    /**
     * Only refills brandListData; the brand dialogs read it when opened.
     */
    void getBrandListResponse(String data, String message) {
        try {
            ll_progressbar.setVisibility(View.GONE);
            BrandListResponse brandListResponse = new Gson().fromJson(data, BrandListResponse.class);
            brandListData.clear();
            brandListData.addAll(brandListResponse.data);
        } catch (Exception e) {
            ShowLogToast.ShowLog("brand List Response Exception ---> " + e.getMessage());
        }
    }

    /**
     * Only refills skuListData; the SKU dialog reads it when opened.
     */
    void getSkuListResponse(String data, String message) {
        try {
            ll_progressbar.setVisibility(View.GONE);

            SkuListResponse skuListResponse = new Gson().fromJson(data, SkuListResponse.class);
            skuListData.clear();
            skuListData.addAll(skuListResponse.data);

        } catch (Exception e) {
            ShowLogToast.ShowLog("Doctor List Response Exception ---> " + e.getMessage());
        }
    }

    /**
     * Wires every click and swipe listener. Both dialogs and the tab frames depend on the fields
     * that initwidget has already found.
     */
    void onclick() {
        // The spinner is stopped at once, and the all-dates counts request is sent again; the
        // refresh does not wait for the result.
        swp_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swp_refresh.setRefreshing(false);
                fl_view_count.setVisibility(View.GONE);
                rv_report_list.setVisibility(View.VISIBLE);
                new GetDataAsyncTask("patientDateWiseList", "com.intascertificate.reportList").execute("", "", parentId);
            }
        });

        // On the brand tab, a swipe only stops the spinner and sends no request.
        swp_refresh_brand_wise.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swp_refresh_brand_wise.setRefreshing(false);
            }
        });

        edt_select_doctor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogDoctorList(edt_select_doctor);
            }
        });

        edt_select_brand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogBrandsList(edt_select_brand, 1);
            }
        });

        // The guard checks the brand field's text rather than strBrandId, so any non-blank text
        // there lets the SKU dialog open.
        edt_select_sku.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(edt_select_brand.getText().toString().trim())) {
                    ShowLogToast.ShowToast(mContext, "Please Select Brand First", Toast.LENGTH_SHORT);
                } else {
                    dialogSkuList(edt_select_sku);
                }
            }
        });

        // On the brand tab, tapping the brand image opens the brand dialog with isSku 0, writing
        // the chosen name into ed_select_brand.
        iv_select_brand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogBrandsList(ed_select_brand, 0);
            }
        });

        // Highlights the new-patient tab, shows its panel and the date-range row, hides the other
        // panels and reloads the all-dates counts.
        fl_new_patient.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fl_new_patient.setBackgroundResource(R.color.lightRed);
                fl_brand_wise.setBackgroundResource(R.drawable.background_frame);
                fl_sku_wise.setBackgroundResource(R.drawable.background_frame);
                fl_doctor_wise.setBackgroundResource(R.drawable.background_frame);
                fl_main_new_patient.setVisibility(View.VISIBLE);
                ll_select_newcase_date.setVisibility(View.VISIBLE);
                fl_main_brand.setVisibility(View.GONE);
                fl_sku_main.setVisibility(View.GONE);
                fl_doctor_main.setVisibility(View.GONE);
                fl_select_brand.setVisibility(View.GONE);
                rv_report_list.setVisibility(View.VISIBLE);
                new GetDataAsyncTask("patientDateWiseList", "com.intascertificate.reportList").execute("", "", parentId);
            }
        });

        // Resets the brand tab to its unselected state: the placeholder image, a zero count, the
        // "Select Brand" label and a hidden list. No request is sent until a brand is picked.
        fl_brand_wise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fl_brand_wise.setBackgroundResource(R.color.lightRed);
                fl_new_patient.setBackgroundResource(R.drawable.background_frame);
                fl_sku_wise.setBackgroundResource(R.drawable.background_frame);
                fl_doctor_wise.setBackgroundResource(R.drawable.background_frame);

                // An empty URL is passed along with the placeholder drawable, so the image falls
                // back to that placeholder.
                MethodUtils.downloadAndShowImage("", iv_select_brand,
                        getResources().getDrawable(R.mipmap.ic_select_brand));

                tv_brand_view_count.setText("Total Patient : 0");
                fl_main_brand.setVisibility(View.VISIBLE);
                fl_main_new_patient.setVisibility(View.GONE);
                fl_sku_main.setVisibility(View.GONE);
                fl_doctor_main.setVisibility(View.GONE);
                ll_select_newcase_date.setVisibility(View.GONE);
                fl_select_brand.setVisibility(View.VISIBLE);
                ed_select_brand.setText("Select Brand");
                ed_select_brand.setTextColor(getResources().getColor(R.color.colorPrimary));
                rv_brand_wise.setVisibility(View.GONE);
            }
        });

        // Only switches panels; the doctor data loads after a doctor is picked in
        // dialogDoctorList.
        fl_doctor_wise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fl_doctor_wise.setBackgroundResource(R.color.lightRed);
                fl_sku_wise.setBackgroundResource(R.drawable.background_frame);
                fl_brand_wise.setBackgroundResource(R.drawable.background_frame);
                fl_new_patient.setBackgroundResource(R.drawable.background_frame);
                fl_doctor_main.setVisibility(View.VISIBLE);
                fl_no_list_found.setVisibility(View.GONE);
                fl_sku_main.setVisibility(View.GONE);
                fl_main_brand.setVisibility(View.GONE);
                fl_main_new_patient.setVisibility(View.GONE);
            }
        });

        // Only switches panels; the SKU data loads after a brand and then an SKU are picked.
        fl_sku_wise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fl_sku_wise.setBackgroundResource(R.color.lightRed);
                fl_brand_wise.setBackgroundResource(R.drawable.background_frame);
                fl_new_patient.setBackgroundResource(R.drawable.background_frame);
                fl_doctor_wise.setBackgroundResource(R.drawable.background_frame);
                fl_sku_main.setVisibility(View.VISIBLE);
                fl_main_brand.setVisibility(View.GONE);
                fl_main_new_patient.setVisibility(View.GONE);
                fl_doctor_main.setVisibility(View.GONE);
            }
        });
        // The start and end fields are filled only by date pickers, in day-month-year order.
        ed_strat_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectDate(ed_strat_date);
            }
        });

        ed_end_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectEndDate(ed_end_date);
            }
        });

        // Loads the new-patient counts between the two picked dates, sent as year-month-day.
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The picker writes an unpadded day-month-year string, which is converted to
                    // year-month-day before sending. If conversion throws, the catch logs it and
                    // no request is sent.
                    String startDate = TimeUtils.convertDDMMYYYYToYYYYMMDD(ed_strat_date.getText().toString());
                    String endDate = TimeUtils.convertDDMMYYYYToYYYYMMDD(ed_end_date.getText().toString());
                    fl_view_count.setVisibility(View.GONE);
                    rv_report_list.setVisibility(View.VISIBLE);
                    new GetDataAsyncTask("patientDateWiseList", "com.intascertificate.reportList").execute(startDate, endDate, parentId);
                } catch (Exception e) {
                    ShowLogToast.ShowLog("patient date wise list exception--" + e.getMessage());
                }
            }
        });

        // Sends the counts request with both dates empty, the same request setView makes on start.
        tv_view_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fl_view_count.setVisibility(View.GONE);
                rv_report_list.setVisibility(View.VISIBLE);
                new GetDataAsyncTask("patientDateWiseList", "com.intascertificate.reportList").execute("", "", parentId);
            }
        });
    }

    /**
     * A new dialog is built on each tap over the current doctorListData. Picking a row stores the
     * doctor id, shows the name, requests that doctor's brand counts with parentId and closes the
     * dialog. The cancel icon only closes the dialog.
     */
    private void dialogDoctorList(EditText editText) {
        Dialog dialog = new Dialog(this);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_doctor_list);
        dialog.show();

        ListView listView = (ListView) dialog.findViewById(R.id.lv_doctor);
        ImageView iv_cancel = (ImageView) dialog.findViewById(R.id.iv_cancel);

        doctorListAdapter = new DoctorListAdapter(this, doctorListData);
        listView.setAdapter(doctorListAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                String doctorName = doctorListData.get(position).doctorName;
                strDoctorId = doctorListData.get(position).doctorId;

                editText.setText(doctorName);
                ShowLogToast.ShowLog("Doctor Id ---> " + strDoctorId);
                new GetDataAsyncTask("patientDoctorWiseList", "com.intascertificate.reportList").execute(strDoctorId, parentId);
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
     * The request sends strBrandId, the SKU id and parentId in that order. The brand id comes from
     * the most recent pick in either brand dialog.
     */
    private void dialogSkuList(EditText editText) {
        Dialog dialog = new Dialog(this);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_sku_list);
        dialog.show();

        GridView gridView = (GridView) dialog.findViewById(R.id.gv_sku);
        ImageView iv_cancel = (ImageView) dialog.findViewById(R.id.iv_cancel);

        skuListAdapter = new SkuListAdapter(this, skuListData);
        gridView.setAdapter(skuListAdapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                String skuName = skuListData.get(position).skuName;
                strSkuId = skuListData.get(position).skuId;

                editText.setText(skuName);
                ShowLogToast.ShowLog("SKU Id ---> " + strSkuId);
                new GetDataAsyncTask("patientBrandAndSKUWiseList", "com.intascertificate.reportList").execute(strBrandId, strSkuId, parentId);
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
     * isSku is 1 when opened from the SKU tab and 0 from the brand tab. In both cases a pick
     * stores the brand id, updates iv_select_brand, clears the SKU field, fetches that brand's SKU
     * list and requests the brand-wise patient list. That puts two requests in flight, whose
     * results can arrive in either order.
     */
    private void dialogBrandsList(EditText editText, int isSku) {
        Dialog dialog = new Dialog(this);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_radio_list);
        dialog.show();

        GridView gridView = (GridView) dialog.findViewById(R.id.gv_brands);
        ImageView iv_cancel = (ImageView) dialog.findViewById(R.id.iv_cancel);

        brandsListAdapter = new BrandsListAdapter(this, brandListData);
        gridView.setAdapter(brandsListAdapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                String brandName = brandListData.get(position).brandName;
                String brandUrl = brandListData.get(position).brandImage;
                strBrandId = brandListData.get(position).brandId;

                ShowLogToast.ShowLog("Brand Id ---> " + strBrandId);

                // A null or empty image URL shows the placeholder directly instead of trying a
                // download.
                if (brandUrl != null && !brandUrl.equals("")) {
                    MethodUtils.downloadAndShowImage(brandUrl, iv_select_brand,
                            getResources().getDrawable(R.mipmap.ic_select_brand));
                } else {
                    iv_select_brand.setImageResource(R.mipmap.ic_select_brand);
                }

                editText.setText(brandName);
                edt_select_sku.setText("");
                setViewSkuList(strBrandId);
                // From the SKU tab, earlier SKU results are cleared in place and hidden, because
                // the new brand makes them stale.
                if (isSku == 1) {
                    skupatientListData.clear();
                    tv_sku_view_count.setText("Total Patient : 0");
                    // The adapter created in setView holds this same list, so this call is enough
                    // to empty the view.
                    skuReportListRVAdapter.notifyDataSetChanged();
                    rv_sku_wise_list.setVisibility(View.GONE);
                }
                new GetDataAsyncTask("patientBrandWiseList", "com.intascertificate.reportList").execute(strBrandId, parentId);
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
     * Requires initwidget to have found the toolbar first; the up arrow enabled here is handled by
     * onSupportNavigateUp.
     */
    private void setactionbar() {
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("Reports");
    }

    /**
     * Finds every view used elsewhere, then sets the start state: new-patient tab highlighted and
     * brand count at zero.
     */
    private void initwidget() {

        toolbar = findViewById(R.id.toolbar);

        fl_new_patient = findViewById(R.id.fl_new_patient);
        fl_brand_wise = findViewById(R.id.fl_brand_wise);
        fl_sku_wise = findViewById(R.id.fl_sku_wise);
        fl_no_list_found = findViewById(R.id.fl_no_list_found);
        fl_view_count = findViewById(R.id.fl_view_count);
        fl_select_brand = findViewById(R.id.fl_select_brand);
        fl_main_new_patient = findViewById(R.id.fl_main_new_patient);
        fl_sku_main = findViewById(R.id.fl_sku_main);
        fl_doctor_main = findViewById(R.id.fl_doctor_main);
        fl_main_brand = findViewById(R.id.fl_main_brand);
        fl_doctor_wise = findViewById(R.id.fl_doctor_wise);

        ed_end_date = findViewById(R.id.ed_end_date);
        ed_select_brand = findViewById(R.id.ed_select_brand);
        ed_strat_date = findViewById(R.id.ed_strat_date);
        tv_ok = findViewById(R.id.tv_ok);
        tv_view_count = findViewById(R.id.tv_view_count);

        swp_refresh = findViewById(R.id.swp_refresh);
        swp_refresh_brand_wise = findViewById(R.id.swp_refresh_brand_wise);
        tv_view_all = findViewById(R.id.tv_view_all);
        tv_brand_wise = findViewById(R.id.tv_brand_wise);
        tv_brand_view_count = findViewById(R.id.tv_brand_view_count);
        tv_sku_view_count = findViewById(R.id.tv_sku_view_count);
        tv_brand_name = findViewById(R.id.tv_brand_name);
        tv_brand_count = findViewById(R.id.tv_brand_count);

        ll_progressbar = findViewById(R.id.ll_progressbar);
        ll_select_newcase_date = findViewById(R.id.ll_select_newcase_date);
        rv_report_list = findViewById(R.id.rv_report_list);
        rv_brand_wise = findViewById(R.id.rv_brand_wise);
        rv_sku_wise_list = findViewById(R.id.rv_sku_wise_list);

        rv_doctor_wise_brand = findViewById(R.id.rv_doctor_wise_brand);
        rv_doctor_brand_count = findViewById(R.id.rv_doctor_brand_count);

        edt_select_brand = findViewById(R.id.edt_select_brand);
        edt_select_sku = findViewById(R.id.edt_select_sku);
        edt_select_doctor = findViewById(R.id.edt_select_doctor);
        iv_select_brand = findViewById(R.id.iv_select_brand);

        tv_brand_view_count.setText("Total Patient : 0");
        fl_new_patient.setBackgroundResource(R.color.lightRed);
    }


    /**
     * Opens a date picker seeded with today's date. DatePicker months start at zero, so one is
     * added: a monthOfYear of 0 is written as 1. Day and month are not zero-padded.
     */
    private void selectDate(final EditText editText) {
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
        mHour = c.get(Calendar.HOUR_OF_DAY);

        DatePickerDialog datePickerDialog = new DatePickerDialog(ReportsActivity.this,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        String date_time = dayOfMonth + "-" + (monthOfYear + 1)
                                + "-" + year;

                        editText.setText(date_time);
                        ShowLogToast.ShowLog("date_time-->" + date_time);
                    }
                }, mYear, mMonth, mDay);
        datePickerDialog.show();
    }

    /**
     * Same as selectDate, used for the end-date field.
     */
    private void selectEndDate(final EditText editText) {
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
        mHour = c.get(Calendar.HOUR_OF_DAY);

        DatePickerDialog datePickerDialog = new DatePickerDialog(ReportsActivity.this,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        String date_time = dayOfMonth + "-" + (monthOfYear + 1)
                                + "-" + year;

                        editText.setText(date_time);
                        ShowLogToast.ShowLog("date_time-->" + date_time);
                    }
                }, mYear, mMonth, mDay);
        datePickerDialog.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_home, menu);
        return true;
    }

    /**
     * The home action opens one of two dashboards depending on userType and consumes the event;
     * other items go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_home) {
            if (userType.equals("3")) {
                startActivity(new Intent(this, DashboardActivity.class));
                overridePendingTransition(R.anim.left_in, R.anim.right_out);
            } else {
                startActivity(new Intent(this, DashboardABMActivity.class));
                overridePendingTransition(R.anim.left_in, R.anim.right_out);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Closes the screen with the same slide-in-from-left animation that the home action uses.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }

    /**
     * The toolbar's up arrow follows the same close path as the back button.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    /**
     * Unregisters the receiver only if onResume registered it, then clears the flag.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (receiverPatientList) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(patientListReceiver);
            receiverPatientList = false;
        }
    }

    /**
     * The filter action matches the second argument given to every GetDataAsyncTask here, which is
     * how results reach patientListReceiver. The receiver stays registered until onDestroy, so
     * results that arrive while paused are still handled.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!receiverPatientList) {
            LocalBroadcastManager.getInstance(this).registerReceiver(patientListReceiver, new IntentFilter("com.intascertificate.reportList"));
            receiverPatientList = true;
        }
    }
}
