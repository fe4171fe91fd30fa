/*
 * Weex module for social sharing through ShareSDK. getSharePlatforms lists the platforms
 * JavaScript may offer. share posts a webpage-type share directly to one named platform, and
 * oneKeyShare opens ShareSDK's share menu. Both share methods parse the same Share bean.
 * getShareParams and isEnable turn its fields into ShareSDK parameters and leave out values that
 * are empty or the text "null".
 */
package com.solmera.app.weexextend.module;

import android.text.TextUtils;
import android.util.Log;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.alibaba.fastjson.JSON;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.solmera.app.WXApplication;
import com.solmera.app.weexextend.mode.bean.Share;
import com.solmera.app.weexextend.util.ParseUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

/**
 * 分享模块
 */

public class ShareModule extends WXModule {

    private String TAG = "ShareModule";

    @JSMethod
    public void getSharePlatforms(JSCallback callback) {
        List<String> sharePlatforms = new ArrayList<>();
        // A null callback skips everything. For example, with QQ installed and WeChat not, the
        // list is QQ.NAME, QZone.NAME, SinaWeibo.NAME in that order; Sina Weibo is listed whatever
        // is installed.
        if (callback != null) {
            Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
            if (wechat.isClientValid()) {
                sharePlatforms.add(Wechat.NAME);
                sharePlatforms.add(WechatMoments.NAME);
            }
            Platform qq = ShareSDK.getPlatform(QQ.NAME);
            if (qq.isClientValid()) {
                sharePlatforms.add(QQ.NAME);
                sharePlatforms.add(QZone.NAME);
            }
            sharePlatforms.add(SinaWeibo.NAME);
            callback.invoke(sharePlatforms);
        }
    }

    @JSMethod
    public void share(String platformName, String shareParams) {
        if (shareParams != null) {
            Share share = ParseUtil.parseObject(shareParams, Share.class);
            Log.d(TAG, "share=>" + JSON.toJSONString(share));
            if (share != null){
                Platform platform = ShareSDK.getPlatform(platformName);
                // The listener only logs completions, errors and cancels; no result reaches
                // JavaScript.
                platform.setPlatformActionListener(new PlatformActionListener() {
                    @Override
                    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                        Log.d("share", "onComplete: " +  platform.getName());
                    }

                    @Override
                    public void onError(Platform platform, int i, Throwable throwable) {
                        Log.d("share", "onError: " +  platform.getName());
                        throwable.printStackTrace();
                    }

                    @Override
                    public void onCancel(Platform platform, int i) {
                        Log.d("share", "onCancel: " +  platform.getName());
                    }
                });
                platform.share(getShareParams(platform, share.title, share.text, share.imageURL, share.url));
            }
        }
    }

    @JSMethod
    public void oneKeyShare(String shareParams){
        Share share = ParseUtil.parseObject(shareParams, Share.class);
        if (share != null) {
            OnekeyShare oks = new OnekeyShare();
            // Unlike share, this path passes the fields through with no isEnable check.
            oks.disableSSOWhenAuthorize();
            oks.setTitle(share.title);
            oks.setTitleUrl(share.url);
            oks.setText(share.text);
            oks.setUrl(share.url);
            // Shown with the application context, not the page's context.
            oks.show(WXApplication.getInstance());
        }
    }

    private Platform.ShareParams getShareParams(Platform platform, String title, String content, String imgUrl, String url) {

        Platform.ShareParams sp = new Platform.ShareParams();

        // Every direct share is sent as a webpage, and url fills both the title link and the page
        // link.
        sp.setShareType(Platform.SHARE_WEBPAGE);
        if (isEnable(title)) {
            sp.setTitle(title);
        }
        if (isEnable(url)) {
            sp.setTitleUrl(url);
            sp.setUrl(url);
        }
        // Text falls back to a single space when content is empty or "null", so it is never left
        // unset.
        sp.setText(isEnable(content) ? content : " ");
        if (isEnable(imgUrl)) {
            sp.setImageUrl(imgUrl);
        }

        // QZone also gets the title as the site name and the url as the site URL, under the same
        // isEnable checks.
        if (TextUtils.equals(platform.getName(), QZone.NAME)) {
            if (isEnable(title)) {
                sp.setSite(title);
            }
            if (isEnable(url)) {
                sp.setSiteUrl(url);
            }
        }
        return sp;
    }

    /**
     * True only for non-empty strings other than the literal "null"; for example "" and "null"
     * give false, while "a" gives true.
     */
    private boolean isEnable(String str) {
        return !TextUtils.isEmpty(str) && !Objects.equals(str, "null");
    }
}
