/*
 * Immutable holder for PhotoView's image, built by either of the two factories, which set one
 * field and leave the other null; load checks the bitmap first.
 */
package com.solmera.app.weexextend.widget.photoview;

import android.graphics.Bitmap;
import android.net.Uri;

/**
 * PhotoView的图片来源：uri或已解码的bitmap
 */
public final class ImageSource {
    final Uri uri;
    final Bitmap bitmap;

    private ImageSource(Uri uri, Bitmap bitmap) {
        this.uri = uri;
        this.bitmap = bitmap;
    }

    public static ImageSource uri(Uri uri) {
        return new ImageSource(uri, null);
    }

    public static ImageSource cachedBitmap(Bitmap bitmap) {
        return new ImageSource(null, bitmap);
    }
}
