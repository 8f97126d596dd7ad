/*
 * Shows the general patient list in a RecyclerView, one row per PatientListData item. Rows are
 * inflated from item_patient_list, and MyViewHolder looks up the widgets once. Each bind sets the
 * name, doctor, mobile and next-visit text and chooses an Active or Drop badge. It then attaches a
 * dial handler and a row tap that opens ViewPatientsDetailsActivity with the row's values. Binding
 * runs inside a single try block, so an exception logs its message and leaves the rest of that row
 * unset.
 */
package com.dalrator.hemoglobin.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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

public class PatientListRVAdapter extends RecyclerView.Adapter<PatientListRVAdapter.MyViewHolder> implements Utils {
    /**
     * Context for starting the dialer and details activities, and for loading badge colours and
     * drawables.
     */
    Context mContext;
    /**
     * Shared with the caller with no copy; the adapter only reads from it.
     */
    List<PatientListData> patientListData;

    public PatientListRVAdapter(Context context, ArrayList<PatientListData> patientListDataList) {
        this.mContext = context;
        this.patientListData = patientListDataList;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The parent supplies layout params, but attachment is left to RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_patient_list, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        try {
            // Capitalises the first letter, so "abc" becomes "Abc". An empty or null name throws
            // before any view is set, and control goes straight to the catch.
            String patientName = patientListData.get(position).patientName.substring(0, 1).toUpperCase() + patientListData.get(position).patientName.substring(1);

            holder.tv_doctor_name.setText(patientListData.get(position).doctorName);
            holder.tv_patient_name.setText(patientName);
            holder.tv_patient_mobile_no.setText(patientListData.get(position).patientMobileNo);
            // Shown as the raw string from the data, with no date conversion here.
            holder.tv_next_visit_date.setText(patientListData.get(position).patientCaseNextVisitDate);

            // Captures this bind's position, and the number is read from the list when the icon is
            // tapped.
            holder.iv_call.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ACTION_DIAL opens the dialer with the number pre-filled rather than calling
                    // directly.
                    Intent phoneCallIntent = new Intent(Intent.ACTION_DIAL);
                    phoneCallIntent.setData(Uri.parse("tel:" + patientListData.get(position).patientMobileNo));
                    mContext.startActivity(phoneCallIntent);
                }
            });

            // Only the exact value "1" means Active; every other non-null value shows Drop. A null
            // value throws, which skips the row-tap handler below.
            if (patientListData.get(position).patientStatus.equals("1")) {
                holder.tv_patient_status.setText("Active");
                holder.tv_patient_status.setTextColor(mContext.getResources().getColor(R.color.incomplete_dark));
                holder.tv_patient_status.setBackground(mContext.getResources().getDrawable(R.drawable.bg_frame_green));
            } else {
                holder.tv_patient_status.setText("Drop");
                holder.tv_patient_status.setTextColor(mContext.getResources().getColor(R.color.patientRed));
                holder.tv_patient_status.setBackground(mContext.getResources().getDrawable(R.drawable.bg_frame_red));
            }

            // In this list only the whole row opens details; there is no separate details icon.
            holder.ll_patient_details.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, ViewPatientsDetailsActivity.class);
                    // These extra keys are what ViewPatientsDetailsActivity is given; changing a
                    // key string changes what it receives.
                    intent.putExtra("patientId", patientListData.get(position).patientId);
                    intent.putExtra("patientCaseDoseDueDate", patientListData.get(position).patientCaseDoesDueDate);
                    intent.putExtra("patientCaseDoseDueStatus", patientListData.get(position).patientCaseDoesDueStatus);
                    intent.putExtra("strDoctorNameaction", patientListData.get(position).doctorName);
                    mContext.startActivity(intent);
                }
            });
        } catch (Exception e) {
            // The failure is only logged; the row shows whatever was set before the exception.
            ShowLogToast.ShowLog(e.getMessage());
        }
    }

    @Override
    public int getItemCount() {
        // Size of the shared list; zero means an empty RecyclerView.
        return patientListData.size();
    }

    /**
     * Holds the widgets of one item_patient_list row. Every id below must exist in that layout, or
     * the matching field is null and binding fails.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tv_patient_name, tv_doctor_name, tv_patient_mobile_no, tv_patient_status, tv_next_visit_date;
        LinearLayout ll_patient_details;
        ImageView iv_call;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            tv_patient_name = (TextView) itemView.findViewById(R.id.tv_patient_name);
            tv_doctor_name = (TextView) itemView.findViewById(R.id.tv_doctor_name);
            tv_patient_mobile_no = (TextView) itemView.findViewById(R.id.tv_patient_mobile_no);
            ll_patient_details = (LinearLayout) itemView.findViewById(R.id.ll_patient_details);
            tv_patient_status = (TextView) itemView.findViewById(R.id.tv_patient_status);
            tv_next_visit_date = (TextView) itemView.findViewById(R.id.tv_next_visit_date);
            iv_call = (ImageView) itemView.findViewById(R.id.iv_call);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the position as the view type, so no two rows share a type. Holders are reused
        // only for the same position, and a new one is created the first time each position is
        // bound.
        return position;
    }
}
