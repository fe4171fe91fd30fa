// Stand-in for the Weex SDK's JS callback: the bridge hands one to a module method.
package com.taobao.weex.bridge;

public interface JSCallback {
    void invoke(Object data);
}
