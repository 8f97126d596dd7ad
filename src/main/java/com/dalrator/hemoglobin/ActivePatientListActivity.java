/*
 * Hosts a screen that only inflates the activity_active_patient_list layout and adds no behaviour
 * of its own.
 */
package com.dalrator.hemoglobin;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class ActivePatientListActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_active_patient_list);
    }
}
