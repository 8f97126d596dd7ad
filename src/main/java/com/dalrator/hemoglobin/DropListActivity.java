/*
 * Displays the activity_drop_list layout and nothing more; it has no fields, listeners or data
 * loading.
 */
package com.dalrator.hemoglobin;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class DropListActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drop_list);
    }
}
