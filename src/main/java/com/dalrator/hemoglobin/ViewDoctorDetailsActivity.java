/*
 * Shows one doctor's name, hospital and mobile number from intent extras and offers two actions.
 * The call button opens the dialer, and the patient-list button passes the doctor's id and name to
 * DoctorPatientsListActivity. The toolbar menu's home item returns to one of two dashboards,
 * chosen by the stored "userType". Back and up both go through onBackPressed, which plays a
 * slide-out animation.
 */
package com.dalrator.hemoglobin;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.dalrator.hemoglobin.utils.SharedPreferencesHemoglobin;
import com.dalrator.hemoglobin.utils.ShowLogToast;
import com.dalrator.hemoglobin.utils.Utils;

public class ViewDoctorDetailsActivity extends AppCompatActivity implements Utils {
    Toolbar toolbar;
    Context mContext;
    String strDoctorId, strDoctorName, strHospitalName, strDoctorMobileNo, userType;
    Button btn_patient_list, btn_call;
    EditText ed_dr_name, ed_hospital_name, ed_mobile_no;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_doctor_details);
        mContext = getApplicationContext();
        // The preferences helper must be initialised before "userType" is read.
        SharedPreferencesHemoglobin.init(mContext);
        userType=SharedPreferencesHemoglobin.getString("userType","");
        // An exception during setup is only logged, so the screen can appear with some views unset
        // or no listeners attached.
        try {
            // These extras are filled in by the activity that opens this screen; a missing key
            // reads as null.
            strDoctorId = getIntent().getStringExtra("doctorId");
            strDoctorName = getIntent().getStringExtra("doctorName");
            strHospitalName = getIntent().getStringExtra("hospitalName");
            strDoctorMobileNo = getIntent().getStringExtra("drMobileNo");
            userType = SharedPreferencesHemoglobin.getString("userType", "");
            initwidget();
            setactionbar();
            settext();
            onclick();
        } catch (Exception e) {
            ShowLogToast.ShowLog("View Doctor Details Activity Exception ---> " + e.getMessage());
        }
    }

    private void settext() {
        ed_dr_name.setText(strDoctorName);
        ed_hospital_name.setText(strHospitalName);
        ed_mobile_no.setText(strDoctorMobileNo);
    }

    private void onclick() {
        btn_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                // Builds a tel: URI, e.g. "9876543210" becomes tel:9876543210. ACTION_DIAL opens
                // the dialer with the number filled in and does not place the call itself.
                intent.setData(Uri.parse("tel:" + strDoctorMobileNo));
                startActivity(intent);
            }
        });
        btn_patient_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ViewDoctorDetailsActivity.this, DoctorPatientsListActivity.class);
                // The same extra key names used when opening this screen are passed on for the
                // patient list.
                intent.putExtra("doctorId", strDoctorId);
                intent.putExtra("doctorName", strDoctorName);
                startActivity(intent);
                // Slides in from the right; onBackPressed plays the mirror animation.
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
            }
        });
    }

    private void setactionbar() {
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // Enables the up arrow, which is handled in onSupportNavigateUp.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("View Doctor Details");
    }

    private void initwidget() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        btn_patient_list = (Button) findViewById(R.id.btn_patient_list);
        btn_call=(Button)findViewById(R.id.btn_call);
        ed_dr_name=(EditText)findViewById(R.id.ed_dr_name);
        ed_hospital_name=(EditText)findViewById(R.id.ed_hospital_name);
        ed_mobile_no=(EditText)findViewById(R.id.ed_mobile_no);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_home, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_home) {
            // Only "3" leads to DashboardActivity. Any other value, including the empty default
            // when nothing is stored, leads to DashboardABMActivity.
            if (userType.equals("3")) {
                Intent intent = new Intent(this, DashboardActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.left_in, R.anim.right_out);
            } else {
                Intent intent = new Intent(this, DashboardABMActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.left_in, R.anim.right_out);
            }
            // Returning true marks the item as handled, so the superclass does not process it.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // Reverses the right-in/left-out transition used when moving forward.
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Routes the toolbar up arrow through the same back path, so it finishes with the same
        // animation.
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
