/*
 * Hosts a single Weex instance for the activity's whole life. onCreate builds the instance through
 * createWeexInstance. loadUrl stores the URI and renders it, with the page name as the instance
 * name and the URL as the bundleUrl option. onViewCreated swaps the rendered view into mContainer,
 * and onDestroy destroys the instance. mContainer and mUri are dereferenced without null checks,
 * so a subclass must set mContainer before the first view arrives and give a URI before renderPage
 * runs.
 */
package com.solmera.app;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKInstance;

import java.util.HashMap;
import java.util.Map;

/**
 * Hosts one Weex instance: created with the activity, rendered into mContainer, destroyed with it.
 */
public abstract class AbsWeexActivity extends AppCompatActivity implements IWXRenderListener {
    protected ViewGroup mContainer;
    protected WXSDKInstance mInstance;
    protected Uri mUri;
    private String mPageName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        createWeexInstance();
    }

    protected void createWeexInstance() {
        // Recreating the instance destroys the current one first, so two instances never stay live
        // for one activity.
        destroyWeexInstance();
        mInstance = new WXSDKInstance(this);
        mInstance.registerRenderListener(this);
        // The nested-instance interceptor is installed only when the subclass itself implements
        // that interface.
        if (this instanceof WXSDKInstance.NestedInstanceInterceptor) {
            mInstance.setNestedInstanceInterceptor((WXSDKInstance.NestedInstanceInterceptor) this);
        }
    }

    private void destroyWeexInstance() {
        if (mInstance != null) {
            mInstance.destroy();
        }
    }

    protected void loadUrl(String url) {
        mUri = Uri.parse(url);
        renderPage();
    }

    protected void renderPage() {
        preRenderPage();
        Map<String, Object> options = new HashMap<>();
        options.put("bundleUrl", mUri.toString());
        // The page name, the URL and an options map holding only bundleUrl go to the SDK; the null
        // is the initial JSON data.
        mInstance.renderByUrl(getPageName(), mUri.toString(), options, null);
    }

    protected void preRenderPage() {
    }

    protected void setPageName(String pageName) {
        mPageName = pageName;
    }

    protected String getPageName() {
        return mPageName;
    }

    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {
        // Clearing the container first makes a re-render replace the previous view instead of
        // stacking a second one.
        mContainer.removeAllViews();
        mContainer.addView(view);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyWeexInstance();
    }
}
