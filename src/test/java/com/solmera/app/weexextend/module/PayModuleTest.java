/*
 * Tests the pay module's two payment paths. Alipay answers the JS callback asynchronously, while
 * WeChat answers UNINSTALL_WECHAT when no client is installed. With a client, the module instead
 * waits on EventBus for the response that WXPayEntryActivity receives from WeChat. answers records
 * callback data in order, and each path must end with the module unregistered from EventBus.
 */
package com.solmera.app.weexextend.module;

import android.app.Activity;
import android.content.Intent;
import android.os.*;
import com.alipay.sdk.app.PayTask;
import com.obvorio.wxapi.WXPayEntryActivity;
import com.solmera.app.WXPageActivityTest;
import com.taobao.weex.*;
import com.taobao.weex.bridge.JSCallback;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;
import java.util.*;
import org.greenrobot.eventbus.EventBus;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PayModuleTest {
    private final List<Object> answers = new ArrayList<>();
    private final JSCallback cb = answers::add;
    private Activity page;
    private PayModule pay;

    @Before
    public void setUp() throws Exception {
        Thread.setDefaultUncaughtExceptionHandler(null);
        page = Robolectric.buildActivity(Activity.class).setup().get();
        pay = (PayModule) WXSDKEngine.createModule("pay", new WXSDKInstance(page));
    }

    @Test
    public void alipayAnswersUnpaidOnceOtherWaysAndNullDoNothing() throws Exception {
        // The same ALIPAY order is sent twice, yet the final assertion expects exactly one answer.
        pay.nativePay("ALIPAY", "{\"alipayOrderString\":\"o\"}", cb);
        pay.nativePay("ALIPAY", "{\"alipayOrderString\":\"o\"}", cb);
        WXPageActivityTest.idleUntil(() -> !answers.isEmpty());
        assertFalse(EventBus.getDefault().isRegistered(pay));
        // A null order, YIWUCOIN and FEIMA add no answer and register nothing.
        pay.payByAli(null, cb);
        pay.nativePay("YIWUCOIN", "{}", cb);
        pay.nativePay("FEIMA", "{}", cb);
        assertFalse(EventBus.getDefault().isRegistered(pay));
        // The expected answer is whatever PayTask.payV2 returns for the same order string in this
        // environment.
        assertEquals(Collections.singletonList(new PayTask(page).payV2("o", true).toString()), answers);
    }

    @Test
    public void wechatWithoutClientThenEntryActivityAnswersWaitingModule() {
        pay.nativePay("WEIXIN", "{\"appid\":\"a\",\"package\":\"Sign=WXPay\"}", cb);
        assertEquals(Collections.singletonList("UNINSTALL_WECHAT"), answers);
        // With a client installed payByWechat registers here; none can be, so the test does it.
        EventBus.getDefault().register(pay);
        // A response with errCode -2 and prepayId p1 is serialized into a Bundle in the form
        // WeChat sends.
        PayResp resp = new PayResp();
        resp.errCode = -2;
        resp.prepayId = "p1";
        Bundle b = new Bundle();
        resp.toBundle(b);
        b.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = page.getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.bundle = b;
        // send starts this package's WXPayEntryActivity; the recorded intent is then replayed into
        // a built activity.
        MMessageActV2.send(page, args);
        Intent fromClient = shadowOf(page).getNextStartedActivity();
        assertTrue(Robolectric.buildActivity(WXPayEntryActivity.class, fromClient).setup().get().isFinishing());
        // The waiting module answers the response as JSON and then unregisters.
        assertTrue(((String) answers.get(1)).matches(".*\"errCode\":-2,.*\"prepayId\":\"p1\".*"));
        assertFalse(EventBus.getDefault().isRegistered(pay));
        // An entry activity with no extras and a null response finishes without answering, so
        // answers stays at two.
        WXPayEntryActivity empty = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        empty.onResp(null);
        assertTrue(empty.isFinishing());
        assertEquals(2, answers.size());
    }
}
