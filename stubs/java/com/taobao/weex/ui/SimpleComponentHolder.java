// Stand-in for the Weex SDK's component holder: creates through the creator, else the constructor.
package com.taobao.weex.ui;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;

public class SimpleComponentHolder {
    private final Class<? extends WXComponent> mClz;
    private final ComponentCreator mCreator;

    public SimpleComponentHolder(Class<? extends WXComponent> clz, ComponentCreator creator) {
        mClz = clz;
        mCreator = creator;
    }

    public WXComponent createInstance(WXSDKInstance instance, WXDomObject node, WXVContainer parent) throws Exception {
        if (mCreator != null) {
            return mCreator.createInstance(instance, node, parent);
        }
        // Only the three-argument constructor is tried here, while Weex also tries one with a lazy
        // flag.
        return mClz.getConstructor(WXSDKInstance.class, WXDomObject.class, WXVContainer.class).newInstance(instance, node, parent);
    }
}
