// Stand-in for the Qiyu SDK's toast helper: short toasts on the context that init gives.
package com.qiyukf.basesdk.c.d;

import android.content.Context;
import android.widget.Toast;

public class g {
    private static Context context;

    public static void init(Context c) {
        context = c.getApplicationContext();
    }

    public static void a(int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void a(String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
