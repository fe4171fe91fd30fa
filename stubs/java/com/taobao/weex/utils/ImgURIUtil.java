// Stand-in for the Weex SDK's local image helper: local:///<name> is the app's drawable <name>.
package com.taobao.weex.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;

public class ImgURIUtil {
    public static Drawable getDrawableFromLoaclSrc(Context context, Uri rewrited) {
        String name = rewrited.getLastPathSegment();
        int id = name == null ? 0 : context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        return id == 0 ? null : context.getResources().getDrawable(id);
    }
}
