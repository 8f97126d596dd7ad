/*
 * Shows one patient's details, case history and hemoglobin chart, and lets the user drop or
 * re-open the case or open the edit and update screens. onResume registers patientListReceiver for
 * the action name that every GetDataAsyncTask here is given, then setView sends a chart request
 * and a patient-detail request. Results come back as bundles that getAsyncResult routes by type to
 * getPatientListResponse, getChartDataListResponse or the drop and re-open handlers. The detail
 * response fills the shared str* fields; setdata copies them into the views, and the call, edit
 * and update actions read them later, so those actions always use whatever the last response held.
 * onCreate must run initwidget before any view is touched, and the receiver stays registered from
 * the first onResume until onDestroy.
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
import android.graphics.DashPathEffect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dalrator.hemoglobin.adapter.PatientHistoryListRVAdapter;
import com.dalrator.hemoglobin.dto.ChartListData;
import com.dalrator.hemoglobin.dto.ChartListResponse;
import com.dalrator.hemoglobin.dto.PatientCashDateList;
import com.dalrator.hemoglobin.dto.ViewPatientListData;
import com.dalrator.hemoglobin.dto.ViewPatientListResponse;
import com.dalrator.hemoglobin.httprequest.GetDataAsyncTask;
import com.dalrator.hemoglobin.utils.ConnectionDetector;
import com.dalrator.hemoglobin.utils.MethodUtils;
import com.dalrator.hemoglobin.utils.SharedPreferencesHemoglobin;
import com.dalrator.hemoglobin.utils.ShowLogToast;
import com.dalrator.hemoglobin.utils.TimeUtils;
import com.dalrator.hemoglobin.utils.Utils;
import com.dalrator.hemoglobin.view.RippleViewColor;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.google.gson.Gson;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Implements Utils so that _mContext, _SERVER_ERROR and _NO_INTERNET_MESSAGE can be used below
 * without qualification.
 */
public class ViewPatientsDetailsActivity extends AppCompatActivity implements Utils
{
    Toolbar toolbar;
    /**
     * Display fields for the latest case, filled only by setdata from the last detail response.
     */
    EditText ed_patient_name, ed_doctor_name, ed_mobile_no, ed_brand, ed_sku, ed_hemoglobin_level, ed_frequency, ed_case_date;
    SwipeRefreshLayout srl_view_patient;
    FrameLayout fl_update_drop_button, ll_re_open, fl_main;
    LinearLayout ll_progressbar, ll_update_drop;
    TextView tv_next_visit, tv_patient_status, tv_drop_reason;
    RippleViewColor rv_update, rv_drop, rv_re_open;
    RecyclerView rv_patient_history;

    ImageView iv_edit_basic_details, iv_edit_current_doze, iv_patient_status;
    CircleImageView civ_patient_image;
    Button btn_call;

    /**
     * True while patientListReceiver is registered; onResume checks it so that repeated resumes
     * register only once, and onDestroy clears it after unregistering.
     */
    boolean receiverPatientList = false;

    /**
     * parentId defaults to empty and is replaced from preferences in onCreate. The other strings
     * stay null until the first detail response arrives, so any action that reads them before then
     * passes null on.
     */
    String parentId = "", strPatientName, strDoctorName, strMobileNo, strHemoglobinLevel, strFrequencyId, strFrequency, strNextVisitDate,
            strBrandId, strBrand, strSkuId, strSku, userType, strPatientImage, strPatientId, strDoctorId, strViewPatientData, strCaseAddDate,
            strDoctorNameAction, strpatientCaseDoesDueDate, strpatientCaseStatus, strpatientCaseDropReason, strPatientCaseId,
            strPatientStatus;

    /**
     * The history list object is kept for the whole activity; each detail response clears and
     * refills it, and a new adapter is built around it.
     */
    PatientHistoryListRVAdapter patientHistoryListRVAdapter;
    ArrayList<PatientCashDateList> patientCashDateLists = new ArrayList<PatientCashDateList>();
    /**
     * Reassigned every time the drop form opens; the submit and cancel listeners close whichever
     * instance is current.
     */
    Dialog dialogDrop;
    /**
     * Shown while a drop or re-open request runs; getAsyncResult dismisses it when the answer comes
     * back.
     */
    ProgressDialog progressDialog;
    Context mContext;

    //-----MPAndroid Chart--------
    LineChart mplannedchart;
    /**
     * Points from the chart response. Index i becomes x value i, and xLabel holds the month text
     * for the same index.
     */
    ArrayList<ChartListData> chartListData = new ArrayList<ChartListData>();
    ArrayList<String> xLabel = new ArrayList<String>();

