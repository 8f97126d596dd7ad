/*
 * Lists patients in a RecyclerView with capitalized patient and doctor names and the mobile
 * number, and opens ViewPatientsDetailsActivity when a row's details area is tapped.
 * onCreateViewHolder inflates adapter_report_list, and MyViewHolder caches the views.
 * onBindViewHolder fills those views from patientListData and attaches the click listener. Binding
 * and clicks share the constructor's list and Context, and that Context is used to start the
 * activity.
 */
package com.dalrator.hemoglobin.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrator.hemoglobin.R;
import com.dalrator.hemoglobin.ViewPatientsDetailsActivity;
import com.dalrator.hemoglobin.dto.PatientListData;
import com.dalrator.hemoglobin.utils.ShowLogToast;
import com.dalrator.hemoglobin.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class ReportListRVAdapter extends RecyclerView.Adapter<ReportListRVAdapter.MyViewHolder> implements Utils {

    /**
     * The caller's list itself, not a copy, so changes to it show only after the adapter is
     * notified.
     */
    List<PatientListData> patientListData;
    Context mContext;

    public ReportListRVAdapter(Context mContext, ArrayList<PatientListData> patientList) {
        this.mContext = mContext;
        this.patientListData = patientList;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_patient_name, tv_doctor_name, tv_patient_mobile_no;
        LinearLayout ll_patient_details;
        ImageView iv_patient_status;

        public MyViewHolder(View view) {
            super(view);
            tv_patient_name = (TextView) view.findViewById(R.id.tv_patient_name);
            tv_doctor_name = (TextView) view.findViewById(R.id.tv_doctor_name);
            tv_patient_mobile_no = (TextView) view.findViewById(R.id.tv_patient_mobile_no);
            ll_patient_details = (LinearLayout) view.findViewById(R.id.ll_patient_details);
            iv_patient_status = (ImageView) view.findViewById(R.id.iv_patient_status);

        }
    }


    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself, while passing parent
        // lets the layout's params apply.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_report_list, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        try {
            String str_patientName = patientListData.get(position).patientName;
            // Upper-cases only the first character, so "abc" becomes "Abc". An empty or null name
            // throws here, and the catch below skips the rest of this bind.
            String patientName = str_patientName.substring(0, 1).toUpperCase() + str_patientName.substring(1);
            holder.tv_patient_name.setText(patientName);

            String str_doctorName = patientListData.get(position).doctorName;
            String doctorName = str_doctorName.substring(0, 1).toUpperCase() + str_doctorName.substring(1);
            holder.tv_doctor_name.setText(doctorName);

            String patientMobileNo = patientListData.get(position).patientMobileNo;
            holder.tv_patient_mobile_no.setText(patientMobileNo);



            // When tapped, the listener reads the list at the position bound here and sends that
            // row's id and due-date values as extras.
            holder.ll_patient_details.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, ViewPatientsDetailsActivity.class);
                    intent.putExtra("patientId", patientListData.get(position).patientId);
                    // The extra key is spelled Dose, unlike the Does field it copies.
                    intent.putExtra("patientCaseDoseDueDate", patientListData.get(position).patientCaseDoesDueDate);
                    intent.putExtra("patientCaseDoseDueStatus", patientListData.get(position).patientCaseDoesDueStatus);
                    intent.putExtra("strDoctorNameaction", patientListData.get(position).doctorName);
                    mContext.startActivity(intent);
                }
            });


        } catch (Exception e) {
                    // A failure anywhere in the bind is only passed to ShowLogToast.ShowLog, and
                    // views not yet set keep their earlier content.
                    ShowLogToast.ShowLog(e.getMessage());
        }
    }

    @Override
    public int getItemCount() {
        return patientListData.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every position reports its own view type, so RecyclerView reuses a holder only for that
        // same position.
        return position;
    }
}
