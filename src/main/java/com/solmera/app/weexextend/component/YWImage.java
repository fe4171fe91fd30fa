/*
 * Extends the Weex image component so that sources whose rewritten URI uses the "local" scheme are
 * also drawn from local resources. setSrc first lets the base component handle the source as
 * usual. It then rewrites the source through the instance's URI adapter with the "image" type. For
 * a local result it posts setLocalSrc to the UI thread 50 ms later, and setLocalSrc loads a
 * drawable through ImgURIUtil and puts it on the host ImageView.
 */
package com.solmera.app.weexextend.component;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.ComponentCreator;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXImage;
import com.taobao.weex.ui.component.WXVContainer;
import com.taobao.weex.utils.ImgURIUtil;

import java.lang.reflect.InvocationTargetException;

/**
 * 自定义图片，处理本地路径，中间会有延迟
 */
public class YWImage extends WXImage {
    public YWImage(WXSDKInstance instance, WXDomObject dom, WXVContainer parent, String instanceId, boolean isLazy) {
        super(instance, dom, parent, instanceId, isLazy);
    }

    public YWImage(WXSDKInstance instance, WXDomObject node, WXVContainer parent) {
        super(instance, node, parent);
    }

    @Override
    public void setSrc(String src) {
        super.setSrc(src);
        if (!TextUtils.isEmpty(src)) {
            // Empty or null sources skip the rewrite; the base setSrc call above has already run
            // for them.
            Uri rewritten = getInstance().rewriteUri(Uri.parse(src), "image");
            if ("local".equals(rewritten.getScheme())) {
                // Runs on the UI thread after a 50 ms delay, which is after the base setSrc has
                // already returned.
                WXSDKManager.getInstance().postOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setLocalSrc(rewritten);
                    }
                }, 50);

            }
        }
    }

    private void setLocalSrc(Uri rewritten) {
        // A drawable that cannot be loaded, or a host view that does not exist yet, leaves the
        // image as the base component set it.
        Drawable localDrawable = ImgURIUtil.getDrawableFromLoaclSrc(getContext(), rewritten);
        if (localDrawable != null) {
            ImageView imageView = getHostView();
            if (imageView != null) {
                imageView.setImageDrawable(localDrawable);
            }
        }
    }


    /**
     * Creator handed to Weex to build this component; it uses the three-argument constructor every
     * time.
     */
    public static class Ceator implements ComponentCreator {

        @Override
        public WXComponent createInstance(WXSDKInstance instance, WXDomObject node, WXVContainer parent)
                throws IllegalAccessException, InvocationTargetException, InstantiationException {
            return new YWImage(instance, node, parent);
        }
    }
}
