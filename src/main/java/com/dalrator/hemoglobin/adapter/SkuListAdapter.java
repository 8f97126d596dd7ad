/*
 * Supplies SKU rows for an AdapterView, inflating item_sku_list for each position and showing that
 * entry's skuName.
 */
package com.dalrator.hemoglobin.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalrator.hemoglobin.R;
import com.dalrator.hemoglobin.dto.SkuListData;
import com.dalrator.hemoglobin.utils.ShowLogToast;

import java.util.ArrayList;
import java.util.List;

public class SkuListAdapter extends BaseAdapter {

    Activity mActivity;
    List<SkuListData> skuListData = new ArrayList<>();

    public SkuListAdapter(Activity activity, List<SkuListData> skuListData) {
        mActivity = activity;
        this.skuListData = skuListData;

    }

    @Override
    public int getCount() {
        // Passes the size to ShowLogToast.ShowLog on every call, and the framework can call
        // getCount several times per layout.
        ShowLogToast.ShowLog("COUNT ---> " + skuListData.size());
        return skuListData.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position rather than the SkuListData entry, so getItem callers get an
        // Integer index.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on each call and convertView is overwritten. With a null root, the
        // layout's root params are not applied.
        convertView = inflater.inflate(R.layout.item_sku_list, null);

        TextView tv_sku_name = convertView.findViewById(R.id.tv_sku_name);

        // A null skuName shows empty text, and a position past the list end throws
        // IndexOutOfBoundsException.
        tv_sku_name.setText(skuListData.get(position).skuName);

        return convertView;
    }
}
