/*
 * Fills a list widget with one row per doctor, showing only the doctor's name from the list passed
 * in. That list is held by reference. getCount logs the list's size and returns it.
 */
package com.dalrator.hemoglobin.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalrator.hemoglobin.R;
import com.dalrator.hemoglobin.dto.DoctorListData;
import com.dalrator.hemoglobin.utils.ShowLogToast;

import java.util.ArrayList;
import java.util.List;

public class DoctorListAdapter extends BaseAdapter {

    List<DoctorListData> doctorListData = new ArrayList<DoctorListData>();
    Activity mActivity;

    public DoctorListAdapter(Activity mActivity, List<DoctorListData> mList) {
        this.mActivity = mActivity;
        doctorListData = mList;
    }

    @Override
    public int getCount() {
        ShowLogToast.ShowLog("COUNT ---> " + doctorListData.size());
        return doctorListData.size();
    }

    @Override
    public Object getItem(int i) {
        // Hands back the index itself, boxed as an Integer, rather than the doctor entry at that
        // index.
        return i;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {

        // Every call inflates a fresh item_doctor_list row with no parent and ignores the view
        // offered for reuse, so rows are never recycled.
        LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View row = inflater.inflate(R.layout.item_doctor_list, null);
        TextView tv_doctor_name = row.findViewById(R.id.tv_doctor_name);
        tv_doctor_name.setText(doctorListData.get(position).doctorName);
        return row;
    }
}