    /**
     * Today's date, read when the drop-date field is tapped and used as the picker's starting
     * selection.
     */
    private int mYear, mMonth, mDay, mHour, mMinute;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        try
        {
            // The layout must be set before initwidget looks up views.
            setContentView(R.layout.activity_view_patients_details);

            // The application context serves preferences and toasts; dialogs below use the
            // activity because they need a window.
            mContext = getApplicationContext();
            SharedPreferencesHemoglobin.init(mContext);

            // userType decides whether the edit and case actions appear and which dashboard Home
            // opens; parentId is sent with both detail and chart requests.
            userType = SharedPreferencesHemoglobin.getString("userType", "");
            parentId = SharedPreferencesHemoglobin.getString("userPerentsId", "");
            ShowLogToast.ShowLog("userType---" + userType);

            // Order matters: views are found first, then the extras are read, then the toolbar
            // title is built from strDoctorNameAction.
            initwidget();
            getintent();
            setactionbar();
        }
        catch (Exception e)
        {
            // A failure here is only logged, so the screen can be left partly set up.
            ShowLogToast.ShowLog("View Patients Details Activity Exception ---> " + e.getMessage());
        }
    }

    /**
     * Makes a view blink: alpha runs from 0 to 1 over 500 ms after a 20 ms offset, then reverses,
     * repeating forever, so one fade-in and fade-out takes about a second. setdata calls it on
     * every detail response, which starts a new animation.
     */
    private void setanimation(TextView textView)
    {
        Animation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(500); //You can manage the blinking time with this parameter
        anim.setStartOffset(20);
        anim.setRepeatMode(Animation.REVERSE);
        anim.setRepeatCount(Animation.INFINITE);
        textView.startAnimation(anim);
    }

    /**
     * patientId keys every request; strDoctorNameaction only feeds the toolbar title. A missing
     * extra leaves the field null.
     */
    private void getintent()
    {
        strPatientId = getIntent().getStringExtra("patientId");
        strDoctorNameAction = getIntent().getStringExtra("strDoctorNameaction");
    }

    /**
     * Reloads the whole screen: it binds the listeners again, requests chart data, then requests
     * patient details if online. It runs from onResume, pull-to-refresh and after a drop, so
     * coming back from an edit screen always fetches fresh data.
     */
    private void setView()
    {
        onclick();
        // The chart request goes out before the connectivity check, so it is sent even when the
        // detail request is skipped.
        setChartApi();
        // The progress bar stays up until getAsyncResult hides it, which happens on the first
        // result from either request.
        ll_progressbar.setVisibility(View.VISIBLE);
        ConnectionDetector cd = new ConnectionDetector();

        if (cd.isOnline())
        {
            ll_progressbar.setVisibility(View.VISIBLE);
            // The first argument is the type that getAsyncResult switches on; the second is the
            // broadcast action patientListReceiver is registered for.
            GetDataAsyncTask asyncTask = new GetDataAsyncTask("patientEditList", "com.intascertificate.viewpatientlist");
            // Arguments are the patient id, then parentId.
            asyncTask.execute(strPatientId, parentId);
        }
        else
        {
            ll_progressbar.setVisibility(View.GONE);
            ShowLogToast.ShowToast(mContext, Utils._NO_INTERNET_MESSAGE, Toast.LENGTH_LONG);
        }
    }

    /**
     * Requests the hemoglobin series; the answer comes back through getAsyncResult with type
     * patientCaseHemoglobinLevel.
     */
    public void setChartApi()
    {
        GetDataAsyncTask asyncTask = new GetDataAsyncTask("patientCaseHemoglobinLevel", "com.intascertificate.viewpatientlist");
        asyncTask.execute(strPatientId, parentId);
    }

    /**
     * The single entry point for every task result that patientListReceiver delivers. Status 1
     * routes by type_async; 0 shows the message carried in the bundle; 2 shows the shared
     * server-error text; any other code does nothing beyond hiding the progress bar.
     */
    void getAsyncResult(Bundle extras)
    {
        ll_progressbar.setVisibility(View.GONE);
        int statusCodeAsync = extras.getInt("status_code_async");
        String strMessageAsync = extras.getString("message_async");
        String strObjectAsync = extras.getString("object_async");
        String strTypeAsync = extras.getString("type_async");

        // A status 0 or 2 result leaves fields and views as they were, so the screen keeps showing
        // the previous data. A refused or failed Drop or Re-open also takes down its "Please wait..."
        // dialog.
        switch (statusCodeAsync)
        {
            case 0:
                if (progressDialog != null)
                    progressDialog.dismiss();
                ShowLogToast.ShowToast(_mContext, strMessageAsync, Toast.LENGTH_SHORT);
                break;

            case 2:
                if (progressDialog != null)
                    progressDialog.dismiss();
                ShowLogToast.ShowToast(_mContext, _SERVER_ERROR, Toast.LENGTH_SHORT);
                break;

            case 1:

                // A status 1 result with a type not listed here is dropped without any message.
                switch (strTypeAsync)
                {
                    case "patientEditList":
                        getPatientListResponse(strObjectAsync, strMessageAsync);
                        break;

                    case "patientCaseDrop":
                        getPatientCaseDropResponse(strObjectAsync, strMessageAsync);
                        break;

                    case "patientCaseReOpen":
                        if (progressDialog != null)
                            progressDialog.dismiss();
                        ShowLogToast.ShowToast(_mContext, strMessageAsync, Toast.LENGTH_SHORT);
                        // After a re-open the screen closes instead of reloading; the next visit
                        // fetches the new state.
                        onBackPressed();
                        break;

                    case "patientCaseHemoglobinLevel":
                        getChartDataListResponse(strObjectAsync, strMessageAsync);
                        break;
                }
                break;

            default:
                break;
        }
    }

    /**
     * Parses the detail JSON and copies patient and latest-case fields into the shared strings. It
     * then rebuilds the history list, sets button visibility by user type and status, and calls
     * setdata. Any exception, such as a missing data or patientLastDateData object, stops the
     * method at that point and is only logged, so the views keep their previous content.
     */
    void getPatientListResponse(String strObjectAsync, String message)
    {
        try
        {
            ll_progressbar.setVisibility(View.GONE);
            ViewPatientListResponse patientListResponse = new Gson().fromJson(strObjectAsync, ViewPatientListResponse.class);
            ViewPatientListData listData = patientListResponse.data;
            // The data object is serialised back to JSON so the update screen receives it whole as
            // the PatientData extra.
            strViewPatientData = new Gson().toJson(listData);

            strPatientName = patientListResponse.data.patientName;
            strDoctorName = patientListResponse.data.doctorName;
            strMobileNo = patientListResponse.data.patientMobileNo;
            strPatientImage = patientListResponse.data.patientImage;
            strDoctorId = patientListResponse.data.doctorId;

            // Case fields come from the latest case, patientLastDateData, not from the history
            // list.
            strFrequencyId = patientListResponse.data.patientLastDateData.patientCaseFrequency;
            strFrequency = patientListResponse.data.patientLastDateData.patientCaseFrequencyName;
            strHemoglobinLevel = patientListResponse.data.patientLastDateData.patientCaseHemoglobinLevel;
            strNextVisitDate = patientListResponse.data.patientLastDateData.patientCaseNextVisitDate;

            strSkuId = patientListResponse.data.patientLastDateData.patientCaseSuv;
            strSku = patientListResponse.data.patientLastDateData.patientCaseSuvName;
            strpatientCaseDoesDueDate = patientListResponse.data.patientLastDateData.patientCaseDoesDueDate;
            strpatientCaseDropReason = patientListResponse.data.patientLastDateData.patientCaseDropReason;
            strpatientCaseStatus = patientListResponse.data.patientLastDateData.patientCaseDoesDueStatus;

            strBrandId = patientListResponse.data.patientLastDateData.brandId;
            strBrand = patientListResponse.data.patientLastDateData.brandName;
            strCaseAddDate = patientListResponse.data.patientLastDateData.patientCaseDate;
            strPatientCaseId = patientListResponse.data.patientLastDateData.patientCaseId;

            strPatientStatus = patientListResponse.data.patientStatus;

            // Cleared first so that a refresh replaces the history instead of appending to it.
            patientCashDateLists.clear();
            patientCashDateLists.addAll(patientListResponse.data.patientCashDateList);
            patientHistoryListRVAdapter = new PatientHistoryListRVAdapter(this, patientCashDateLists);
            rv_patient_history.setHasFixedSize(true);
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(mContext);
            rv_patient_history.setLayoutManager(mLayoutManager);
            rv_patient_history.setAdapter(patientHistoryListRVAdapter);
            patientHistoryListRVAdapter.notifyDataSetChanged();

            // An empty reason hides the label; any other value is shown after a "Drop Reason : "
            // prefix.
            if (strpatientCaseDropReason.equals(""))
            {
                tv_drop_reason.setVisibility(View.GONE);
            }
            else
            {
                tv_drop_reason.setVisibility(View.VISIBLE);
                tv_drop_reason.setText("Drop Reason : " + strpatientCaseDropReason);
            }

            // Only userType "3" sees the edit icons and case actions. For that user, status "1"
            // shows update and drop, and any other status shows re-open instead; every other user
            // type sees none of them.
            if (userType.equals("3"))
            {
                iv_edit_basic_details.setVisibility(View.VISIBLE);
                iv_edit_current_doze.setVisibility(View.VISIBLE);
                fl_update_drop_button.setVisibility(View.VISIBLE);

                if (strPatientStatus.equals("1"))
                {
                    fl_update_drop_button.setVisibility(View.VISIBLE);
                    ll_re_open.setVisibility(View.GONE);
                }
                else
                {
                    fl_update_drop_button.setVisibility(View.GONE);
                    ll_re_open.setVisibility(View.VISIBLE);
                }
            }
            else
            {
                iv_edit_basic_details.setVisibility(View.GONE);
                iv_edit_current_doze.setVisibility(View.GONE);
                fl_update_drop_button.setVisibility(View.GONE);
                ll_re_open.setVisibility(View.GONE);
            }

            // setdata runs last because it reads the fields assigned above.
            setdata();

        }
        catch (Exception e)
        {
            ShowLogToast.ShowLog("Doctor List Response Exception ---> " + e.getMessage());
        }
    }

    /**
     * After a drop, closes the wait dialog and reloads the screen so that status, drop reason and
     * buttons reflect the data fetched again.
     */
    void getPatientCaseDropResponse(String strObjectAsync, String message)
    {
        try
        {
            ll_progressbar.setVisibility(View.GONE);
            progressDialog.dismiss();
            setView();
        }
        catch (Exception e)
        {
            ShowLogToast.ShowLog("Patient Case Drop Exception ---> " + e.getMessage());
        }
    }

    /**
     * Replaces chartListData with the response, builds the series, then styles the chart.
     * setProperty builds the labels from chartListData, so it must run after the clear and refill.
     */
    void getChartDataListResponse(String strObjectAsync, String message)
    {
        try
        {
            chartListData.clear();
            ChartListResponse chartListResponse = new Gson().fromJson(strObjectAsync, ChartListResponse.class);
            chartListData.addAll(chartListResponse.data);
            setData(mplannedchart);
            setProperty();

        }
        catch (Exception e)
        {
            ShowLogToast.ShowLog("chartListData Exception--" + e.getMessage());
        }
    }

    /**
     * Styles the chart and rebuilds xLabel from the current points. The formatter reads xLabel
     * each time labels are drawn, so a refresh changes the labels without a new formatter.
     */
    void setProperty()
    {
        try
        {
            // no description text
            mplannedchart.getDescription().setEnabled(false);
            // Scaling and pinch zoom are off and only the left axis is shown, so the chart stays a
            // fixed overview.
            mplannedchart.setScaleEnabled(false);
            mplannedchart.getAxisLeft().setDrawGridLines(false);
            mplannedchart.getXAxis().setDrawGridLines(false);

            mplannedchart.setMaxVisibleValueCount(60);
            mplannedchart.setPinchZoom(false);
            mplannedchart.setDrawGridBackground(false);
            mplannedchart.getAxisRight().setEnabled(false);

            XAxis xAxis = mplannedchart.getXAxis();

            // Labels stay in the same order as the entries in setData, so label i names x value i.
            xLabel.clear();
            for (int i = 0; i < chartListData.size(); i++)
            {
                xLabel.add(chartListData.get(i).patientCaseMonth);
            }

            xAxis.setValueFormatter(new ValueFormatter()
            {
                @Override
                public String getFormattedValue(float value)
                {
                    try
                    {
                        // Maps an x value to its month by index. With three points, value 2
                        // returns xLabel.get(2), and value 3 or higher fails this test and returns
                        // "0"; a negative value passes the test, throws in get, and also falls
                        // through to "0".
                        if (xLabel.size() > value)
                        {
                            return xLabel.get((int) value);
                        }

                    }
                    catch (Exception e)
                    {

                    }

                    return "0";
                }
            });

            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.setDrawGridLines(false);
            // A step of 1 keeps axis values on whole numbers, so the int cast in the formatter
            // lands on an entry index.
            xAxis.setGranularity(1f); // only intervals of 1

            // Asks for seven x labels, and eight y labels below without forcing that count.
            xAxis.setLabelCount(7);

            YAxis leftAxis = mplannedchart.getAxisLeft();
            leftAxis.setLabelCount(8, false);
            leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
            leftAxis.setSpaceTop(15f);
            // The y axis starts at zero, with 15 percent space kept above the highest level.
            leftAxis.setAxisMinimum(0f);

            Legend l = mplannedchart.getLegend();
            l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
            l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
            l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
            l.setDrawInside(false);
            l.setForm(Legend.LegendForm.SQUARE);
            l.setFormSize(9f);
            l.setTextSize(11f);
            l.setXEntrySpace(4f);
        }
        catch (Exception e)
        {
            ShowLogToast.ShowLog("Graph property set-->---" + e.getMessage());
        }
    }

    /**
     * Builds one entry per point, with the list index as x and the parsed hemoglobin level as y.
     * If the chart already holds a dataset, its values are replaced and the chart notified;
     * otherwise a styled dataset is created and attached. A level that does not parse as a float
     * throws, the exception is logged, and the chart keeps its previous data.
     */
    private void setData(LineChart chart)
    {
        try
        {
            ArrayList<Entry> values = new ArrayList<>();

            for (int i = 0; i < chartListData.size(); i++)
            {
                // For levels "9.5" and "10.2" this yields entries (0, 9.5) and (1, 10.2).
                values.add(new Entry(i, Float.parseFloat(chartListData.get(i).patientCaseHemoglobinLevel)));
            }

            LineDataSet set1;

            // Reusing the first dataset keeps its styling across refreshes, so the style block
            // below runs only on the first load.
            if (chart.getData() != null && chart.getData().getDataSetCount() > 0)
            {
                set1 = (LineDataSet) chart.getData().getDataSetByIndex(0);
                set1.setValues(values);
                chart.getData().notifyDataChanged();
                chart.notifyDataSetChanged();
            }
            else
            {
                // create a dataset and give it a type
                set1 = new LineDataSet(values, "Hemoglobin level");

                set1.setDrawIcons(false);

                set1.enableDashedLine(0, 0, 0);
                set1.enableDashedHighlightLine(10f, 5f, 0f);

                set1.setColor(getResources().getColor(R.color.colorPrimary));
                set1.setCircleColor(getResources().getColor(R.color.colorPrimary));

                // line thickness and point size
                set1.setLineWidth(1.5f);
                set1.setCircleRadius(3f);

                // draw points as solid circles
                set1.setDrawCircleHole(false);

                // text size of values
                set1.setValueTextSize(9f);

                // no filled area
                set1.setDrawFilled(false);

                set1.setFormLineWidth(1f);
                set1.setFormLineDashEffect(new DashPathEffect(new float[]{10f, 5f}, 0f));
                set1.setFormSize(15.f);

                if (com.github.mikephil.charting.utils.Utils.getSDKInt() >= Build.VERSION_CODES.JELLY_BEAN_MR2)
                {
                    // fill drawable only supported on api level 18 and above
                    Drawable drawable = ContextCompat.getDrawable(this, R.drawable.ic_launcher_background);
                    set1.setFillDrawable(drawable);
                }
                else
                {
                    set1.setFillColor(getResources().getColor(R.color.colorPrimary));
                }

                ArrayList<ILineDataSet> dataSets = new ArrayList<>();
                dataSets.add(set1); // add the data sets

                // create a data object with the data sets
                LineData data = new LineData(dataSets);

                // set data
                chart.setData(data);

                chart.invalidate();
                chart.refreshDrawableState();
            }
        }
        catch (Exception e)
        {
            ShowLogToast.ShowLog("chart data Exception---" + e.getMessage());
        }
    }


    /**
     * Copies the shared fields into the views and sets the status text, colour and icon. Dates
     * arrive as year-month-day and are shown as day-month-year through TimeUtils. Both the status
     * and next-visit labels start blinking again on every call.
     */
    private void setdata()
    {
        try
        {
            ed_patient_name.setText(strPatientName);
            ed_doctor_name.setText(strDoctorName);
            ed_mobile_no.setText(strMobileNo);
            ed_brand.setText(strBrand);
            ed_sku.setText(strSku);
            ed_hemoglobin_level.setText(strHemoglobinLevel);
            ed_frequency.setText(strFrequency);
            tv_next_visit.setText("Next Visit : " + TimeUtils.convertYYYYMMDDToDDMMYYYY(strNextVisitDate));
            ed_case_date.setText(TimeUtils.convertYYYYMMDDToDDMMYYYY(strCaseAddDate));

            if (strPatientStatus.equals("1"))
            {
                tv_patient_status.setText("Active");
                tv_patient_status.setTextColor(ContextCompat.getColor(mContext, R.color.patientGreen));
                iv_patient_status.setImageResource(R.mipmap.ic_active);
            }
            else
            {
                // Shows the re-open row only to userType "3", as getPatientListResponse does.
                if (userType.equals("3"))
                    ll_re_open.setVisibility(View.VISIBLE);
                iv_patient_status.setImageResource(R.mipmap.ic_drop);
                tv_patient_status.setText("Drop");
                tv_patient_status.setTextColor(ContextCompat.getColor(mContext, R.color.patientRed));
            }

            setanimation(tv_patient_status);
            setanimation(tv_next_visit);

            // The image is fetched only when its value is non-empty; otherwise the view keeps its
            // current image.
            if (!strPatientImage.equals(""))
            {
                MethodUtils.downloadAndShowImage(strPatientImage, civ_patient_image, getResources().getDrawable(R.mipmap.ic_launcher_round));
            }
        }
        catch (Exception e)
        {
            ShowLogToast.ShowLog("SetData Exception ---> " + e.getMessage());
        }
    }

    /**
     * Binds every click and refresh listener. setView calls it on each reload, and setting a
     * listener replaces the previous one, so handlers do not pile up.
     */
    private void onclick()
    {
        btn_call.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                // ACTION_DIAL only opens the dialer with the number filled in and does not place
                // the call.
                intent.setData(Uri.parse("tel:" + strMobileNo));
                startActivity(intent);
            }
        });

        srl_view_patient.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                setView();

                // The swipe spinner stops at once; the progress bar started by setView shows the
                // load instead.
                srl_view_patient.setRefreshing(false);
            }
        });

        rv_update.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Intent i = new Intent(ViewPatientsDetailsActivity.this, UpdatePatientsDataDetailActivity.class);
                // Passes the whole detail object captured in getPatientListResponse, so this needs
                // at least one detail response first.
                i.putExtra("PatientData", strViewPatientData);
                startActivity(i);
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
            }
        });

        rv_drop.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                dialogDropPatient();
            }
        });

        rv_re_open.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(ViewPatientsDetailsActivity.this);
                builder.setMessage("Are you sure you want to re-open this case?");
                builder.setCancelable(true);

                // On Yes the confirmation closes, then the re-open request is sent if online;
                // offline, only a toast appears and nothing is sent.
                builder.setPositiveButton(
                        "Yes",
                        new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int id)
                            {
                                dialog.cancel();

                                ConnectionDetector cd = new ConnectionDetector();

                                if (cd.isOnline())
                                {
                                    try
                                    {
                                        progressDialog = new ProgressDialog(ViewPatientsDetailsActivity.this);
                                        progressDialog.setMessage("Please wait...");
                                        progressDialog.setCancelable(false);
                                        progressDialog.show();
                                        GetDataAsyncTask asyncTask = new GetDataAsyncTask("patientCaseReOpen", "com.intascertificate.viewpatientlist");
                                        // Re-open sends only the patient id, unlike the detail and
                                        // chart requests, which also send parentId.
                                        asyncTask.execute(strPatientId);
                                        dialog.dismiss();
                                    }
                                    catch (Exception e)
                                    {
                                        ShowLogToast.ShowLog(e.getMessage());
                                    }
                                }
                                else
                                {
                                    ShowLogToast.ShowToast(_mContext, Utils._NO_INTERNET_MESSAGE, Toast.LENGTH_LONG);
                                }
                            }
                        });

                builder.setNegativeButton(
                        "No",
                        new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int id)
                            {
                                dialog.cancel();
                                progressDialog = new ProgressDialog(ViewPatientsDetailsActivity.this);
                                progressDialog.dismiss();
                            }
                        });

                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }
        });

        iv_edit_basic_details.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Intent i = new Intent(ViewPatientsDetailsActivity.this, EditPatientActivity.class);
                // Type "0" with title Basic Details and type "1" with title Current Dose open the
                // same edit screen, which shows its basic-details section for "0" and its
                // current-dose section otherwise.
                i.putExtra("type", "0");
                i.putExtra("patientId", strPatientId);
                i.putExtra("patientName", strPatientName);
                i.putExtra("doctorId", strDoctorId);
                i.putExtra("patientMobileNo", strMobileNo);
                i.putExtra("brandId", strBrandId);
                i.putExtra("strDoctorName", strDoctorName);
                i.putExtra("strBrand", strBrand);
                i.putExtra("strSkuId", strSkuId);
                i.putExtra("strSku", strSku);
                i.putExtra("strFrequencyId", strFrequencyId);
                i.putExtra("strFrequency", strFrequency);
                i.putExtra("strHemoglobinLevel", strHemoglobinLevel);
                i.putExtra("strCaseAddDate", strCaseAddDate);
                i.putExtra("strNextVisitDate", strNextVisitDate);
                i.putExtra("patientCaseId", strPatientCaseId);
                i.putExtra("patientImage", strPatientImage);
                i.putExtra("patientCaseDoesDueDate", strpatientCaseDoesDueDate);
                i.putExtra("patientCaseStatus", strpatientCaseStatus);

                i.putExtra("titleName", "Basic Details");

                startActivity(i);
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
            }
        });

        iv_edit_current_doze.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Intent i = new Intent(ViewPatientsDetailsActivity.this, EditPatientActivity.class);
                i.putExtra("type", "1");
                i.putExtra("patientId", strPatientId);
                i.putExtra("patientName", strPatientName);
                i.putExtra("doctorId", strDoctorId);
                i.putExtra("patientMobileNo", strMobileNo);
                i.putExtra("brandId", strBrandId);
                i.putExtra("strDoctorName", strDoctorName);
                i.putExtra("strBrand", strBrand);
                i.putExtra("strSkuId", strSkuId);
                i.putExtra("strSku", strSku);
                i.putExtra("strFrequencyId", strFrequencyId);
                i.putExtra("strFrequency", strFrequency);
                i.putExtra("strHemoglobinLevel", strHemoglobinLevel);
                i.putExtra("strCaseAddDate", strCaseAddDate);
                i.putExtra("strNextVisitDate", strNextVisitDate);
                i.putExtra("patientCaseId", strPatientCaseId);
                i.putExtra("patientImage", strPatientImage);
                i.putExtra("patientCaseDoesDueDate", strpatientCaseDoesDueDate);
                i.putExtra("patientCaseStatus", strpatientCaseStatus);

                i.putExtra("titleName", "Current Dose");

                startActivity(i);
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
            }
        });
    }

    /**
     * Shows the drop form with hemoglobin, a drop date chosen from a picker, and a reason. Submit
     * checks them in that order and stops at the first empty one, then asks for confirmation
     * before sending the request.
     */
    private void dialogDropPatient()
    {
        dialogDrop = new Dialog(ViewPatientsDetailsActivity.this);
        dialogDrop.setCancelable(true);
        dialogDrop.setContentView(R.layout.dialog_drop_patient);
        // The dialog spans the screen width while its height follows the content.
        dialogDrop.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialogDrop.show();

        final EditText dialog_ed_hemoglobin_level = dialogDrop.findViewById(R.id.dialog_ed_hemoglobin_level);
        final EditText dialog_ed_drop_date = dialogDrop.findViewById(R.id.dialog_ed_drop_date);
        final EditText dialog_ed_drop_reason = dialogDrop.findViewById(R.id.dialog_ed_drop_reason);
        ImageView ivCancel = dialogDrop.findViewById(R.id.iv_cancel);
        RippleViewColor dialog_rv_submit = dialogDrop.findViewById(R.id.dialog_rv_submit);


        dialog_ed_drop_date.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                // Get Current Date
                final Calendar c = Calendar.getInstance();
                // The picker opens on today each time, not on a date chosen earlier.
                mYear = c.get(Calendar.YEAR);
                mMonth = c.get(Calendar.MONTH);
                mDay = c.get(Calendar.DAY_OF_MONTH);
                mHour = c.get(Calendar.HOUR_OF_DAY);

                DatePickerDialog datePickerDialog = new DatePickerDialog(ViewPatientsDetailsActivity.this,
                        new DatePickerDialog.OnDateSetListener()
                        {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth)
                            {
                                // monthOfYear is zero-based, so day 5 with monthOfYear 2 gives
                                // "5-3-" followed by the year; day and month are not zero-padded.
                                String date_time = dayOfMonth + "-" + (monthOfYear + 1) + "-" + year;
                                dialog_ed_drop_date.setText(date_time);
                                ShowLogToast.ShowLog("date_time-->" + date_time);
                            }
                        }, mYear, mMonth, mDay);
                datePickerDialog.show();
            }
        });

        dialog_rv_submit.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                try
                {
                    String strDialogHemoglobin = dialog_ed_hemoglobin_level.getText().toString().trim();
                    String strDialogDropDate = dialog_ed_drop_date.getText().toString().trim();
                    String strDialogreason = dialog_ed_drop_reason.getText().toString().trim();

                    ShowLogToast.ShowLog("Hemoglobin ---> " + strDialogHemoglobin);
                    ShowLogToast.ShowLog("Drop Date ---> " + strDialogDropDate);

                    // An empty hemoglobin or reason field gets an inline error and focus; an empty
                    // date only gets a toast because the field is filled by the picker.
                    if (TextUtils.isEmpty(strDialogHemoglobin))
                    {
                        dialog_ed_hemoglobin_level.setError("Enter Hemoglobin Level");
                        dialog_ed_hemoglobin_level.requestFocus();
                    }
                    else if (TextUtils.isEmpty(strDialogDropDate))
                    {
                        ShowLogToast.ShowToast(mContext, "Select Drop Date", Toast.LENGTH_SHORT);
                    }
                    else if (TextUtils.isEmpty(strDialogreason))
                    {
                        dialog_ed_drop_reason.setError("Enter Drop Reason");
                        dialog_ed_drop_reason.requestFocus();
                    }
                    else
                    {
                        AlertDialog.Builder builder = new AlertDialog.Builder(ViewPatientsDetailsActivity.this);
                        builder.setMessage("Are you sure you want to drop this patient?");
                        builder.setCancelable(true);

                        builder.setPositiveButton(
                                "Yes",
                                new DialogInterface.OnClickListener()
                                {
                                    public void onClick(DialogInterface dialog, int id)
                                    {
                                        ConnectionDetector cd = new ConnectionDetector();

                                        if (cd.isOnline())
                                        {
                                            try
                                            {
                                                progressDialog = new ProgressDialog(ViewPatientsDetailsActivity.this);
                                                progressDialog.setMessage("Please wait...");
                                                progressDialog.setCancelable(false);
                                                progressDialog.show();
                                                GetDataAsyncTask asyncTask = new GetDataAsyncTask("patientCaseDrop", "com.intascertificate.viewpatientlist");
                                                // Arguments are the patient id, hemoglobin, drop
                                                // date converted back to year-month-day, and reason,
                                                // in that order.
                                                asyncTask.execute(strPatientId, strDialogHemoglobin, TimeUtils.convertDDMMYYYYToYYYYMMDD(strDialogDropDate), strDialogreason);
                                                // The form closes only after the task has started;
                                                // offline, it stays open with the entered values.
                                                dialogDrop.cancel();
                                            }
                                            catch (Exception e)
                                            {
                                                ShowLogToast.ShowLog(e.getMessage());
                                            }
                                        }
                                        else
                                        {
                                            ShowLogToast.ShowToast(_mContext, _NO_INTERNET_MESSAGE, Toast.LENGTH_LONG);
                                        }
                                    }
                                });

                        builder.setNegativeButton(
                                "No",
                                new DialogInterface.OnClickListener()
                                {
                                    public void onClick(DialogInterface dialog, int id)
                                    {
                                        dialog.cancel();
                                        progressDialog = new ProgressDialog(ViewPatientsDetailsActivity.this);
                                        progressDialog.dismiss();
                                    }
                                });

                        AlertDialog alertDialog = builder.create();
                        alertDialog.show();
                    }
                }
                catch (Exception e)
                {
                    ShowLogToast.ShowLog("Patient Drop Dialog Exception ---> " + e.getMessage());
                }
            }
        });

        ivCancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                dialogDrop.cancel();
            }
        });
    }

    /**
     * The title is the doctor-name extra followed by " - Patients"; if the extra is absent, string
     * concatenation prints "null" in its place.
     */
    private void setactionbar()
    {
        setSupportActionBar(toolbar);
        final ActionBar supportActionBar = getSupportActionBar();
        // getSupportActionBar is non-null only because setSupportActionBar ran just before with
        // the toolbar from initwidget.
        supportActionBar.setDisplayHomeAsUpEnabled(true);
        supportActionBar.setTitle(strDoctorNameAction + " - Patients");
    }

    /**
     * Looks up every view; it must run before setactionbar, setView or any response handler, all
     * of which use these fields.
     */
    private void initwidget()
    {
        toolbar = findViewById(R.id.toolbar);
        ll_progressbar = findViewById(R.id.ll_progressbar);
        rv_update = findViewById(R.id.rv_update);
        rv_drop = findViewById(R.id.rv_drop);
        rv_re_open = findViewById(R.id.rv_re_open);

        ed_patient_name = findViewById(R.id.ed_patient_name);
        ed_doctor_name = findViewById(R.id.ed_doctor_name);
        ed_mobile_no = findViewById(R.id.ed_mobile_no);
        ed_brand = findViewById(R.id.ed_brand);
        ed_sku = findViewById(R.id.ed_sku);
        ed_hemoglobin_level = findViewById(R.id.ed_hemoglobin_level);
        ed_frequency = findViewById(R.id.ed_frequency);
        ed_case_date = findViewById(R.id.ed_case_date);

        fl_main = findViewById(R.id.fl_main);

        fl_update_drop_button = findViewById(R.id.fl_update_drop_button);
        tv_next_visit = findViewById(R.id.tv_next_visit);
        tv_patient_status = findViewById(R.id.tv_patient_status);
        tv_drop_reason = findViewById(R.id.tv_drop_reason);

        civ_patient_image = findViewById(R.id.civ_patient_image);
        iv_edit_basic_details = findViewById(R.id.iv_edit_basic_details);
        iv_edit_current_doze = findViewById(R.id.iv_edit_current_doze);
        iv_patient_status = findViewById(R.id.iv_patient_status);
        btn_call = findViewById(R.id.btn_call);

        ll_update_drop = findViewById(R.id.ll_update_drop);
        ll_re_open = findViewById(R.id.ll_re_open);
        rv_patient_history = findViewById(R.id.rv_patient_history);

        srl_view_patient = findViewById(R.id.srl_view_patient);

        mplannedchart = findViewById(R.id.linechart);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.menu_home, menu);
        return true;
    }

    /**
     * Home opens DashboardActivity for userType "3" and DashboardABMActivity for every other type;
     * this screen is not finished.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        if (id == R.id.action_home)
        {
            if (userType.equals("3"))
            {
                Intent homepage = new Intent(this, DashboardActivity.class);
                startActivity(homepage);
                overridePendingTransition(R.anim.left_in, R.anim.right_out);
            }
            else
            {
                Intent homepage = new Intent(this, DashboardABMActivity.class);
                startActivity(homepage);
                overridePendingTransition(R.anim.left_in, R.anim.right_out);
            }

            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Closes the screen and plays the reverse slide. The re-open handler and the toolbar up arrow
     * also end here.
     */
    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }

    @Override
    public boolean onSupportNavigateUp()
    {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    /**
     * Unregisters the receiver only if onResume registered it, and clears the flag so the state
     * stays consistent.
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        if (receiverPatientList)
        {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(patientListReceiver);
            receiverPatientList = false;
        }
    }


    /**
     * --------------------------------------------Receiver for AsyncTask result--------------------------------------------
     **/
    private BroadcastReceiver patientListReceiver = new BroadcastReceiver()
    {
        // Ignores intents without extras and any broadcast_type other than ASYNC_TASK; matching
        // bundles go to getAsyncResult.
        @Override
        public void onReceive(Context context, Intent intent)
        {
            Bundle bundle = intent.getExtras();
            if (bundle != null)
            {
                String strbroadCastType = bundle.getString("broadcast_type");
                switch (strbroadCastType)
                {
                    case "ASYNC_TASK":
                        getAsyncResult(bundle);
                        break;

                    default:
                        break;
                }
            }
        }
    };

    /**
     * Registers the receiver before setView sends requests so that their results can be received,
     * then reloads the screen on every resume.
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        if (!receiverPatientList)
        {
            LocalBroadcastManager.getInstance(this).registerReceiver(patientListReceiver, new IntentFilter("com.intascertificate.viewpatientlist"));
            receiverPatientList = true;
        }

        setView();
    }
}
