package com.fast.file.share.and.data.transfer.free.apps.utils;

import android.content.Context;

import com.fast.file.share.and.data.transfer.free.apps.sender.ShareService;

public class Utils {
    /**
     * True from the share service's onCreate until its onDestroy.
     */
    public static boolean isShareServiceRunning(Context context) {
        return ShareService.running;
    }
}
