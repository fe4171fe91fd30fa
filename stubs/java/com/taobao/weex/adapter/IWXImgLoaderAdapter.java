// Stand-in for the Weex SDK's image loader adapter interface, implemented by the host app.
package com.taobao.weex.adapter;

import android.widget.ImageView;

public interface IWXImgLoaderAdapter {
    void setImage(String url, ImageView view);
}
