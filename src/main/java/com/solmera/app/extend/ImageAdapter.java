/*
 * Lets Weex load images through Glide, bound to the application context, so the load is not tied
 * to an activity; a null view or an empty URL leaves the view untouched.
 */
package com.solmera.app.extend;

import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.taobao.weex.adapter.IWXImgLoaderAdapter;

/**
 * Weex image loading through Glide.
 */
public class ImageAdapter implements IWXImgLoaderAdapter {

    @Override
    public void setImage(String url, ImageView view) {
        if (view == null || TextUtils.isEmpty(url)) {
            return;
        }
        Glide.with(view.getContext().getApplicationContext()).load(url).into(view);
    }
}
