/*
 * Decodes the whole image at a Uri into a single Bitmap.
 */
package com.solmera.app.weexextend.widget.photoview.decoder;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

public interface ImageDecoder {
    Bitmap decode(Context context, Uri uri) throws Exception;
}
