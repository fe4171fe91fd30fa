/*
 * Shared keys and codes, grouped by topic into nested interfaces. Their fields are implicitly
 * public static final compile-time constants, which is what lets CustomerServiceModule use the
 * CustomerServiceType values as switch case labels.
 */
package com.solmera.app.weexextend.constants;

public interface Constant {

    interface Config {
        boolean release = true;
        //是否打开埋点
        boolean track_enable = false;
    }


    interface UserAccount {
        String userId = "userId";
        String token = "token";
    }


    interface IntentCategory {
        String WX_PAGE = "com.yiwu.tuxiang.WEEX.YW";
    }

    /**
     * PayModule.nativePay acts only on ALIPAY and WEIXIN; any other value does nothing.
     */
    interface PayWay {
        String ALIPAY = "ALIPAY";
        String WEIXIN = "WEIXIN";
        String YIWUCOIN = "YIWUCOIN";
        String FEIMA = "FEIMA";
    }

    interface RequestPermissionsCode {
        int PER_REQ_WRITE_EXTERNAL_STORAGE = 1001;
    }

    interface CustomerServiceType {
        String DEFAULT = "DEFAULT";
        String ORDER = "ORDER";
        String PRODUCT = "PRODUCT";
    }
    /**
     * 文件选择 authority
     * <br/>
     * 注意不能和其他应用有冲突
     */
    String FILE_PROVIDER = "com.yiwu.tuxiang.provider";
}
