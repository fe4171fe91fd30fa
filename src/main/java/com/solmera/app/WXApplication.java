/*
 * Application entry point. In onCreate it stores itself for static access, starts the third-party
 * SDKs, picks a Chinese or English language setting, and then starts the Weex engine and registers
 * the app's modules and components with it. Every registration follows WXSDKEngine.initialize, and
 * initSDK runs before langConfig is set. The class also receives activity lifecycle callbacks, so
 * AppManager gets each activity when it is created and releases it when it is destroyed. Two
 * static concurrent maps are handed out as shared string storage for any caller.
 */
package com.solmera.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.alibaba.android.bindingx.plugin.weex.BindingX;
import com.mob.MobSDK;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.taobao.weex.InitConfig;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.common.WXException;
import com.taobao.weex.ui.SimpleComponentHolder;
import com.tencent.bugly.crashreport.CrashReport;
import com.solmera.app.extend.ImageAdapter;
import com.solmera.app.extend.WXEventModule;
import com.solmera.app.util.AppConfig;
import com.solmera.app.weexextend.constants.Constant;
import com.solmera.app.weexextend.component.YWImage;
import com.solmera.app.weexextend.component.YWInput;
import com.solmera.app.weexextend.module.CommonFeatureModule;
import com.solmera.app.weexextend.module.CustomWXNavigatorModule;
import com.solmera.app.weexextend.module.CustomerServiceModule;
import com.solmera.app.weexextend.module.DownloadModule;
import com.solmera.app.weexextend.module.EWImagePickerModule;
import com.solmera.app.weexextend.module.MyModule;
import com.solmera.app.weexextend.module.PayModule;
import com.solmera.app.weexextend.module.ShareModule;
import com.solmera.app.weexextend.module.WeexSensorsDataAnalyticsModule;
import com.solmera.app.weexextend.module.YWNavigatorModule;
import com.solmera.app.weexextend.module.YWWebViewModule;
import com.solmera.app.weexextend.module.http.YWStreamModule;
import com.solmera.app.weexextend.util.AppManager;
import com.solmera.app.weexextend.util.SystemUtil;
import com.solmera.app.weexextend.web.NativeWeb;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class WXApplication extends Application implements Application.ActivityLifecycleCallbacks {

    /**
     * Set in onCreate; getInstance returns null before that.
     */
    private static Application app;
    /**
     * Returned directly by getRouterParam, so every caller reads and changes the same map; being a
     * ConcurrentHashMap, it rejects null keys and values.
     */
    private static ConcurrentHashMap<String,String> routerParam = new ConcurrentHashMap<String,String>();
    private static ConcurrentHashMap<String,String> memParam = new ConcurrentHashMap<String,String>();
    /**
     * Written in onCreate after initSDK, so it is still null while the SDKs start. It is zh when
     * SystemUtil.isZh() is true and en otherwise.
     */
    public static SystemUtil.LangConfig langConfig;

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
        // Registered before any activity exists, so the first activity is also pushed to
        // AppManager.
        registerActivityLifecycleCallbacks(this);

        //init third sdk
        initSDK();

        langConfig = SystemUtil.isZh()?SystemUtil.LangConfig.zh:SystemUtil.LangConfig.en;
        /**
         *提供配置信息参数，非必选项。
         */
        WXSDKEngine.addCustomOptions("appName", "DEMOAPP");
        WXSDKEngine.addCustomOptions("appGroup", "WXApp");

        //initSDKEngine
        WXSDKEngine.initialize(this,
                new InitConfig.Builder()
                        .setImgAdapter(new ImageAdapter())
                        .build()
        );

        //register module
        try {
            // All these registrations share one try block, so a WXException from any of them skips
            // the ones after it, while AppConfig.init and BindingX still run.
            WXSDKEngine.registerModule("stream", YWStreamModule.class);
            WXSDKEngine.registerModule("event", WXEventModule.class);
            WXSDKEngine.registerModule("MyModule", MyModule.class);
            WXSDKEngine.registerModule("pay", PayModule.class);
            WXSDKEngine.registerModule("kefu", CustomerServiceModule.class);
            WXSDKEngine.registerModule("EWImagePickerModule", EWImagePickerModule.class);
            WXSDKEngine.registerModule("YWNavigator", YWNavigatorModule.class);
            WXSDKEngine.registerModule("commonModule", CommonFeatureModule.class);
            // 覆盖原先的navigator 模块
            WXSDKEngine.registerModule("navigator", CustomWXNavigatorModule.class);
            WXSDKEngine.registerModule("shareModule", ShareModule.class);
            // Unlike the other modules, webview is registered with the extra true argument.
            WXSDKEngine.registerModule("webview", YWWebViewModule.class, true);

            WXSDKEngine.registerModule("WeexSensorsDataAnalyticsModule", WeexSensorsDataAnalyticsModule.class);
            WXSDKEngine.registerModule("DownloadModule", DownloadModule.class);

            //register Components
            WXSDKEngine.registerComponent("input", YWInput.class);

            //vue注册webview component
            WXSDKEngine.registerComponent("native-web", NativeWeb.class);

            // One holder built with YWImage.Ceator serves both the image and img tags.
            WXSDKEngine.registerComponent(new SimpleComponentHolder(
                    YWImage.class, new YWImage.Ceator()), false,
                    "image", "img");
        }catch (WXException e){
            e.printStackTrace();
        }

        AppConfig.init(this);

        // A separate try keeps a BindingX failure apart from the registrations above; the error is
        // only printed.
        try {
            BindingX.register();
        } catch (WXException e) {
            e.printStackTrace();
        }

    }

    /**
     * 初始化第三方SDK
     */
    private void initSDK() {
        //shareSDK
        MobSDK.init(this);

        //crashSDK
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", true);

        //sensors
        if (Constant.Config.track_enable) {
            // Install tracking runs only when Constant.Config.track_enable is set.
            trackInstallApp();
        }
    }

    /**
     * Any exception from the analytics call is caught and printed, so startup continues.
     */
    private void trackInstallApp() {
        try {
            SensorsDataAPI.sharedInstance(this).trackInstallation("AppInstall", new JSONObject());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static Application getInstance() {
        return app;
    }

    public static ConcurrentHashMap<String,String> getRouterParam() {
        return routerParam;
    }

    public static ConcurrentHashMap<String,String> getMemParam() {
        return memParam;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Paired with pop in onActivityDestroyed; the other lifecycle callbacks do nothing.
        AppManager.getInstance().push(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        AppManager.getInstance().pop(activity);
    }
}
