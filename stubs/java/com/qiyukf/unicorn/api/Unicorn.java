// Plain stand-in for the Qiyu SDK's entry point (the service is a remote server): keeps the visitor
// and the session opened; no network, no screen.
package com.qiyukf.unicorn.api;

import android.content.Context;

public class Unicorn {
    private static YSFUserInfo userInfo;
    private static String sessionTitle;
    private static ConsultSource sessionSource;

    public static boolean setUserInfo(YSFUserInfo info) {
        userInfo = info;
        return true;
    }

    public static void openServiceActivity(Context context, String title, ConsultSource source) {
        sessionTitle = title;
        sessionSource = source;
    }

    public static void logout() {
        userInfo = null;
        sessionTitle = null;
        sessionSource = null;
    }

    public static YSFUserInfo getUserInfo() {
        return userInfo;
    }

    public static String getSessionTitle() {
        return sessionTitle;
    }

    public static ConsultSource getSessionSource() {
        return sessionSource;
    }
}
