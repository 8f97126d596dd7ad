/*
 * Shows a scrolling list of brand names, each with a count beside it, one row per entry in the
 * list given to the constructor. The list is kept by reference, and its size is the item count.
 * Each holder looks up its two text views once in its constructor, and onBindViewHolder copies one
 * entry's name and count into them.
 */
package com.dalrator.hemoglobin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrator.hemoglobin.R;
import com.dalrator.hemoglobin.dto.PatientBrandCountListData;
import com.dalrator.hemoglobin.utils.ShowLogToast;
import com.dalrator.hemoglobin.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class DoctorBrandCountRVAdapterNew extends RecyclerView.Adapter<DoctorBrandCountRVAdapterNew.MyViewHolder> implements Utils {

    Context mContext;
    List<PatientBrandCountListData> patientBrandCountListData;

    public DoctorBrandCountRVAdapterNew(Context context, ArrayList<PatientBrandCountListData> mArrayList) {
        this.mContext = context;
        patientBrandCountListData = mArrayList;
    }

    @Override
    public DoctorBrandCountRVAdapterNew.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // inflate the layout
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adpter_doctorwise_brand_count, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final DoctorBrandCountRVAdapterNew.MyViewHolder holder, final int position) {
        // Any exception while binding is caught and only its message is logged. A failing row
        // keeps the text it had before, and the list does not crash.
        try {
            PatientBrandCountListData brandCountData = patientBrandCountListData.get(position);
            holder.tv_brand_name.setText(patientBrandCountListData.get(position).brandName);
            holder.tv_brand_count.setText(brandCountData.brandCount);
        } catch (Exception e) {
            ShowLogToast.ShowLog(e.getMessage());
        }
    }

    @Override
    public int getItemCount() {
        return patientBrandCountListData.size();
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tv_brand_name, tv_brand_count;

        public MyViewHolder(View v) {
            super(v);
            tv_brand_name = v.findViewById(R.id.tv_brand_name);
            tv_brand_count = v.findViewById(R.id.tv_brand_count);
        }
    }
}
