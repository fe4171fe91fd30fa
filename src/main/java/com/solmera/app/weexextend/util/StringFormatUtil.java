package com.solmera.app.weexextend.util;

import com.solmera.app.WXApplication;

public class StringFormatUtil {

    /**
     * The app's string resId in the language set by setLanguage, formatted with args.
     */
    public static String formatForRes(int resId, Object... args) {
        return SystemUtil.getLanguageContext(WXApplication.getInstance()).getString(resId, args);
    }
}
