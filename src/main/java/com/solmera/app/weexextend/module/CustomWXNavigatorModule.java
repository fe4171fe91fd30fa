/*
 * push parses param as a JSON object, reads url and starts an ACTION_VIEW intent carrying the
 * WX_PAGE category from the Weex instance's context, then reports WX_SUCCESS. An unparsable param
 * or an empty url reports WX_FAILED and starts nothing. pop finishes the host when it is an
 * Activity and reports WX_SUCCESS either way. Both methods run on the UI thread and accept a null
 * callback.
 */
package com.solmera.app.weexextend.module;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.solmera.app.weexextend.constants.Constant;
import com.solmera.app.weexextend.util.ParseUtil;

/**
 * Weex's navigator: push opens the url in a WXPageActivity, pop closes the page.
 */
public class CustomWXNavigatorModule extends WXModule {
    private static final String SUCCESS = "WX_SUCCESS";
    private static final String FAILED = "WX_FAILED";

    @JSMethod(uiThread = true)
    public void push(String param, JSCallback callback) {
        // ParseUtil returns null on bad JSON, which the next line treats like a missing url.
        JSONObject json = ParseUtil.parseObject(param, JSONObject.class);
        String url = json == null ? null : json.getString("url");
        if (TextUtils.isEmpty(url)) {
            if (callback != null) {
                callback.invoke(FAILED);
            }
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addCategory(Constant.IntentCategory.WX_PAGE);
        mWXSDKInstance.getContext().startActivity(intent);
        if (callback != null) {
            callback.invoke(SUCCESS);
        }
    }

    @JSMethod(uiThread = true)
    public void pop(String param, JSCallback callback) {
        if (mWXSDKInstance.getContext() instanceof Activity) {
            ((Activity) mWXSDKInstance.getContext()).finish();
        }
        if (callback != null) {
            callback.invoke(SUCCESS);
        }
    }
}
