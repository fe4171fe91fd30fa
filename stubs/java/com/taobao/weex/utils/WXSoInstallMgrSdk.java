// Stand-in for the Weex SDK's native-library check: the engine's libraries exist for ARM and x86.
package com.taobao.weex.utils;

import android.os.Build;

public class WXSoInstallMgrSdk {
    public static boolean isCPUSupport() {
        for (String abi : Build.SUPPORTED_ABIS) {
            if (abi.startsWith("arm") || abi.startsWith("x86")) {
                return true;
            }
        }
        return false;
    }
}
