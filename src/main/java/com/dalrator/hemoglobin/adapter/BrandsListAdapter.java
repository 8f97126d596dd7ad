/*
 * Fills a list widget with one row per brand, showing the brand's name and image. The adapter
 * keeps the caller's list by reference, so that list's size and contents drive getCount and
 * getView. A brand with no image address shows the bundled ic_epofit picture. Any other address
 * goes to MethodUtils.downloadAndShowImage, which also receives that same picture.
 */
package com.dalrator.hemoglobin.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrator.hemoglobin.R;
import com.dalrator.hemoglobin.dto.BrandListData;
import com.dalrator.hemoglobin.utils.MethodUtils;
import com.dalrator.hemoglobin.utils.ShowLogToast;

import java.util.ArrayList;
import java.util.List;

public class BrandsListAdapter extends BaseAdapter {

    List<BrandListData> brandListData = new ArrayList<BrandListData>();
    Activity mActivity;

    public BrandsListAdapter(Activity mActivity, List<BrandListData> mList) {
        this.mActivity = mActivity;
        brandListData = mList;
    }

    @Override
    public int getCount() {
        // The size is logged each time the widget asks for the count.
        ShowLogToast.ShowLog("COUNT ---> " + brandListData.size());
        return brandListData.size();
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {

        // A new item_radio_list row is inflated on every call and the view passed in is not
        // reused, so each position gets fresh views.
        LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View row = inflater.inflate(R.layout.item_radio_list, null);
        TextView tv_brands_name = row.findViewById(R.id.tv_brands_name);
        ImageView iv_brands = row.findViewById(R.id.iv_brands);
        tv_brands_name.setText(brandListData.get(position).brandName);
        String imgUrl = brandListData.get(position).brandImage;
        if (imgUrl == null || imgUrl.equals("")) {
            iv_brands.setImageResource(R.mipmap.ic_epofit);
        } else {
            MethodUtils.downloadAndShowImage(imgUrl, iv_brands, mActivity.getResources().getDrawable(R.mipmap.ic_epofit));
        }
        return row;
    }
}
