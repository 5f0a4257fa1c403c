/*
 * Fetches one image with HttpURLConnection and turns it into a Drawable in a single blocking call.
 * Every failure yields null, including bytes that do not decode to an image. The connection is
 * disconnected in finally whenever it was opened.
 */
package com.quanebex.advertutils.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class RuntToolBitmap {
    private static final String TAG = "RuntToolBitmap";

    /**
     * Downloads and decodes an image; blocks, so call it off the main thread. Null when the
     * download or the decoding fails.
     */
    public static Drawable getImageFromNetwork(String imageUrl) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(imageUrl).openConnection();
            // Each wait is capped at 5000 ms: the connect, then each read.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            InputStream input = connection.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(input);
            input.close();
            if (bitmap == null) {
                return null;
            }
            // Resources.getSystem() supplies the system's display metrics for the drawable, not
            // the app's.
            return new BitmapDrawable(Resources.getSystem(), bitmap);
        } catch (Exception e) {
            MyLog.e(TAG, "getImageFromNetwork " + imageUrl + " " + e.getMessage());
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
