/*
 * Static helpers for an Android app: dp and pixel conversion, number and string formatting, view
 * offsets, device naming, drawable-to-bitmap conversion, remote image display through Universal
 * Image Loader, and a reversible character transposition. Most methods stand alone. capitalize
 * feeds getDeviceName, and logging goes through ShowLogToast. The one field, key, sets the grid
 * height shared by Encryption and Decryption, so text encrypted with one key value must be
 * decrypted with the same value.
 */
package com.dalrator.hemoglobin.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.RequiresApi;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.text.DecimalFormat;
import java.util.List;

public class MethodUtils implements Utils {

    //convert dp to px
    public static int dpToPx(float dp, Resources resources) {
        // applyDimension multiplies dp by the display density, and the int cast truncates the
        // result, e.g. 3 dp at density 1.5 is 4.5 px and returns 4.
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                resources.getDisplayMetrics());
        return (int) px;
    }

    //NumberFormat
    public static String NumberFormat(String value) {
        // DecimalFormat applies only the last grouping interval, so digits group in threes and no
        // fraction digits are kept: "1234567.6" formats as "1,234,568", rounded half-even.
        DecimalFormat formatter = new DecimalFormat("##,##,##,###");
        // A non-numeric string throws NumberFormatException to the caller, and null throws
        // NullPointerException.
        double dec_value = Double.parseDouble(value);
        return formatter.format(dec_value);
    }

    //get Current Running activity
    public static Intent getCurrentRunningactivity(Context context){
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Asks for at most one task; get(0) throws if the list is empty, and the Intent carries
        // only the top activity's component, with no extras or flags.
        List<ActivityManager.RunningTaskInfo> taskInfo = activityManager.getRunningTasks(1);
        return new Intent().setComponent(taskInfo.get(0).topActivity);
    }

    public static int getRelativeTop(View myView) {
        // Adds each ancestor's top offset until it reaches the content view, whose own top is
        // included, so the view must sit inside android.R.id.content. Example: top 10 inside a
        // layout at top 40 inside content at top 0 gives 50.
        if (myView.getId() == android.R.id.content)
            return myView.getTop();
        else
            return myView.getTop() + getRelativeTop((View) myView.getParent());
    }

    public static int getRelativeLeft(View myView) {
        // Same walk as getRelativeTop but over left offsets, with the same content-view
        // precondition.
        if (myView.getId() == android.R.id.content)
            return myView.getLeft();
        else
            return myView.getLeft() + getRelativeLeft((View) myView.getParent());
    }

    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // The prefix check is case-sensitive; maker "abc" with model "abc X1" yields "Abc X1", and
        // maker "abc" with model "X1" also yields "Abc X1".
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    public static String capitalize(String s) {
        // Null or empty input yields "" instead of throwing; otherwise only the first character is
        // upper-cased.
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    public static final String filePath(String path) {

        // Each "#:#", one or more digits and "#/#" becomes a single slash (the backslash only
        // escapes it), then the second pass drops markers with no trailing "#/#". Example:
        // "a#:#12#/#b#:#3" becomes "a/b".
        String splitPath = path.replaceAll("#:#([0-9]*)([0-9])#/#", "\\/");
        splitPath = splitPath.replaceAll("#:#([0-9]*)([0-9])", "");
        return splitPath;
    }

    public static final String splitValues(String fullString, String splitString, String endString) {

        String fullValues = "";
        // splitString is a regular expression, so "." or "|" need escaping, and String.split drops
        // trailing empty pieces.
        String[] splits = fullString.split(splitString);

        for (String findPath : splits) {

            // endString follows every piece including the last; the final trim removes it only
            // when it is whitespace, e.g. "a,b" split on "," with "\n" gives "a\nb".
            fullValues = fullValues + findPath + endString;
        }

        // ShowLog(String) has an empty body, so this call has no effect.
        ShowLogToast.ShowLog(fullValues);
        return fullValues.trim();
    }

    //get Bitmap image from drawable
    public static Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap = null;
        // A BitmapDrawable that holds a bitmap returns what getBitmap() gives, without drawing
        // anything.
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            if (bitmapDrawable.getBitmap() != null) {
                return bitmapDrawable.getBitmap();
            }
        }
        // Drawables with no intrinsic size, such as a ColorDrawable reporting -1, are drawn onto a
        // 1x1 bitmap.
        if (drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888); // Single color bitmap
        } else {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(bitmap);
        // Bounds must match the canvas so the drawable fills it; this changes the bounds of the
        // caller's drawable.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    public static void downloadAndShowImage(final String url, final ImageView imageView, final Drawable placeHolder) {

        // Create global configuration and initialize ImageLoader with this config
        ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(_mContext);
        // The loader is configured on every call and must be initialized before displayImage runs.
        ImageLoader.getInstance().init(config);

        //placeholder is shown while loading, for an empty url and on failure
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(placeHolder)
                .showImageForEmptyUri(placeHolder)
                .showImageOnFail(placeHolder)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        // displayImage sets the loaded bitmap itself, while the listener shows the placeholder at
        // start and on failure and clears the background on completion. The options cache in
        // memory and on disk, honour EXIF orientation and decode as RGB_565, two bytes per pixel
        // instead of four.
        ImageLoader.getInstance().displayImage(url, imageView, options, new SimpleImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        imageView.setImageDrawable(placeHolder);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        imageView.setImageDrawable(placeHolder);
                    }

                    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        // Below API 16 only setBackgroundDrawable exists, so setBackground is used
                        // only from API 16 on.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                            imageView.setBackgroundDrawable(null);
                        } else {
                            imageView.setBackground(null);
                        }
                    }
                },

                new ImageLoadingProgressListener() {

                    // Progress updates are ignored.
                    @Override
                    public void onProgressUpdate(String imageUri, View view, int current, int total) {
                    }
                }
        );
    }

    //converting pixels to device independent pixels
    public static float dpFromPx(final Context context, final float px) {
        // The result is not rounded: at density 2.0, 30 px gives 15.0 dp.
        return px / context.getResources().getDisplayMetrics().density;
    }

    //converting device independent pixels to pixels
    public static float pxFromDp(final Context context, final float dp) {
        // Inverse of dpFromPx: at density 2.0, 15 dp gives 30.0 px.
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /**
     * Row count of the grid in both Encryption and Decryption; a different value at decryption
     * reads the characters in the wrong order.
     */
    public static int key = 5;

    // columnar transposition: fills a key-row grid column by column, reads it row by row
    public static String Encryption(String s){
        try{
            // Column count is length/key plus length%key, which always holds every character: with
            // key 5, "HELLOWORLD" gives 2 columns and a 7-character string gives 3, with spare
            // cells padded.
            char[][] input = new char[key][s.length()/key + s.length()%key];

            int pos = 0;
            for(int j = 0; j< (s.length()/key + s.length()%key); j++){

                for(int i = 0; i<key; i++){

                    // Once the input runs out, the remaining cells get a space, so the output
                    // length is always a multiple of key.
                    if(pos != s.length()){
                        input[i][j] = s.charAt(pos);
                        pos++;
                    }else
                        input[i][j] = ' ';


                }
            }
            String result="";
            // Trace for "HELLOWORLD": the columns hold HELLO and WORLD, and the rows read HW, EO,
            // LR, LL, OD, giving "HWEOLRLLOD".
            for(int j = 0; j < key; j++){
                for(int i = 0; i < (s.length()/key + s.length()%key); i++){
                    char ch = input[j][i];
                    result+=ch;
                }
            }
            return result;
        } catch(Exception de){
            ShowLogToast.ShowLog(de.getMessage());
            return "";
        }
    }

    public static String Decryption(String s){
        try{
            // The same column formula matches the grid only when the length is a multiple of key;
            // any other length reads past the end of s and returns "".
            char[][] output = new char [key][s.length()/key + s.length()%key];

            int pos=0;
            // Fills the grid row by row, the reverse of how Encryption read it.
            for(int j=0;j<key;j++){
                for(int i=0;i<(s.length()/key + s.length()%key);i++){
                    output[j][i] = s.charAt(pos);
                    pos++;
                }
            }
            String result="";
            // Reading column by column restores the order, so "HWEOLRLLOD" yields "HELLOWORLD",
            // and any padding spaces from Encryption stay at the end.
            for(int i=0;i<(s.length()/key + s.length()%key);i++){
                for(int j=0;j<key;j++){
                    char ch=output[j][i];
                    result+=ch;
                }
            }
            return result;
        }catch(Exception de){
            ShowLogToast.ShowLog(de.getMessage());
            return "";
        }
    }
}
