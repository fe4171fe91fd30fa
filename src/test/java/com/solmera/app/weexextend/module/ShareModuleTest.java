package com.solmera.app.weexextend.module;

import android.app.Application;
import android.content.Intent;
import android.content.pm.*;
import android.os.Looper;
import com.taobao.weex.*;
import java.util.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareModuleTest {
    private static final String FULL = "{title:'Hi',text:'Look',url:'https://a.b/c',imageURL:'https://a.b/i.png'}";
    private Application app;
    private ShareModule module;

    @Before
    public void setUp() throws Exception {
        Thread.setDefaultUncaughtExceptionHandler(null);
        app = RuntimeEnvironment.getApplication();
        module = (ShareModule) WXSDKEngine.createModule("shareModule", new WXSDKInstance(app));
    }

    private void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private List<Object> platforms() {
        List<Object> got = new ArrayList<>();
        module.getSharePlatforms(got::add);
        return got;
    }

    private Intent share(String platform, String params) {
        module.share(platform, params);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    private String log() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("share");
        return logs.isEmpty() ? null : logs.get(logs.size() - 1).msg;
    }

    @Test
    public void platformsFollowInstalledClients() {
        module.getSharePlatforms(null);
        assertEquals(Arrays.asList(Arrays.asList("SinaWeibo")), platforms());
        install("com.tencent.mm");
        assertEquals(Arrays.asList("Wechat", "WechatMoments", "SinaWeibo"), platforms().get(0));
        install("com.tencent.mobileqq");
        assertEquals(Arrays.asList("Wechat", "WechatMoments", "QQ", "QZone", "SinaWeibo"), platforms().get(0));
    }

    @Test
    public void shareReachesInstalledClient() {
        install("com.tencent.mm");
        Intent sent = share("Wechat", FULL);
        assertEquals("com.tencent.mm", sent.getPackage());
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("Hi", sent.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Look https://a.b/c", sent.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("https://a.b/c", sent.getStringExtra("url"));
        assertEquals("https://a.b/i.png", sent.getStringExtra("imageUrl"));
        assertFalse(sent.hasExtra("site"));
        assertEquals("onComplete: Wechat", log());
    }

    @Test
    public void shareWithoutClientFails() {
        assertNull(share("SinaWeibo", FULL));
        assertEquals("onError: SinaWeibo", log());
    }

    @Test
    public void qzoneGetsSite() {
        install("com.tencent.mobileqq");
        Intent sent = share("QZone", FULL);
        assertEquals("com.tencent.mobileqq", sent.getPackage());
        assertEquals("Hi", sent.getStringExtra("site"));
        assertEquals("https://a.b/c", sent.getStringExtra("siteUrl"));
    }

    @Test
    public void nullAndEmptyFieldsLeftOut() {
        install("com.tencent.mobileqq");
        Intent sent = share("QZone", "{title:'null',text:'',url:'',imageURL:'null'}");
        for (String key : new String[]{Intent.EXTRA_SUBJECT, "url", "titleUrl", "imageUrl", "site", "siteUrl"}) {
            assertFalse(key, sent.hasExtra(key));
        }
        assertEquals(" ", sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void oneKeyShareStartsChooser() {
        module.oneKeyShare(FULL);
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertNotEquals(0, chooser.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Hi", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Look https://a.b/c", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void badParamsShareNothing() {
        install("com.tencent.mm");
        assertNull(share("Wechat", null));
        assertNull(share("Wechat", "not json"));
        module.oneKeyShare(null);
        module.oneKeyShare("[1]");
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNull(log());
    }
}
