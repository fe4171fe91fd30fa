package com.solmera.app.weexextend.module.http;

import com.taobao.weex.common.WXModule;

/**
 * Registered by WXApplication; no code calls a member of it.
 */
public class YWStreamModule extends WXModule {
}
