/*
 * The two ShowLog overloads without a Context do nothing, and the Context overload only reads the
 * app name string and discards it. ShowToast shows a toast with the given text.
 */
package com.dalrator.hemoglobin.utils;

import android.content.Context;
import android.widget.Toast;

import com.dalrator.hemoglobin.R;

public class ShowLogToast {
    public static void ShowLog(String logTxt) {
    }

    public static void ShowLog(Context mContext, String logTxt) {
        mContext.getResources().getString(R.string.app_name);
    }

    public static void ShowLog(String tag, String logTxt) {
    }

    public static void ShowToast(Context mContext, String msg, int _toastLength) {
        // Any length other than LENGTH_SHORT, not just LENGTH_LONG, gives a long toast.
        if (_toastLength == Toast.LENGTH_SHORT) {
            Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
        }
    }
}
