package com.solmera.app;

import android.content.Intent;
import android.view.View;
import com.solmera.app.extend.WXEventModule;
import com.solmera.app.weexextend.component.*;
import com.solmera.app.weexextend.module.*;
import com.solmera.app.weexextend.module.http.YWStreamModule;
import com.solmera.app.weexextend.web.NativeWeb;
import com.taobao.weex.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void appRegistersModulesAndSplashOpensRootPage() throws Exception {
        Thread.setDefaultUncaughtExceptionHandler(null);
        WXSDKInstance instance = new WXSDKInstance(RuntimeEnvironment.getApplication());
        Object[][] modules = {{"stream", YWStreamModule.class}, {"event", WXEventModule.class}, {"MyModule", MyModule.class},
                {"pay", PayModule.class}, {"kefu", CustomerServiceModule.class}, {"EWImagePickerModule", EWImagePickerModule.class},
                {"YWNavigator", YWNavigatorModule.class}, {"commonModule", CommonFeatureModule.class},
                {"navigator", CustomWXNavigatorModule.class}, {"shareModule", ShareModule.class}, {"webview", YWWebViewModule.class},
                {"WeexSensorsDataAnalyticsModule", WeexSensorsDataAnalyticsModule.class}, {"DownloadModule", DownloadModule.class}};
        for (Object[] module : modules) {
            assertSame(module[1], WXSDKEngine.createModule((String) module[0], instance).getClass());
        }
        Object[][] components = {{"input", YWInput.class}, {"native-web", NativeWeb.class}, {"image", YWImage.class}, {"img", YWImage.class}};
        for (Object[] component : components) {
            assertSame(component[1], WXSDKEngine.createComponent((String) component[0], instance, null, null).getClass());
        }

        Intent next = shadowOf(Robolectric.buildActivity(SplashActivity.class).setup().get()).getNextStartedActivity();
        assertEquals(WXPageActivity.class.getName(), next.getComponent().getClassName());
        WXPageActivity page = Robolectric.buildActivity(WXPageActivity.class, next).setup().get();
        WXPageActivityTest.idleUntil(() -> page.mInstance.getTemplate() != null);
        assertEquals("file://assets/dist/native/rootpage.js", page.mInstance.getBundleUrl());
        assertNotNull(page.mInstance.getTemplate());
        assertEquals(View.VISIBLE, page.findViewById(R.id.bootImage).getVisibility());
    }
}
