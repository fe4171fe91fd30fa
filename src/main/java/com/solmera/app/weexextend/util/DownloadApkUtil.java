/*
 * downloadApk queues the URL with DownloadManager, saving it as update.apk in the app's external
 * Downloads folder, and returns the queue id. The receiver acts only on a completion broadcast
 * whose id equals DownloadApkCompleteReceiver.downloadId, so that field must hold the returned id.
 * On a match it asks DownloadManager for the file's URI and opens it for installation.
 */
package com.solmera.app.weexextend.util;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

/**
 * Downloads the update APK with DownloadManager; the receiver installs it when done.
 */
public class DownloadApkUtil {
    private static final String APK_TYPE = "application/vnd.android.package-archive";

    /**
     * Returns the download's id.
     */
    public static long downloadApk(Context context, String title, String url) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url))
                .setTitle(title)
                .setMimeType(APK_TYPE)
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                .setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, "update.apk");
        return ((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
    }

    public static class DownloadApkCompleteReceiver extends BroadcastReceiver {
        /**
         * -1 means no download is expected. Because -1 is also the default for a missing extra, a
         * broadcast without an id is always ignored.
         */
        public static long downloadId = -1;

        @Override
        public void onReceive(Context context, Intent intent) {
            long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            if (id == -1 || id != downloadId) {
                return;
            }
            // This is null when the download failed or its file is gone, and then nothing is
            // started.
            Uri apk = ((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).getUriForDownloadedFile(id);
            if (apk != null) {
                // NEW_TASK is needed because a receiver's context is not an activity, and the read
                // grant lets the installer open the content URI.
                context.startActivity(new Intent(Intent.ACTION_VIEW)
                        .setDataAndType(apk, APK_TYPE)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION));
            }
        }
    }
}
