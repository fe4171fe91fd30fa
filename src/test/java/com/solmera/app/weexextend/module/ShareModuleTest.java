/*
 * Tests the share module over the ShareSDK stub, whose platforms start an ACTION_SEND intent at
 * their client package on the main looper and report onComplete or onError to the module. install
 * adds a client package to Robolectric's package manager. share runs the module, drains the main
 * looper and returns the intent that reached the client, or null. The module logs one entry per
 * platform callback under the tag share.
 */
package com.solmera.app.weexextend.module;

import android.app.Application;
import android.content.Intent;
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
    /**
     * Lenient JSON with single quotes and unquoted keys, setting all four share fields.
     */
    private static final String FULL = "{title:'Hi',text:'Look',url:'https://a.b/c',imageURL:'https://a.b/i.png'}";
    private final Application app = RuntimeEnvironment.getApplication();
    private ShareModule module;

    @Before
    public void setUp() throws Exception {
        Thread.setDefaultUncaughtExceptionHandler(null);
        module = (ShareModule) WXSDKEngine.createModule("shareModule", new WXSDKInstance(app));
    }

    private void install(String pkg) {
        shadowOf(app.getPackageManager()).addPackage(pkg);
    }

    private Intent share(String platform, String params) {
        module.share(platform, params);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void platformsFollowInstalledClients() {
        List<Object> got = new ArrayList<>();
        // A null callback is ignored; SinaWeibo is always listed, and Wechat and QQ each add their
        // pair once their client package exists.
        module.getSharePlatforms(null);
        module.getSharePlatforms(got::add);
        install("com.tencent.mm");
        module.getSharePlatforms(got::add);
        install("com.tencent.mobileqq");
        module.getSharePlatforms(got::add);
        assertEquals(Arrays.asList(Arrays.asList("SinaWeibo"), Arrays.asList("Wechat", "WechatMoments", "SinaWeibo"),
                Arrays.asList("Wechat", "WechatMoments", "QQ", "QZone", "SinaWeibo")), got);
    }

    @Test
    public void shareReachesInstalledClient() {
        install("com.tencent.mm");
        install("com.tencent.mobileqq");
        // Null params and text that is not JSON start nothing and log nothing.
        module.share("Wechat", null);
        assertNull(share("Wechat", "not json"));
        Intent sent = share("Wechat", FULL);
        assertEquals("com.tencent.mm", sent.getPackage());
        assertEquals("Hi", sent.getStringExtra(Intent.EXTRA_SUBJECT));
        // The stub's toIntent appends the url to the text.
        assertEquals("Look https://a.b/c", sent.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("https://a.b/i.png", sent.getStringExtra("imageUrl"));
        assertFalse(sent.hasExtra("site"));
        sent = share("QZone", FULL);
        // Only QZone gets site and siteUrl, filled from the title and the url.
        assertEquals("Hi", sent.getStringExtra("site"));
        assertEquals("https://a.b/c", sent.getStringExtra("siteUrl"));
        sent = share("QZone", "{title:'null',text:'',url:'',imageURL:'null'}");
        // Literal 'null' and empty values are left unset, and the empty text arrives as one space,
        // so only shareType and text remain.
        assertEquals(new HashSet<>(Arrays.asList("shareType", Intent.EXTRA_TEXT)), sent.getExtras().keySet());
        assertEquals(" ", sent.getStringExtra(Intent.EXTRA_TEXT));
        // SinaWeibo's client is not installed, so no intent is sent and onError is called.
        assertNull(share("SinaWeibo", FULL));
        // Log index 0 is the Wechat share, 1 and 2 the two QZone shares and 3 the SinaWeibo error.
        assertEquals("onComplete: Wechat", ShadowLog.getLogsForTag("share").get(0).msg);
        assertEquals("onError: SinaWeibo", ShadowLog.getLogsForTag("share").get(3).msg);
    }

    @Test
    public void oneKeyShareStartsChooser() {
        module.oneKeyShare(null);
        // Null and a JSON array start nothing.
        module.oneKeyShare("[1]");
        assertNull(shadowOf(app).getNextStartedActivity());
        module.oneKeyShare(FULL);
        Intent chooser = shadowOf(app).getNextStartedActivity();
        // The module's instance wraps the Application rather than an Activity, so the chooser must
        // carry NEW_TASK.
        assertNotEquals(0, chooser.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Hi", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Look https://a.b/c", send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
