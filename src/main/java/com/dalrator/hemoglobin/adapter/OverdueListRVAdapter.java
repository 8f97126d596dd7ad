/*
 * Shows overdue patients in a RecyclerView, one row per PatientListData item in the list passed to
 * the constructor. onCreateViewHolder inflates a row, and MyViewHolder looks up its widgets once.
 * onBindViewHolder then fills in the text and picks the status badge. It also attaches click
 * handlers that open the phone dialer or start ViewPatientsDetailsActivity with that row's values
 * as extras. Any exception during a bind is logged, and the rest of that row's setup is skipped.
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

public class OverdueListRVAdapter extends RecyclerView.Adapter<OverdueListRVAdapter.MyViewHolder> implements Utils {
    /**
     * Used for starting activities from the click handlers and for resolving the badge colours and
     * drawables.
     */
    Context mContext;
    /**
     * Same list object the caller passed in, with no copy made, so later changes by the caller
     * show up once RecyclerView is notified.
     */
    List<PatientListData> patientListData;

    public OverdueListRVAdapter(Context context, ArrayList<PatientListData> patientListDataList) {
        this.mContext = context;
        this.patientListData = patientListDataList;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; parent is still
        // passed so the row gets matching layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_overdue_list, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        try {
            // Upper-cases only the first character, so "abc" becomes "Abc". An empty name throws
            // StringIndexOutOfBoundsException and a null name throws NullPointerException; either
            // one jumps to the catch before any view of this row is set.
            String patientName = patientListData.get(position).patientName.substring(0, 1).toUpperCase() + patientListData.get(position).patientName.substring(1);

            holder.tv_doctor_name.setText(patientListData.get(position).doctorName);
            holder.tv_patient_name.setText(patientName);
            holder.tv_patient_mobile_no.setText(patientListData.get(position).patientMobileNo);
            // The date string is shown exactly as received, with no reformatting.
            holder.tv_overdue_next_visit_date.setText(patientListData.get(position).patientCaseNextVisitDate);

            // The handler captures the position passed to this bind and reads the number from the
            // list only when tapped.
            holder.iv_call.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ACTION_DIAL only opens the dialer with the "tel:" number filled in, and the
                    // user still places the call.
                    Intent phoneCallIntent = new Intent(Intent.ACTION_DIAL);
                    phoneCallIntent.setData(Uri.parse("tel:" + patientListData.get(position).patientMobileNo));
                    mContext.startActivity(phoneCallIntent);
                }
            });

            // Only the exact string "1" counts as active, so "0", "" or any other value shows
            // Drop. A null status throws and goes to the catch, so the two detail handlers below
            // are never attached for that row.
            if (patientListData.get(position).patientStatus.equals("1")) {
                holder.tv_patient_overdue_status.setText("Active");
                holder.tv_patient_overdue_status.setTextColor(mContext.getResources().getColor(R.color.incomplete_dark));
                holder.tv_patient_overdue_status.setBackground(mContext.getResources().getDrawable(R.drawable.bg_frame_green));
            } else {
                holder.tv_patient_overdue_status.setText("Drop");
                holder.tv_patient_overdue_status.setTextColor(mContext.getResources().getColor(R.color.patientRed));
                holder.tv_patient_overdue_status.setBackground(mContext.getResources().getDrawable(R.drawable.bg_frame_red));
            }

            // The icon and the whole row start the same screen with the same four extras, so a
            // change to the extras must be made in both blocks.
            holder.iv_view_details.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, ViewPatientsDetailsActivity.class);
                    // These key strings are what ViewPatientsDetailsActivity gets; renaming a key
                    // here changes its input.
                    intent.putExtra("patientId", patientListData.get(position).patientId);
                    intent.putExtra("patientCaseDoseDueDate", patientListData.get(position).patientCaseDoesDueDate);
                    intent.putExtra("patientCaseDoseDueStatus", patientListData.get(position).patientCaseDoesDueStatus);
                    intent.putExtra("strDoctorNameaction", patientListData.get(position).doctorName);
                    mContext.startActivity(intent);
                }
            });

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
            // Only the message is logged. The row keeps whatever was set before the failure, plus
            // any older values from a reused holder.
            ShowLogToast.ShowLog(e.getMessage());
        }
    }

    @Override
    public int getItemCount() {
        // Row count follows the shared list's current size; an empty list shows no rows.
        return patientListData.size();
    }

    /**
     * Caches the row's widgets so that each bind avoids calling findViewById again.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tv_patient_name, tv_doctor_name, tv_patient_mobile_no, tv_patient_overdue_status, tv_overdue_next_visit_date;
        LinearLayout ll_patient_details;
        ImageView iv_view_details, iv_call;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            // Each id must exist in item_overdue_list. A missing id leaves the field null, and the
            // setText call in onBindViewHolder then throws and is caught there.
            tv_patient_name = (TextView) itemView.findViewById(R.id.tv_patient_name);
            tv_doctor_name = (TextView) itemView.findViewById(R.id.tv_doctor_name);
            tv_patient_mobile_no = (TextView) itemView.findViewById(R.id.tv_patient_mobile_no);
            ll_patient_details = (LinearLayout) itemView.findViewById(R.id.ll_patient_details);
            tv_patient_overdue_status = (TextView) itemView.findViewById(R.id.tv_patient_overdue_status);
            tv_overdue_next_visit_date = (TextView) itemView.findViewById(R.id.tv_overdue_next_visit_date);
            iv_view_details = (ImageView) itemView.findViewById(R.id.iv_view_details);
            iv_call = (ImageView) itemView.findViewById(R.id.iv_call);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Using the position as the view type gives every row its own type. RecyclerView then
        // reuses a holder only for the same position, and onCreateViewHolder runs once for each
        // new position.
        return position;
    }
}
