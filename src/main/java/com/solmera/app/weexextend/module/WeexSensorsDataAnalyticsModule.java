package com.solmera.app.weexextend.module;

import com.taobao.weex.common.WXModule;

/**
 * Registered by WXApplication; no code calls a member of it.
 */
public class WeexSensorsDataAnalyticsModule extends WXModule {
}
