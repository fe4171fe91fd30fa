/*
 * Weex module exposing app-level helpers to JavaScript. Launch-image dismissal and update notices
 * are forwarded as EventBus events. A first-run flag is kept in the "YW" shared preferences. The
 * module also shows or hides a loading dialog, measures or empties the app cache directory, and
 * reads or sets the UI language through SystemUtil. Every method is marked to run off the UI
 * thread. The loading dialog is the module's only state.
 */
package com.solmera.app.weexextend.module;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.solmera.app.WXApplication;
import com.solmera.app.weexextend.mode.event.CloseBootImageEvent;
import com.solmera.app.weexextend.mode.event.NewVersionEvent;
import com.solmera.app.weexextend.util.FileUtils;
import com.solmera.app.weexextend.util.SystemUtil;
import com.solmera.app.weexextend.widget.TransparentLoadingDialog;

import org.greenrobot.eventbus.EventBus;

public class CommonFeatureModule extends WXModule {


    /**
     * Created lazily by showLoading with the instance's context and then reused, so later show and
     * dismiss calls act on the same dialog.
     */
    private TransparentLoadingDialog mLoadingDialog;

    /**
     * 关闭启动图
     * 确定启动图关闭后调用
     */
    @JSMethod(uiThread = false)
    public void dismissLaunch() {
        EventBus.getDefault().post(new CloseBootImageEvent());
    }

    /**
     * 是否需要显示新特性页面
     * 已经显示过就返回false,否则记录已显示并返回 true
     */
    @JSMethod(uiThread = false)
    public boolean showNewFeature() {
        SharedPreferences preferences = WXApplication.getInstance()
                .getSharedPreferences("YW", Context.MODE_PRIVATE);

        String newText = preferences.getString("NewFeature", "");
        Log.d("LogDebug", "showNewFeature: " + newText);
        // For example, an empty stored value leads to writing "1.0.2" and returning true; the next
        // call reads "1.0.2" and returns false. The literal here and the one written below must
        // stay equal, or every call returns true.
        if (TextUtils.equals(newText, "1.0.2")) {
            return false;
        } else {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("NewFeature", "1.0.2");
            // apply writes to disk asynchronously, but the in-memory preferences hold the new
            // value at once, so an immediate second call already returns false.
            editor.apply();
            return true;
        }

    }

    /**
     * 是否有新版本
     *
     * @param version
     * @param description
     * @param force
     */
    @JSMethod(uiThread = false)
    public void newVersion(String version, String description, boolean force) {
        EventBus.getDefault().post(new NewVersionEvent(version, description, force));
    }

    /**
     * 显示 loading 对话框
     *
     * @param isShow
     */
    @JSMethod(uiThread = false)
    public void showLoading(boolean isShow, String tip) {
        if (mLoadingDialog == null) {
            mLoadingDialog = new TransparentLoadingDialog(mWXSDKInstance.getContext());
        }
        if (isShow) {
            // An empty or null tip uses the no-argument show; otherwise the tip text is passed to
            // the dialog.
            if (TextUtils.isEmpty(tip)) {
                mLoadingDialog.show();
            } else {
                mLoadingDialog.show(tip);
            }
        } else {
            mLoadingDialog.dismiss();
        }
    }

    /**
     * 清理缓存
     */
    @JSMethod(uiThread = false)
    public void cacheClean(JSCallback callback) {
        FileUtils.deleteFolderFile(WXApplication.getInstance().getCacheDir());
        // The callback receives an empty string once deletion returns; it carries no success flag.
        callback.invoke("");
    }

    /**
     * 获取缓存文件的大小
     */
    @JSMethod(uiThread = false)
    public void cacheSize(JSCallback callback) {
        callback.invoke(FileUtils.getFolderSize(WXApplication.getInstance().getCacheDir()));
    }

    /**
     * 获取语言
     */
    @JSMethod(uiThread = false)
    public void getSystemLanguage(JSCallback callback) {
        // Answers "zh" or "en", the enum names of SystemUtil.LangConfig, as chosen by
        // SystemUtil.isZh.
        callback.invoke(SystemUtil.isZh() ? SystemUtil.LangConfig.zh.name() : SystemUtil.LangConfig.en.name());
    }

    /**
     * 设置语言
     */
    @JSMethod(uiThread = false)
    public void setLanguage(String language) {
        SystemUtil.updateLanguage(language);
    }
}
