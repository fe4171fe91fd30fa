// Plain stand-in for the BindingX Weex plug-in: its animations run in the JS engine, which the
// Weex stand-in does not have, so registering adds nothing.
package com.alibaba.android.bindingx.plugin.weex;

import com.taobao.weex.common.WXException;

public class BindingX {
    public static void register() throws WXException {
    }
}
