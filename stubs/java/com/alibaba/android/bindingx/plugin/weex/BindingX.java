// Plain stand-in for the BindingX Weex plug-in: it animates in the JS engine, which is not here.
package com.alibaba.android.bindingx.plugin.weex;

import com.taobao.weex.common.WXException;

public class BindingX {
    public static void register() throws WXException {
    }
}
