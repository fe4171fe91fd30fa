package com.solmera.app.extend;

import com.taobao.weex.common.WXModule;

/**
 * Registered by WXApplication; no code calls a member of it.
 */
public class WXEventModule extends WXModule {
}
