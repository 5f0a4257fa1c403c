// Stand-in for the PictureSelector gallery library (com.luck.picture.lib), which no registry serves.
package com.luck.picture.lib.tools;

import java.util.Locale;

public final class DateUtils {

    private DateUtils() {
    }

    /**
     * Formats a length in milliseconds as "mm:ss", rounded to the second; e.g. 83400 gives "01:23".
     */
    public static String timeParse(long duration) {
        long seconds = Math.round(duration / 1000.0);
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
