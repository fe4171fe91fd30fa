package com.tencent.bugly.nativecrashreport;

public final class R {

    public static final class string {

        /**
         * 应用名字
         */
        public static final int app_name = 2131230933;
    }

}
