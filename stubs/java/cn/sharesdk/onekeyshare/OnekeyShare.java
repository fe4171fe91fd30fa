// Stand-in for ShareSDK's one-key share: offers the system chooser of share targets.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.content.Intent;

import cn.sharesdk.framework.Platform;

public class OnekeyShare {
    private final Platform.ShareParams params = new Platform.ShareParams();
    private String title;

    /**
     * Does nothing in this stub, unlike ShareSDK, where it turns off client (SSO) authorization.
     */
    public void disableSSOWhenAuthorize() {
    }

    public void setTitle(String title) {
        this.title = title;
        params.setTitle(title);
    }

    public void setTitleUrl(String titleUrl) {
        params.setTitleUrl(titleUrl);
    }

    public void setText(String text) {
        params.setText(text);
    }

    public void setUrl(String url) {
        params.setUrl(url);
    }

    public void show(Context context) {
        context.startActivity(Intent.createChooser(params.toIntent(), title).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
