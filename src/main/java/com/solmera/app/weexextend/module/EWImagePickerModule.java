/*
 * Weex module that opens ImagePickActivity and returns the picked image to JavaScript as a Base64
 * string. imagePicker stores the callback and registers the module on EventBus before starting the
 * activity. The result arrives as an ImagePickEvent on the main thread; the file is then
 * compressed, encoded and passed to the stored callback.
 */
package com.solmera.app.weexextend.module;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.solmera.app.weexextend.activity.ImagePickActivity;
import com.solmera.app.weexextend.mode.event.ImagePickEvent;
import com.solmera.app.weexextend.util.PhotoBitmapUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 图片选择控件
 */

public class EWImagePickerModule extends WXModule {

    /**
     * Holds only the latest caller; a second imagePicker call made before a result arrives
     * replaces it.
     */
    private JSCallback mJSCallback;

    @JSMethod()
    public void imagePicker(boolean crop, JSCallback callback) {
        Log.d(EWImagePickerModule.class.getSimpleName(), "imagePicker");
        this.mJSCallback = callback;

        // The check avoids registering twice while an earlier pick is still waiting, because
        // EventBus throws on a repeated register.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        mWXSDKInstance.getContext().startActivity(new Intent(mWXSDKInstance.getContext(), ImagePickActivity.class)
                .putExtra("crop", crop));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onImagePickResult(ImagePickEvent pickEvent) {
        if (mJSCallback != null && !TextUtils.isEmpty(pickEvent.path)) {
            Bitmap bitmap = PhotoBitmapUtils.compressBitmap(pickEvent.path, 800, 20);
            if (bitmap != null) {
                String base64String = PhotoBitmapUtils.bitmapToBase64(bitmap);
                mJSCallback.invoke(base64String);
            }
        }
        // Any result ends this pick, answered or not; the next imagePicker registers again.
        EventBus.getDefault().unregister(this);
    }
}
