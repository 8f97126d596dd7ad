/*
 * Binds monthly new-patient counts into RecyclerView rows, each row showing a count with its month
 * and year. The list comes from the constructor and is indexed by position during binding.
 */
package com.dalrator.hemoglobin.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrator.hemoglobin.R;
import com.dalrator.hemoglobin.dto.NewPatientCountData;
import com.dalrator.hemoglobin.utils.ShowLogToast;
import com.dalrator.hemoglobin.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class NewPatientReportCountRVAdapter extends RecyclerView.Adapter<NewPatientReportCountRVAdapter.MyViewHolder> implements Utils {

    Context mContext;
    List<NewPatientCountData> newPatientCountData;

    public NewPatientReportCountRVAdapter(Context context, ArrayList<NewPatientCountData> newPatientCountData) {
        this.mContext = context;
        this.newPatientCountData = newPatientCountData;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adpter_new_patient_reportcount, parent, false);
        return new MyViewHolder(view);
    }

    /**
     * Both text fields are set inside one try block, so an exception is only logged and can leave
     * the row partly filled.
     */
    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        try {
            holder.tv_total_count.setText(newPatientCountData.get(position).patientCount);
            // Month and year are joined with " , ", so month M and year Y show as "M , Y".
            holder.tv_month_year.setText(newPatientCountData.get(position).patientMonth + " , " + newPatientCountData.get(position).patientYear);
        } catch (Exception e) {
            ShowLogToast.ShowLog(e.getMessage());
        }
    }

    @Override
    public int getItemCount() {
        return newPatientCountData.size();
    }

    /**
     * Each position is its own view type, so a holder is only reused for the position it was
     * created for.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Finds the count and month-year text views once, when the holder is created.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_total_count, tv_month_year;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_total_count = itemView.findViewById(R.id.tv_total_count);
            tv_month_year = itemView.findViewById(R.id.tv_month_year);

        }
    }
}
