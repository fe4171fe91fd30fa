// Stand-in for the Weex SDK's page instance: runs no JS; renders by loading the bundle (assets or
// http) and answering the render listener; keeps the global events fired, in order.
package com.taobao.weex;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.taobao.weex.ui.component.NestedContainer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WXSDKInstance {

    public interface NestedInstanceInterceptor {
        void onCreateNestInstance(WXSDKInstance instance, NestedContainer container);
    }

    private final Context mContext;
    private final Handler mUiHandler = new Handler(Looper.getMainLooper());
    private final List<String> mGlobalEvents = new ArrayList<>();
    private IWXRenderListener mRenderListener;
    private String mBundleUrl;
    private String mTemplate;
    private boolean mDestroyed;

    public WXSDKInstance(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public void registerRenderListener(IWXRenderListener listener) {
        mRenderListener = listener;
    }

    /**
     * The body is empty, so the interceptor is never kept or called, while Weex calls it for each
     * nested instance.
     */
    public void setNestedInstanceInterceptor(NestedInstanceInterceptor interceptor) {
    }

    public String getBundleUrl() {
        return mBundleUrl;
    }

    public String getTemplate() {
        return mTemplate;
    }

    public List<String> getGlobalEvents() {
        return mGlobalEvents;
    }

    public void renderByUrl(String pageName, final String url, Map<String, Object> options, String jsonInitData) {
        mBundleUrl = url;
        new Thread(new Runnable() {
            @Override
            public void run() {
                String template = null;
                Exception error = null;
                try {
                    template = load(url);
                } catch (Exception e) {
                    error = e;
                }
                final String loaded = template;
                final Exception failure = error;
                mUiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mDestroyed || mRenderListener == null) {
                            return;
                        }
                        if (failure != null) {
                            mRenderListener.onException(WXSDKInstance.this, "wx_network_error", failure.toString());
                            return;
                        }
                        mTemplate = loaded;
                        // The listener gets an empty, unmeasured FrameLayout, so the size reported
                        // below is 0 by 0, not the rendered page's size as in Weex.
                        FrameLayout root = new FrameLayout(mContext);
                        mRenderListener.onViewCreated(WXSDKInstance.this, root);
                        mRenderListener.onRenderSuccess(WXSDKInstance.this, root.getWidth(), root.getHeight());
                    }
                });
            }
        }).start();
    }

    private String load(String url) throws Exception {
        InputStream in;
        if (url.startsWith("file://assets/")) {
            in = mContext.getAssets().open(url.substring("file://assets/".length()));
        } else {
            in = new URL(url).openStream();
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    /**
     * Only the name is kept here, while Weex sends the event and its params to the page's JS.
     */
    public void fireGlobalEventCallback(String eventName, Map<String, Object> params) {
        mGlobalEvents.add(eventName);
    }

    /**
     * The uri is returned unchanged, while Weex rewrites it through the instance's URI adapter.
     */
    public Uri rewriteUri(Uri uri, String type) {
        return uri;
    }

    public void destroy() {
        mDestroyed = true;
        mRenderListener = null;
    }
}
