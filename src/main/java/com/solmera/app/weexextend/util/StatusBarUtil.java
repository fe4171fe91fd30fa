/*
 * Makes the status bar transparent, with content drawn beneath it, on API 21 and up; on older
 * versions the call does nothing.
 */
package com.solmera.app.weexextend.util;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;

public class StatusBarUtil {

    /**
     * Lays the content out under a transparent status bar, with dark icons when darkIcons.
     */
    public static void fullScreenNotFit(Activity activity, boolean darkIcons) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        window.setStatusBarColor(Color.TRANSPARENT);
        // LAYOUT_STABLE keeps the layout insets fixed as system bars show or hide.
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        // The light-status-bar flag exists only from API 23, so on API 21–22 darkIcons is ignored
        // and the icons stay light.
        if (darkIcons && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        // This call replaces every system UI flag the decor view had set before.
        window.getDecorView().setSystemUiVisibility(flags);
    }
}
