/*
 * Shows patients with an upcoming visit in a RecyclerView, one row per PatientListData item from
 * item_patient_next_visit_list. Each bind fills the name, doctor, mobile and next-visit fields,
 * then attaches three handlers. The call icon opens the dialer, and both the details icon and the
 * whole row open ViewPatientsDetailsActivity with the same extras. No status badge is shown in
 * this list. A failure anywhere in the bind is logged, and the later steps for that row are
 * skipped.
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

public class PatientNextVisitListRVAdapter extends RecyclerView.Adapter<PatientNextVisitListRVAdapter.MyViewHolder> implements Utils {
    /**
     * Context that the click handlers use to start the dialer or details activity.
     */
    Context mContext;
    /**
     * Caller-owned list, assigned directly without copying.
     */
    List<PatientListData> patientListData;

    public PatientNextVisitListRVAdapter(Context context, ArrayList<PatientListData> patientListDataList) {
        this.mContext = context;
        this.patientListData = patientListDataList;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates without attaching, because RecyclerView adds the row to the parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_patient_next_visit_list, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        try {
            // First character upper-cased, so "abc" becomes "Abc". An empty or null name throws
            // here, so none of the fields or handlers below are set for that row.
            String patientName = patientListData.get(position).patientName.substring(0, 1).toUpperCase() + patientListData.get(position).patientName.substring(1);

            holder.tv_doctor_name.setText(patientListData.get(position).doctorName);
            holder.tv_patient_name.setText(patientName);
            holder.tv_patient_mobile_no.setText(patientListData.get(position).patientMobileNo);
            // Next-visit date shown exactly as stored in the item.
            holder.tv_next_visit_date.setText(patientListData.get(position).patientCaseNextVisitDate);

            // Reads the mobile number from the list at tap time, using the position captured
            // during this bind.
            holder.iv_call.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ACTION_DIAL only pre-fills the number in the dialer app and does not start
                    // the call.
                    Intent phoneCallIntent = new Intent(Intent.ACTION_DIAL);
                    phoneCallIntent.setData(Uri.parse("tel:" + patientListData.get(position).patientMobileNo));
                    mContext.startActivity(phoneCallIntent);
                }
            });

            // This block and the row handler below send identical extras, so both must change
            // together.
            holder.iv_view_details.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, ViewPatientsDetailsActivity.class);
                    // These keys form the input of ViewPatientsDetailsActivity; a renamed key is
                    // no longer received under its old name.
                    intent.putExtra("patientId", patientListData.get(position).patientId);
                    intent.putExtra("patientCaseDoseDueDate", patientListData.get(position).patientCaseDoesDueDate);
                    intent.putExtra("patientCaseDoseDueStatus", patientListData.get(position).patientCaseDoesDueStatus);
                    intent.putExtra("strDoctorNameaction", patientListData.get(position).doctorName);
                    mContext.startActivity(intent);

                }
            });

            // Tapping anywhere on the row details area opens the same screen as the details icon.
            holder.ll_patient_details.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, ViewPatientsDetailsActivity.class);
                    intent.putExtra("patientId", patientListData.get(position).patientId);
                    intent.putExtra("patientCaseDoseDueDate", patientListData.get(position).patientCaseDoesDueDate);
                    intent.putExtra("patientCaseDoseDueStatus", patientListData.get(position).patientCaseDoesDueStatus);
                    intent.putExtra("strDoctorNameaction", patientListData.get(position).doctorName);
                    mContext.startActivity(intent);
                }
            });
        } catch (Exception e) {
            // Logs the exception message and otherwise leaves the row partly bound.
            ShowLogToast.ShowLog(e.getMessage());
        }
    }

    @Override
    public int getItemCount() {
        // Number of rows equals the shared list's current size.
        return patientListData.size();
    }

    /**
     * Caches this layout's widgets. It has iv_view_details, which the general patient list holder
     * lacks, and no status TextView.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tv_patient_name, tv_doctor_name, tv_patient_mobile_no, tv_next_visit_date;
        LinearLayout ll_patient_details;
        ImageView iv_call, iv_view_details;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            tv_patient_name = (TextView) itemView.findViewById(R.id.tv_patient_name);
            tv_doctor_name = (TextView) itemView.findViewById(R.id.tv_doctor_name);
            tv_patient_mobile_no = (TextView) itemView.findViewById(R.id.tv_patient_mobile_no);
            ll_patient_details = (LinearLayout) itemView.findViewById(R.id.ll_patient_details);
            tv_next_visit_date = (TextView) itemView.findViewById(R.id.tv_next_visit_date);
            iv_call = (ImageView) itemView.findViewById(R.id.iv_call);
            iv_view_details = (ImageView) itemView.findViewById(R.id.iv_view_details);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Position doubles as the view type, so each row gets its own holder pool and is never
        // bound into a holder made for another position.
        return position;
    }
}
