// Stand-in for MPAndroidChart's Utils: only the SDK level look-up the app uses.
package com.github.mikephil.charting.utils;

import android.os.Build;

public final class Utils {

    private Utils() { }

    public static int getSDKInt() {
        return Build.VERSION.SDK_INT;
    }
}
