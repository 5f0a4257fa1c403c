/*
 * Static helpers that read device facts from Build and sizes from the default display; every size
 * helper goes through getScreenPixel's real metrics, so results include the system bars.
 */
package com.quanebex.advertutils.utils;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;

/**
 * Device facts from Build and the default display.
 */
public class DeviceUtil {

    public static Display getDisplay(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return windowManager.getDefaultDisplay();
    }

    /**
     * The annotation only silences the deprecation warning for Build.SERIAL.
     */
    @SuppressWarnings("deprecation")
    public static String getSerialNumber() {
        return Build.SERIAL;
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static int getSDKInt() {
        return Build.VERSION.SDK_INT;
    }

    public static String getSDKVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Full size of the display in pixels, system bars included.
     */
    public static DisplayMetrics getScreenPixel(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        getDisplay(context).getRealMetrics(metrics);
        return metrics;
    }

    public static int getDpi(Context context) {
        return getScreenPixel(context).densityDpi;
    }

    /**
     * Width and height of the display in dp.
     */
    public static int[] getDp(Context context) {
        DisplayMetrics metrics = getScreenPixel(context);
        // Pixels divided by density, e.g. 1080 px at density 3.0 gives 360 dp, with any fraction
        // cut off by the int cast.
        return new int[]{(int) (metrics.widthPixels / metrics.density),
                (int) (metrics.heightPixels / metrics.density)};
    }

    /**
     * Diagonal of the display in inches.
     */
    public static double getScreenInch(Context context) {
        DisplayMetrics metrics = getScreenPixel(context);
        // Uses the physical x and y dpi rather than densityDpi, e.g. 1080 by 1920 px at 480 dpi on
        // both axes gives 2.25 by 4 inches and a diagonal of about 4.59 inches.
        double width = metrics.widthPixels / metrics.xdpi;
        double height = metrics.heightPixels / metrics.ydpi;
        return Math.sqrt(width * width + height * height);
    }

    public static int convertDpToPixel(int dp, Context context) {
        // Uses the resources' display metrics, not getScreenPixel, and the cast truncates, e.g. 10
        // dp at density 2.75 gives 27 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }
}
