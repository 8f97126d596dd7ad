/*
 * Lists patient counts by month, one row per entry in the given list. Each row shows the month and
 * year, the old and new patient counts, and the total. The list is kept by reference, and its size
 * is the item count. Each holder finds its text views once, and binding copies one entry into four
 * of them.
 */
package com.dalrator.hemoglobin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrator.hemoglobin.R;
import com.dalrator.hemoglobin.dto.DoctorWiseData;
import com.dalrator.hemoglobin.utils.ShowLogToast;
import com.dalrator.hemoglobin.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class DoctorBrandRVAdapterNew extends RecyclerView.Adapter<DoctorBrandRVAdapterNew.MyViewHolder> implements Utils {

    Context mContext;
    List<DoctorWiseData> doctorBrandListData;

    public DoctorBrandRVAdapterNew(Context context, ArrayList<DoctorWiseData> mArrayList) {
        this.mContext = context;
        doctorBrandListData = mArrayList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // inflate the layout
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adpter_doctorbrand_count, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final DoctorBrandRVAdapterNew.MyViewHolder holder, final int position) {
        try {
            // Month and year are joined with " ," between them. If any of these four lines throws,
            // the lines before it keep their new text, and later fields keep whatever the holder
            // showed before.
            DoctorWiseData doctorWiseData = doctorBrandListData.get(position);
            holder.tv_month_year.setText(doctorWiseData.patientMonth + " ," + doctorWiseData.patientYear);
            holder.tv_old_count.setText(doctorWiseData.oldPatientCount);
            holder.tv_new_count.setText(doctorWiseData.newPatientCount);
            holder.tv_all_count.setText(doctorWiseData.patientCount);
        } catch (Exception e) {
            ShowLogToast.ShowLog(e.getMessage());
        }
    }

    @Override
    public int getItemCount() {
        return doctorBrandListData.size();
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tv_brand_name, tv_month_year, tv_old_count, tv_new_count, tv_brand_count, tv_all_count;

        public MyViewHolder(View v) {
            super(v);
            tv_brand_name = v.findViewById(R.id.tv_brand_name);
            tv_month_year = v.findViewById(R.id.tv_month_year);
            tv_old_count = v.findViewById(R.id.tv_old_count);
            tv_new_count = v.findViewById(R.id.tv_new_count);
            tv_brand_count = v.findViewById(R.id.tv_brand_count);
            tv_all_count = v.findViewById(R.id.tv_all_count);
        }
    }
}
