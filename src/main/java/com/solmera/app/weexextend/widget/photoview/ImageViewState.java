/*
 * Passed to PhotoView.setImage: orientation is applied at once, while scale and center are
 * applied, clamped, once the view has a bitmap and a width.
 */
package com.solmera.app.weexextend.widget.photoview;

import android.graphics.PointF;

/**
 * PhotoView的缩放率、中心点（原图坐标）与旋转角度
 */
public class ImageViewState {
    final float scale;
    final PointF center;
    final int orientation;

    public ImageViewState(float scale, PointF center, int orientation) {
        this.scale = scale;
        this.center = center;
        this.orientation = orientation;
    }
}
