/*
 * Supplies rows for an AdapterView from a list of frequency entries, each row showing the entry's
 * frequencyName in the item_sku_list layout.
 */
package com.dalrator.hemoglobin.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalrator.hemoglobin.R;
import com.dalrator.hemoglobin.dto.FrequencyListData;
import com.dalrator.hemoglobin.utils.ShowLogToast;

import java.util.ArrayList;
import java.util.List;

public class FrequencyListAdapter extends BaseAdapter {

    Activity mActivity;
    List<FrequencyListData> frequencyListData = new ArrayList<>();

    public FrequencyListAdapter(Activity activity, List<FrequencyListData> frequencyListData) {
        this.mActivity = activity;
        this.frequencyListData = frequencyListData;
    }

    @Override
    public int getCount() {
        ShowLogToast.ShowLog("COUNT ---> "+frequencyListData.size());
        return frequencyListData.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position as an Integer rather than the entry, so callers read
        // frequencyListData themselves with that index.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Each call inflates a new row from item_sku_list; convertView is not used, and the name is
     * read by position from the list.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater mInflater = (LayoutInflater) mActivity
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View vi = mInflater.inflate(R.layout.item_sku_list, null);
        TextView tv_sku_name = vi.findViewById(R.id.tv_sku_name);
        tv_sku_name.setText(frequencyListData.get(position).frequencyName);
        return vi;
    }
}
