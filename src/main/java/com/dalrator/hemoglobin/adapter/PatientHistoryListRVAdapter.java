/*
 * Lists a patient's case history entries in a RecyclerView, one expandable row per
 * PatientCashDateList item. Each bind builds a date-range header and shows the haemoglobin
 * difference with an up or down arrow. It also fills the read-only detail fields and wires the
 * header to show or hide the detail section. The expanded state lives only in the row's views, not
 * in the data list. Any bind exception is logged, and the remaining steps for that row are
 * skipped.
 */
package com.dalrator.hemoglobin.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrator.hemoglobin.R;
import com.dalrator.hemoglobin.dto.PatientCashDateList;
import com.dalrator.hemoglobin.utils.ShowLogToast;
import com.dalrator.hemoglobin.utils.TimeUtils;
import com.dalrator.hemoglobin.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class PatientHistoryListRVAdapter extends RecyclerView.Adapter<PatientHistoryListRVAdapter.MyViewHolder> implements Utils {
    /**
     * Used only to resolve header text colours when a row is toggled.
     */
    Context mContext;
    /**
     * Caller's list, held by reference without copying.
     */
    List<PatientCashDateList> patientCashDateLists;

    public PatientHistoryListRVAdapter(Context context, ArrayList<PatientCashDateList> patientCashDateLists) {
        this.mContext = context;
        this.patientCashDateLists = patientCashDateLists;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates item_patient_history_list; RecyclerView attaches the view itself, so
        // attachToRoot stays false.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_patient_history_list, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        try {
            // Converts both dates with TimeUtils and joins them as "<start> to <next visit>". An
            // exception from either conversion skips everything below for this row.
            String date = TimeUtils.convertYYYYMMDDToDDMMYYYY(patientCashDateLists.get(position).patientCaseDetailDate) + " to " + TimeUtils.convertYYYYMMDDToDDMMYYYY(patientCashDateLists.get(position).patientCaseDetailNextVisitDate);
            holder.tv_history_date.setText(date);
            // The raw difference string is displayed and is also parsed on the next step.
            holder.tv_hemoglobin_difference.setText(patientCashDateLists.get(position).patientCaseHemoglobinLevelDifference);


            // Strictly positive values get the up arrow; zero and negatives get the down arrow.
            // For example, "0.4" gives up, while "0" and "-1.2" give down. A non-numeric or null
            // string throws, so the detail fields and the toggle are never set for that row.
            if (Double.parseDouble(patientCashDateLists.get(position).patientCaseHemoglobinLevelDifference) > 0) {
                holder.tv_hemoglobin_difference.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_arrow_up, 0, 0, 0);
            } else {
                holder.tv_hemoglobin_difference.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_arrow_down, 0, 0, 0);
            }
            // The four EditTexts only display values from the entry; this adapter never reads them
            // back.
            holder.ed_brands.setText(patientCashDateLists.get(position).brandDetailName);
            holder.ed_sku.setText(patientCashDateLists.get(position).patientCaseDetailSuvName);
            holder.ed_hemoglobin_level.setText(patientCashDateLists.get(position).patientCaseDetailHemoglobinLevel);
            holder.ed_frequency.setText(patientCashDateLists.get(position).patientCaseDetailFrequencyName);

            // Each tap flips the section between VISIBLE and GONE and restyles the header to
            // match. Any state other than VISIBLE, including INVISIBLE, counts as collapsed, so
            // the first tap expands.
            holder.fl_history.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (holder.ll_history.getVisibility() != View.VISIBLE) {
                        holder.tv_history_date.setTextColor(ContextCompat.getColor(mContext, R.color.Green));
                        holder.tv_history_date.setTypeface(null, Typeface.BOLD);
                        holder.ll_history.setVisibility(View.VISIBLE);
                    } else {
                        holder.tv_history_date.setTextColor(ContextCompat.getColor(mContext, R.color.colorBlack));
                        holder.tv_history_date.setTypeface(null, Typeface.NORMAL);
                        // GONE rather than INVISIBLE lets the row shrink when collapsed.
                        holder.ll_history.setVisibility(View.GONE);
                    }
                }

            });

        } catch (Exception e) {
            // Logs only the message; fields set before the failure stay as they are.
            ShowLogToast.ShowLog(e.getMessage());
        }
    }

    @Override
    public int getItemCount() {
        return patientCashDateLists.size();
    }

    /**
     * Caches the header, the collapsible section, its click target and the four detail fields for
     * each row.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tv_history_date, tv_hemoglobin_difference;

        LinearLayout ll_history;

        FrameLayout fl_history;

        EditText ed_brands, ed_sku, ed_hemoglobin_level, ed_frequency;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_history_date = (TextView) itemView.findViewById(R.id.tv_history_date);
            tv_hemoglobin_difference = (TextView) itemView.findViewById(R.id.tv_hemoglobin_difference);

            // No cast is needed here because findViewById infers the target type from the field.
            ll_history = itemView.findViewById(R.id.ll_history);
            fl_history = itemView.findViewById(R.id.fl_history);

            ed_brands = (EditText) itemView.findViewById(R.id.ed_brands);
            ed_sku = (EditText) itemView.findViewById(R.id.ed_sku);
            ed_hemoglobin_level = (EditText) itemView.findViewById(R.id.ed_hemoglobin_level);
            ed_frequency = (EditText) itemView.findViewById(R.id.ed_frequency);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so a row's holder, and with it its expanded or
        // collapsed look, is reused only for that same position.
        return position;
    }
}
