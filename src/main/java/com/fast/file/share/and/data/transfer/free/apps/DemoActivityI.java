package com.fast.file.share.and.data.transfer.free.apps;

import com.fast.file.share.and.data.transfer.free.apps.sender.SHAREthemActivityI;
import com.fast.file.share.and.data.transfer.free.apps.sender.ShareService;
import com.fast.file.share.and.data.transfer.free.apps.utils.Utils;

/**
 * The running share's screen: SHAREthemActivityI's views and Stop button, filled from ShareService
 * instead of starting a new share.
 */
public class DemoActivityI extends SHAREthemActivityI {
    @Override
    protected void startShare() {
        if (!Utils.isShareServiceRunning(this)) {
            finish();
            return;
        }
        showShare(ShareService.senderName, ShareService.port, ShareService.filePaths);
    }
}
