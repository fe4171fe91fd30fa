/*
 * init prepares decoding of a Uri; decodeRegion decodes a source rectangle at a sample size, and
 * recycle releases the decoder.
 */
package com.solmera.app.weexextend.widget.photoview.decoder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;

public interface ImageRegionDecoder {
    Point init(Context context, Uri uri) throws Exception;

    Bitmap decodeRegion(Rect sRect, int sampleSize);

    boolean isReady();

    void recycle();
}
