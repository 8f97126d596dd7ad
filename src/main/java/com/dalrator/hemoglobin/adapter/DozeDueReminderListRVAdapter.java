/*
 * Shows patients with their dose due dates in a RecyclerView and colours each row by the day count
 * that TimeUtils returns for the due date. Each row has call and details actions, and an edit
 * action that only user type "3" sees. Edit opens a dialog whose submit runs a GetDataAsyncTask
 * with the action "editPatientCaseDoseDue" and a broadcast action string. The adapter registers
 * patientDetailsReceiver on that same action at the first edit tap, so the task's result comes
 * back through onReceive and getAsyncResult. The registration flag is shared by the edit listener
 * and onDetachedFromRecyclerView. The checkorNot field is shared by the open dialog's switch and
 * its submit handler.
 */
package com.dalrator.hemoglobin.adapter;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrator.hemoglobin.R;
import com.dalrator.hemoglobin.ViewPatientsDetailsActivity;
import com.dalrator.hemoglobin.dto.PatientListData;
import com.dalrator.hemoglobin.httprequest.GetDataAsyncTask;
import com.dalrator.hemoglobin.utils.ConnectionDetector;
import com.dalrator.hemoglobin.utils.SharedPreferencesHemoglobin;
import com.dalrator.hemoglobin.utils.ShowLogToast;
import com.dalrator.hemoglobin.utils.TimeUtils;
import com.dalrator.hemoglobin.utils.Utils;
import com.dalrator.hemoglobin.view.RippleViewColor;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DozeDueReminderListRVAdapter extends RecyclerView.Adapter<DozeDueReminderListRVAdapter.MyViewHolder> implements Utils {
    /**
     * Used to start activities, build the dialogs, and register and unregister the receiver, so it
     * must stay valid while the adapter is attached.
     */
    Context mContext;
    /**
     * Every position in the binding and click code indexes straight into this list, so it must not
     * shrink without the adapter being notified, or a later get(position) goes out of range.
     */
    List<PatientListData> patientListData;
    /**
     * Read from SharedPreferences on every bind; only the value "3" shows the edit icon.
     */
    String userType;
    /**
     * selectDate fills the year, month and day with today's values to seed the date picker.
     */
    private int mYear, mMonth, mDay, mHour, mMinute;
    /**
     * True while patientDetailsReceiver is registered on mContext. It blocks a second
     * registration, and it prevents unregistering a receiver that was never registered, which
     * Context.unregisterReceiver rejects with an exception.
     */
    boolean receiverRegistered = false;
    /**
     * Sent as the second argument of the edit request; follows the switch of the open dialog,
     * which starts on, so each dialog starts it at "1".
     */
    String checkorNot = "1";

    /**
     * Keeps the caller's list itself rather than a copy, so later changes to it show after a
     * notify call.
     */
    public DozeDueReminderListRVAdapter(Context mContext, ArrayList<PatientListData> patientListData) {
        this.mContext = mContext;
        this.patientListData = patientListData;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates against the parent without attaching, so the row gets the parent's layout
        // params and RecyclerView attaches it itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_doze_due_reminder_list, parent, false);
        return new MyViewHolder(view);
    }

    /**
     * Fills the row, colours it by due days and wires its listeners. All of this runs in one try
     * block, so any exception is only logged and the rest of that row's setup for this bind is
     * skipped.
     */
    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        try {
            userType = SharedPreferencesHemoglobin.getString("userType", "");
            // Capitalises only the first letter, so "ravi" becomes "Ravi"; an empty patientName
            // throws from substring and ends the bind through the catch below.
            String patientName = patientListData.get(position).patientName.substring(0, 1).toUpperCase() + patientListData.get(position).patientName.substring(1);
            holder.tv_doctor_name.setText(patientListData.get(position).doctorName);
            holder.tv_patient_name.setText(patientName);
            holder.tv_patient_mobile_no.setText(patientListData.get(position).patientMobileNo);
            holder.tv_next_visit_date.setText(patientListData.get(position).patientCaseNextVisitDate);
            holder.tv_dozedue_date.setText(patientListData.get(position).patientCaseDoesDueDate);

            // Blue is set first so the row still has a background if daysDuration throws before
            // the branches run.
            holder.fl_patient_details.setBackgroundResource(R.color.blueShadow);
            long duedays = TimeUtils.daysDuration(patientListData.get(position).patientCaseDoesDueDate);
            // Thresholds on duedays: below 0 gives red, 0 or 1 green, 2 to 6 yellow, 7 and up
            // blue. For example, 3 fails the first two tests and lands on yellow.
            if (duedays < 0) {
                holder.fl_patient_details.setBackgroundResource(R.color.redShadow);
                ShowLogToast.ShowLog("next--" + duedays);
            } else if (duedays < 2) {
                holder.fl_patient_details.setBackgroundResource(R.color.greenShadow);
                ShowLogToast.ShowLog("today--" + duedays);
            } else if (duedays < 7) {
                holder.fl_patient_details.setBackgroundResource(R.color.yellowShadow);
                ShowLogToast.ShowLog("overdue--" + duedays);
            } else {
                holder.fl_patient_details.setBackgroundResource(R.color.blueShadow);
            }

            // The listener captures the bind-time position, so it opens details for the item at
            // that index when the row was bound. Its extras match those sent by iv_view_details.
            holder.fl_patient_details.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, ViewPatientsDetailsActivity.class);
                    intent.putExtra("patientId", patientListData.get(position).patientId);
                    intent.putExtra("patientCaseDoseDueDate", patientListData.get(position).patientCaseDoesDueDate);
                    intent.putExtra("patientCaseDoseDueStatus", patientListData.get(position).patientCaseDoesDueStatus);
                    intent.putExtra("strDoctorNameaction", patientListData.get(position).doctorName);
                    mContext.startActivity(intent);
                }
            });

            // For other user types the icon is set to GONE, so it takes no space in the row.
            if (userType.equals("3")) {
                holder.iv_edit.setVisibility(View.VISIBLE);
                holder.iv_edit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // The receiver is registered once per adapter, on the first edit tap, and
                        // the flag keeps repeat taps from registering it again. It is unregistered
                        // when the adapter leaves its list.
                        if (!receiverRegistered) {
                            mContext.registerReceiver(patientDetailsReceiver,
                                    new IntentFilter("com.intascertificate.doseduepatientlist"));
                            receiverRegistered = true;
                        }


                        // Passes the case id along so the dialog's submit can send it as the third
                        // task argument.
                        dialogEditDoesDue(position, patientListData.get(position).patientCaseId);
                    }
                });
            } else {
                holder.iv_edit.setVisibility(View.GONE);
            }

            // ACTION_DIAL only opens the dialer with the number filled in and the user still
            // places the call, so no call permission is needed.
            holder.iv_call.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + patientListData.get(position).patientMobileNo));
                    mContext.startActivity(intent);
                }
            });

            holder.iv_view_details.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, ViewPatientsDetailsActivity.class);
                    intent.putExtra("patientId", patientListData.get(position).patientId);
                    intent.putExtra("patientCaseDoseDueDate", patientListData.get(position).patientCaseDoesDueDate);
                    intent.putExtra("patientCaseDoseDueStatus", patientListData.get(position).patientCaseDoesDueStatus);
                    intent.putExtra("strDoctorNameaction", patientListData.get(position).doctorName);
                    mContext.startActivity(intent);
                }
            });

        } catch (Exception e) {
            ShowLogToast.ShowLog(e.getMessage());
        }
    }

    /**
     * Builds and shows a new edit dialog on each tap, since the dialog is a local. It prefills the
     * item's due date, lets the user pick a date and toggle the switch, and on submit runs the
     * edit task whose result arrives through patientDetailsReceiver.
     */
    private void dialogEditDoesDue(int pos, String patientCaseId) {
        Dialog dialog = new Dialog(mContext);
        dialog.setCancelable(true);

        dialog.setContentView(R.layout.dialog_edit_dose_due);
        checkorNot = "1";
        // The window size is set after setContentView, so the dialog spans the screen width and
        // wraps its content height.
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        dialog.show();

        RippleViewColor submit;
        ImageView iv_cancel;
        TextInputLayout tv_select_dosedue_date;
        EditText ed_dosedue_date;
        Switch switch_dose_due;

        iv_cancel = dialog.findViewById(R.id.iv_cancel);
        ed_dosedue_date = dialog.findViewById(R.id.ed_dosedue_date);
        tv_select_dosedue_date = dialog.findViewById(R.id.tv_select_dosedue_date);
        switch_dose_due = dialog.findViewById(R.id.switch_dose_due);
        submit = dialog.findViewById(R.id.dialog_dosedue_submit);

        // Prefilled with the item's stored due date, so submitting without changes sends that same
        // date again.
        ed_dosedue_date.setText(patientListData.get(pos).patientCaseDoesDueDate);
        ed_dosedue_date.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public void onClick(View v) {
                selectDate(ed_dosedue_date);
            }
        });

        // Switching off sets checkorNot to "0" and hides the date field and its label. The field
        // keeps its text, so submit still checks and sends that date.
        switch_dose_due.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (switch_dose_due.isChecked()) {
                    checkorNot = "1";
                    ed_dosedue_date.setVisibility(View.VISIBLE);
                    tv_select_dosedue_date.setVisibility(View.VISIBLE);

                } else {
                    checkorNot = "0";
                    ed_dosedue_date.setVisibility(View.GONE);
                    tv_select_dosedue_date.setVisibility(View.GONE);
                }
            }
        });


        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String date = ed_dosedue_date.getText().toString();
                // An empty date shows an error and sends nothing.
                if (TextUtils.isEmpty(date)) {
                    ed_dosedue_date.setError("Select Dose Due Date");
                    ed_dosedue_date.requestFocus();
                    return;
                }

                // When offline nothing is sent, a toast is shown and the dialog stays open.
                if (new ConnectionDetector().isOnline()) {
                    try {
                        // The second constructor argument is the action patientDetailsReceiver
                        // listens on, which is how the result reaches getAsyncResult.
                        GetDataAsyncTask getDataAsyncTask = new GetDataAsyncTask("editPatientCaseDoseDue", "com.intascertificate.doseduepatientlist");
                        // Arguments go as date, flag, case id; the picker's day-month-year text is
                        // first converted to year-month-day form.
                        getDataAsyncTask.execute(TimeUtils.convertDDMMYYYYToYYYYMMDD(date), checkorNot, patientCaseId);
                        // The dialog closes only after execute returns; if the conversion or
                        // execute throws, the trace is printed and the dialog stays open.
                        dialog.cancel();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    ShowLogToast.ShowToast(_mContext, _NO_INTERNET_MESSAGE, Toast.LENGTH_LONG);
                }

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
     * Opens a DatePickerDialog seeded with today and writes the chosen day into the given field as
     * day-month-year text.
     */
    private void selectDate(EditText ed_dosedue_date) {
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
        mHour = c.get(Calendar.HOUR_OF_DAY);

        DatePickerDialog datePickerDialog = new DatePickerDialog(mContext,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // monthOfYear is zero-based, hence the +1, and no zero padding is added:
                        // day 5 with month index 2 gives "5-3-" followed by the year.
                        String date_time = "" + dayOfMonth + "-" + (monthOfYear + 1) + "-" + year;
                        ed_dosedue_date.setText(date_time);
                        ShowLogToast.ShowLog("date_time-->" + date_time);
                    }
                }, mYear, mMonth, mDay);

        // The minimum is now minus one second, so days before today cannot be picked while today
        // stays selectable.
        datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
        datePickerDialog.show();
    }

    //    receiver registered
    private BroadcastReceiver patientDetailsReceiver = new BroadcastReceiver() {
        // Only bundles whose broadcast_type is "ASYNC_TASK" are passed on; other types and intents
        // without extras are ignored.
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                String broadcastType = extras.getString("broadcast_type");
                switch (broadcastType) {
                    case "ASYNC_TASK":
                        getAsyncResult(extras);
                        break;
                }
            }
        }
    };


    /**
     * @param mbundle receive bundle broadcast receiver async task
     */
    void getAsyncResult(Bundle mbundle) {
        // Only the edit action is handled, and only status 2 gives feedback, a server error toast;
        // any other status passes silently.
        int status = mbundle.getInt("status_code_async");
        String type = mbundle.getString("type_async");

        switch (type) {

            case "editPatientCaseDoseDue":
                if (status == 2) {
                    ShowLogToast.ShowToast(_mContext, _SERVER_ERROR, Toast.LENGTH_SHORT);
                }
                break;
        }
    }


    /**
     * Unregisters the receiver when the adapter leaves its RecyclerView and clears the flag, so an
     * edit tap after reattaching registers it again.
     */
    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        if (receiverRegistered) {
            mContext.unregisterReceiver(patientDetailsReceiver);
            receiverRegistered = false;
        }
    }

    @Override
    public int getItemCount() {
        return patientListData.size();
    }

    /**
     * Returning the position makes each row its own view type, so RecyclerView only reuses a
     * holder for the position it was created for.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Finds the row's views once per holder so binding does not repeat findViewById.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_patient_name, tv_doctor_name, tv_patient_mobile_no, tv_next_visit_date, tv_patient_status, tv_dozedue_date;
        FrameLayout fl_patient_details;
        ImageView iv_edit, iv_view_details, iv_call;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_patient_name = itemView.findViewById(R.id.tv_patient_name);
            tv_doctor_name = itemView.findViewById(R.id.tv_doctor_name);
            tv_patient_mobile_no = itemView.findViewById(R.id.tv_patient_mobile_no);
            tv_next_visit_date = itemView.findViewById(R.id.tv_next_visit_date);
            fl_patient_details = itemView.findViewById(R.id.fl_patient_details);
            tv_patient_status = itemView.findViewById(R.id.tv_patient_status);
            iv_call = itemView.findViewById(R.id.iv_call);
            iv_edit = itemView.findViewById(R.id.iv_edit);
            iv_view_details = itemView.findViewById(R.id.iv_view_details);
            tv_dozedue_date = itemView.findViewById(R.id.tv_dozedue_date);
        }
    }
}
