/*
 * Resolves a color resource to an ARGB int through ContextCompat, which also works on API levels
 * without Context.getColor.
 */
package com.solmera.app.weexextend.util;

import android.content.Context;
import android.support.v4.content.ContextCompat;

public class CompatUtil {

    public static int getColor(Context context, int resColorId) {
        return ContextCompat.getColor(context, resColorId);
    }
}
