package com.dalrator.hemoglobin.utils;

import android.content.Context;

import com.dalrator.hemoglobin.MyApplication;

/**
 * Constants shared by the screens and tasks that implement it.
 */
public interface Utils {
    Context _mContext = MyApplication.getAppContext();
    String _SERVER_ERROR = "Something went wrong, please try again";
    String _NO_INTERNET_MESSAGE = "No internet connection";
}
