// Stand-in for the Weex SDK's image component: an ImageView loaded by the image adapter.
package com.taobao.weex.ui.component;

import android.content.Context;
import android.widget.ImageView;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.dom.WXDomObject;

public class WXImage extends WXComponent<ImageView> {

    public WXImage(WXSDKInstance instance, WXDomObject dom, WXVContainer parent, String instanceId, boolean isLazy) {
        this(instance, dom, parent);
    }

    public WXImage(WXSDKInstance instance, WXDomObject node, WXVContainer parent) {
        super(instance, node, parent);
    }

    @Override
    protected ImageView initComponentHostView(Context context) {
        return new ImageView(context);
    }

    /**
     * Src goes straight to the adapter here, while Weex rewrites it first and loads local sources
     * itself.
     */
    public void setSrc(String src) {
        if (src != null && WXSDKManager.getInstance().getIWXImgLoaderAdapter() != null) {
            WXSDKManager.getInstance().getIWXImgLoaderAdapter().setImage(src, getHostView());
        }
    }
}
