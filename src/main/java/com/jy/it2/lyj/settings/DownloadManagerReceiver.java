/*
 * Checks each finished download's id against the static id recorded by setDownLoadId and, on a
 * match that has a stored file, opens the package installer on that file. The id is static, so all
 * receiver instances share it and it is lost when the process ends; until it is set it stays -1.
 */
package com.jy.it2.lyj.settings;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.noveogroup.android.log.Logger;
import com.noveogroup.android.log.LoggerManager;

/**
 * When the app's update download (the id given to setDownLoadId) completes, starts installing the
 * downloaded apk. Other downloads are ignored.
 */
public class DownloadManagerReceiver extends BroadcastReceiver {

    private static final Logger Log = LoggerManager.getLogger(DownloadManagerReceiver.class);

    private static long downLoadId = -1;//app更新下载的id

    public static void setDownLoadId(long id) {
        downLoadId = id;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
            return;
        }
        long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        // An id of -1 means the extra was missing. It is rejected first, so an unset downLoadId of
        // -1 never matches.
        if (id == -1 || id != downLoadId) {
            return;
        }
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // null when the download did not succeed
        Uri apkUri = manager.getUriForDownloadedFile(id);
        if (apkUri == null) {
            Log.w("download %d has no file", id);
            return;
        }
        Intent install = new Intent(Intent.ACTION_VIEW);
        install.setDataAndType(apkUri, "application/vnd.android.package-archive");
        // NEW_TASK is needed to start an activity from a receiver's context, and the read grant
        // lets the installer open the content URI.
        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(install);
    }
}
