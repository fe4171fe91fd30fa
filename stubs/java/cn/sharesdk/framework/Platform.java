// Stand-in for ShareSDK's platform: shares to its client app through a share intent.
package cn.sharesdk.framework;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.mob.MobSDK;

import java.util.HashMap;

/**
 * Shares by starting the named client app with a plain-text send intent, then tells the listener
 * on the main looper; in this stub onComplete fires as soon as that intent starts, with an empty
 * result map, and onCancel is never called, unlike ShareSDK, which reports the outcome the client
 * app returns.
 */
public abstract class Platform {
    public static final int SHARE_WEBPAGE = 4;
    public static final int ACTION_SHARE = 9;

    private final String name;
    private final String clientPackage;
    private PlatformActionListener listener;

    protected Platform(String name, String clientPackage) {
        this.name = name;
        this.clientPackage = clientPackage;
    }

    public String getName() {
        return name;
    }

    public boolean isClientValid() {
        try {
            MobSDK.getContext().getPackageManager().getPackageInfo(clientPackage, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /** Completes on the main looper, after this returns. */
    public void share(final ShareParams params) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!isClientValid()) {
                        throw new IllegalStateException(name + " client is not installed");
                    }
                    MobSDK.getContext().startActivity(params.toIntent().setPackage(clientPackage));
                } catch (RuntimeException e) {
                    listener.onError(Platform.this, ACTION_SHARE, e);
                    return;
                }
                listener.onComplete(Platform.this, ACTION_SHARE, new HashMap<String, Object>());
            }
        });
    }

    public static class ShareParams {
        private final Bundle values = new Bundle();

        public void setShareType(int shareType) {
            values.putInt("shareType", shareType);
        }

        public void setTitle(String title) {
            values.putString(Intent.EXTRA_SUBJECT, title);
        }

        public void setTitleUrl(String titleUrl) {
            values.putString("titleUrl", titleUrl);
        }

        public void setUrl(String url) {
            values.putString("url", url);
        }

        public void setText(String text) {
            values.putString(Intent.EXTRA_TEXT, text);
        }

        public void setImageUrl(String imageUrl) {
            values.putString("imageUrl", imageUrl);
        }

        public void setSite(String site) {
            values.putString("site", site);
        }

        public void setSiteUrl(String siteUrl) {
            values.putString("siteUrl", siteUrl);
        }

        /** A send intent with these params; the text carries the url too, for clients that read text only. */
        public Intent toIntent() {
            String text = values.getString(Intent.EXTRA_TEXT, ""), url = values.getString("url");
            return new Intent(Intent.ACTION_SEND).setType("text/plain").putExtras(values)
                    .putExtra(Intent.EXTRA_TEXT, url == null ? text : (text + " " + url).trim())
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
    }
}
