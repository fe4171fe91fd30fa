/*
 * Weex module that starts Alipay or WeChat payments and reports the result to JavaScript. Both
 * paths store the callback in a shared field and register the module on EventBus. The result comes
 * back as a PayEvent delivered on the main thread to onPayResult, which invokes the stored
 * callback and unregisters. The Alipay result is produced here on a worker thread, while the
 * WeChat path only sends the request and waits for a PayEvent from outside this class.
 */
package com.solmera.app.weexextend.module;

import android.app.Activity;
import android.util.Log;

import com.alipay.sdk.app.PayTask;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.solmera.app.weexextend.constants.Constant;
import com.solmera.app.weexextend.mode.bean.PayParam;
import com.solmera.app.weexextend.mode.event.PayEvent;
import com.solmera.app.weexextend.util.ParseUtil;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PayModule extends WXModule {

    private String TAG = "PayModule";

    /**
     * Shared by both payment paths; a new payment started before the last result arrives replaces
     * it, so only the newest caller is answered.
     */
    private JSCallback callback;

    @JSMethod
    public void nativePay(String payWay, String param, JSCallback callback) {
        // Any other payWay, such as YIWUCOIN or FEIMA, does nothing and never invokes the
        // callback.
        if (Constant.PayWay.ALIPAY.equals(payWay)) {
            payByAli(param, callback);
        } else if (Constant.PayWay.WEIXIN.equals(payWay)) {
            payByWechat(param, callback);
        }
    }

    @JSMethod
    public void payByWechat(String param, JSCallback callback) {
        this.callback = callback;
        final PayParam payParam = ParseUtil.parseObject(param, PayParam.class);

        IWXAPI wxapi = WXAPIFactory.createWXAPI(mWXSDKInstance.getContext(), "YOUR_WECHAT_APP_ID");
        wxapi.registerApp("YOUR_WECHAT_APP_ID");

        PayReq req = new PayReq();
        req.appId = payParam.getAppid();
        req.partnerId = payParam.getPartnerid();
        req.nonceStr = payParam.getNoncestr();
        req.packageValue = payParam.getPackageValue();
        req.prepayId = payParam.getPrepayid();
        req.timeStamp = payParam.getTimestamp();
        req.sign = payParam.getSign();

        // When the WeChat app's supported API level is below the payment minimum, the callback
        // gets "UNINSTALL_WECHAT" at once and nothing is registered.
        boolean isPaySupported = wxapi.getWXAppSupportAPI() >= Build.PAY_SUPPORTED_SDK_INT;
        if (!isPaySupported) {
            callback.invoke("UNINSTALL_WECHAT");
        } else {
            // Registered before sending so the result event reaches onPayResult; a payment still
            // pending has registered already, and EventBus throws on a second register.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            wxapi.sendReq(req);
        }
    }

    @JSMethod
    public void payByAli(String param, JSCallback callback) {
        Log.d(TAG, "调用支付宝支付 params=" + param);
        // A null param returns without ever invoking the callback.
        if (param != null) {
            this.callback = callback;
            final PayParam payParam = ParseUtil.parseObject(param, PayParam.class);
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            Runnable payRunnable = new Runnable() {

                @Override
                public void run() {
                    // payV2 blocks until the Alipay flow ends, which is why it runs on this new
                    // thread; the cast requires the instance context to be an Activity.
                    PayTask alipay = new PayTask((Activity) mWXSDKInstance.getContext());
                    Map<String, String> result = alipay.payV2(payParam.getAlipayOrderString(), true);
                    Log.d(TAG, "支付宝回调: " + result.toString());
                    PayEvent payEvent = new PayEvent();
                    // The whole result map is sent as its Map.toString text, in the form
                    // "{key=value, ...}".
                    payEvent.msg = result.toString();
                    EventBus.getDefault().post(payEvent);
                }
            };
            Thread payThread = new Thread(payRunnable);
            payThread.start();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPayResult(PayEvent payEvent) {
        if (callback != null) {
            callback.invoke(payEvent.msg);
        }
        EventBus.getDefault().unregister(this);

    }
}
