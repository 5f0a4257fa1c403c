package com.quanebex.advertutils.utils;

import java.util.Locale;

public class ByteUtils {

    /**
     * Length of the data before the first zero byte, or the whole array when it holds none.
     */
    public static int getActualLength(byte[] data) {
        // For a zero-padded buffer, {65, 66, 0, 0} gives 2. An empty array gives 0.
        for (int i = 0; i < data.length; i++) {
            if (data[i] == 0) {
                return i;
            }
        }
        return data.length;
    }

    /**
     * A byte count as text, e.g. 512 gives "512B" and 1536 gives "1.50KB".
     */
    public static String getHumanReadableSize(long bytes) {
        if (bytes < 1024) {
            return bytes + "B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double size = bytes / 1024.0;
        int unit = 0;
        // Stops at TB, so larger sizes stay in TB. For example, 2^50 bytes prints "1024.00TB".
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        // Locale.US keeps the decimal point a dot whatever the device language.
        return String.format(Locale.US, "%.2f%s", size, units[unit]);
    }
}
