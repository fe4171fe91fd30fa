/*
 * Weex module that saves a remote image into the DCIM folder and tells JavaScript whether it
 * worked. The work runs on a new thread because Glide's FutureTarget.get blocks until the download
 * finishes. The file is then copied under a millisecond-timestamp name ending in .png. A
 * media-scanner broadcast makes it visible to gallery apps, and any exception answers false.
 */
package com.solmera.app.weexextend.module;

import android.content.Intent;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.target.Target;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.solmera.app.WXApplication;
import com.solmera.app.weexextend.util.FileUtils;
import com.solmera.app.weexextend.util.FolderUtil;

import java.io.File;

/**
 * 下载图片到相册
 */
public class DownloadModule extends WXModule {

    @JSMethod
    public void download(final String url, final JSCallback jsCallback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    FutureTarget<File> futureTarget = Glide.with(WXApplication.getInstance()).load(url).downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
                    File temDownload = futureTarget.get();
                    // For example, a save at 123456 ms becomes DCIM_PATH/123456.png, whatever the
                    // source format is.
                    String filePath = FolderUtil.DCIM_PATH + "/" + System.currentTimeMillis() + ".png";
                    FileUtils.copyFile(temDownload.getAbsolutePath(), filePath);
                    WXApplication.getInstance().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(filePath))));
                    jsCallback.invoke(true);
                } catch (Exception e) {
                    jsCallback.invoke(false);
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
