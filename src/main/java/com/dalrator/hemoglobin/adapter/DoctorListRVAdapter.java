/*
 * Shows a scrolling list of doctors with name, hospital and mobile number, and each row can open
 * other screens. Tapping the details area starts ViewDoctorDetailsActivity with the doctor's id,
 * name, hospital and number as extras. The add-patient icon starts AddNewPatientsActivity with the
 * id and name, and it is shown only when the stored user type is "3". The list is kept by
 * reference, and its size is the item count.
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

import androidx.recyclerview.widget.RecyclerView;

import com.dalrator.hemoglobin.AddNewPatientsActivity;
import com.dalrator.hemoglobin.R;
import com.dalrator.hemoglobin.ViewDoctorDetailsActivity;
import com.dalrator.hemoglobin.dto.DoctorListData;
import com.dalrator.hemoglobin.utils.SharedPreferencesHemoglobin;
import com.dalrator.hemoglobin.utils.ShowLogToast;
import com.dalrator.hemoglobin.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class DoctorListRVAdapter extends RecyclerView.Adapter<DoctorListRVAdapter.MyViewHolder> implements Utils {

    Context mContext;
    List<DoctorListData> doctorListData;
    /**
     * Overwritten from shared preferences on every bind, so it holds the value read for the row
     * bound most recently.
     */
    String userType;

    public DoctorListRVAdapter(Context context, ArrayList<DoctorListData> mArrayList) {
        this.mContext = context;
        doctorListData = mArrayList;
    }

    @Override
    public DoctorListRVAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // inflate the layout
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dr_list, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final DoctorListRVAdapter.MyViewHolder holder, final int position) {
        // The whole bind, including both click listeners, sits in one try block. An exception is
        // logged by its message only, so the row may keep text or listeners from an earlier bind.
        try {
            // When no user type is stored, the default "" is used, which leads to the else branch
            // and hides the icon.
            userType = SharedPreferencesHemoglobin.getString("userType", "");
            ShowLogToast.ShowLog("userType--->" + userType);
            holder.tv_doctor_name.setText(doctorListData.get(position).doctorName);
            holder.tv_hospital_name.setText(doctorListData.get(position).doctorHospitalName);
            holder.tv_dr_mobile_no.setText(doctorListData.get(position).doctorMobileNo);
            // The listeners capture the position from bind time and read the list only when
            // tapped. The extras therefore come from whatever the list holds at that index at
            // click time.
            holder.ll_dr_details.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent mIntent = new Intent(mContext, ViewDoctorDetailsActivity.class);
                    mIntent.putExtra("doctorId", doctorListData.get(position).doctorId);
                    mIntent.putExtra("doctorName", doctorListData.get(position).doctorName);
                    mIntent.putExtra("hospitalName", doctorListData.get(position).doctorHospitalName);
                    mIntent.putExtra("drMobileNo", doctorListData.get(position).doctorMobileNo);
                    mContext.startActivity(mIntent);
                }
            });
            // Only the exact string "3" shows the icon. Any other value sets it to GONE, which
            // also removes the space it takes in the layout.
            if (userType.equals("3")) {
                holder.iv_add_patient.setVisibility(View.VISIBLE);
            } else {
                holder.iv_add_patient.setVisibility(View.GONE);
            }

            holder.iv_add_patient.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The name goes under the key strDoctorName here, not doctorName as in the
                    // details intent, and the receiving screen must read that key.
                    Intent mIntent = new Intent(mContext, AddNewPatientsActivity.class);
                    mIntent.putExtra("doctorId", doctorListData.get(position).doctorId);
                    mIntent.putExtra("strDoctorName", doctorListData.get(position).doctorName);
                    mContext.startActivity(mIntent);
                }
            });

        } catch (Exception e) {
            ShowLogToast.ShowLog(e.getMessage());
        }
    }

    @Override
    public int getItemCount() {
        return doctorListData.size();
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tv_doctor_name, tv_hospital_name, tv_dr_mobile_no;
        LinearLayout ll_dr_details;
        ImageView iv_add_patient;

        public MyViewHolder(View v) {
            super(v);
            tv_doctor_name = v.findViewById(R.id.tv_doctor_name);
            tv_hospital_name = v.findViewById(R.id.tv_hospital_name);
            tv_dr_mobile_no = v.findViewById(R.id.tv_dr_mobile_no);
            ll_dr_details = v.findViewById(R.id.ll_dr_details);
            iv_add_patient = v.findViewById(R.id.iv_add_patient);
        }
    }
}
