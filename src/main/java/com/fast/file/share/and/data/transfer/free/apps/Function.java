package com.fast.file.share.and.data.transfer.free.apps;

import android.content.Context;
import android.util.DisplayMetrics;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * Static helpers of the album screens.
 */
class Function {

    /**
     * dp to pixels for the display's density: 10 dp at 320 dpi gives 10 * (320 / 160) = 20 px.
     */
    static float convertDpToPixel(float dp, Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return dp * (metrics.densityDpi / 160f);
    }

    /**
     * A MediaStore date_modified (seconds since 1970) as a date in the default time zone, e.g.
     * "14 Jul 2017".
     */
    static String converToTime(String timestamp) {
        long datetime = Long.parseLong(timestamp);
        Date date = new Date(datetime * 1000);
        SimpleDateFormat formatter = new SimpleDateFormat("dd MMM yyyy");
        return formatter.format(date);
    }

    static HashMap<String, String> mappingInbox(String album, String path, String timestamp, String time, String count) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("album_name", album);
        map.put("path", path);
        map.put("timestamp", timestamp);
        map.put("date", time);
        map.put("count", count);
        return map;
    }
}
