/*
 * Supplies user rows for an AdapterView, inflating item_user_list per position and showing each
 * entry's trimmed userPerentsName.
 */
package com.dalrator.hemoglobin.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalrator.hemoglobin.R;
import com.dalrator.hemoglobin.dto.UserTypeListData;

import java.util.ArrayList;
import java.util.List;

public class UserListAdapter extends BaseAdapter {

    Activity mActivity;
    List<UserTypeListData> userTypeListData = new ArrayList<>();

    public UserListAdapter(Activity activity, List<UserTypeListData> userTypeListData) {
        mActivity = activity;
        this.userTypeListData = userTypeListData;

    }

    @Override
    public int getCount() {
        return userTypeListData.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position, not the UserTypeListData entry.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call, and the null root drops the layout's root params.
        convertView = inflater.inflate(R.layout.item_user_list, null);

        TextView tv_user_name = convertView.findViewById(R.id.tv_user_name);

        // trim() is called directly, so a null name throws NullPointerException. Surrounding
        // spaces are removed, so " abc " shows as "abc".
        tv_user_name.setText(userTypeListData.get(position).userPerentsName.trim());

        return convertView;
    }
}
