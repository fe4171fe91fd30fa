/*
 * Shows one image that can be panned and pinch-zoomed inside a limit frame. setImage stores the
 * source and posts load, which decodes a downsampled bitmap or takes a cached one; checkReady
 * marks the view ready once both a bitmap and a nonzero width exist, and restores any saved state.
 * The scroll and scale callbacks move vTranslate and scale, and each one ends in fitToBounds,
 * which clamps the scale with limitScale and the offset with fit against the frame from
 * panLimitFrame. onDraw maps decoded pixels to source size, rotates, and then applies the scale
 * and the pan. Until ready, drawing and touches are ignored.
 */
package com.solmera.app.weexextend.widget.photoview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.solmera.app.weexextend.util.PhotoBitmapUtils;

import java.io.IOException;
import java.io.InputStream;

/**
 * 可拖动、缩放的图片控件。原图坐标为按orientation顺时针旋转后的像素坐标，scale为每个原图像素对应的view像素；
 * 拖动限制在限制框内（view按setPanLimitRect内缩，可为正方形）
 */
public class PhotoView extends View {
    public static final int PAN_LIMIT_RECT = 4;//限制在限制框内，否则限制在view内
    public static final int SCALE_TYPE_CUSTOM = 3;//最小缩放率用setMinScale的值，否则为图片放入限制框的缩放率

    /**
     * onReady comes from checkReady and onImageLoadError from load; both are skipped when no
     * listener is set.
     */
    public interface OnImageEventListener {
        void onReady();

        void onImageLoadError(Exception e);
    }

    public static class OnImageEventListenerAdapter implements OnImageEventListener {
        @Override
        public void onReady() {
        }

        @Override
        public void onImageLoadError(Exception e) {
        }
    }

    private ImageSource source;
    private ImageViewState state;
    /**
     * May be downsampled, so its pixel size can be smaller than sWidth/sHeight; onDraw stretches
     * it back to source size.
     */
    private Bitmap bitmap;
    /**
     * sWidth/sHeight hold the unrotated source size; orientation is in degrees, and dWidth/dHeight
     * swap the two sizes when orientation % 180 is not 0.
     */
    private int sWidth, sHeight, orientation;
    /**
     * Set only by checkReady and cleared by setImage; gates onDraw and onTouchEvent.
     */
    private boolean ready;
    /**
     * minScale is read only under SCALE_TYPE_CUSTOM; maxScale caps every clamp.
     */
    private float scale = 1f, minScale, maxScale = 2f;
    private int panLimit, minimumScaleType;
    /**
     * Holds insets, not a rectangle: each side is a distance from the matching view edge, used
     * only when panLimit is PAN_LIMIT_RECT.
     */
    private final Rect panLimitRect = new Rect();
    private boolean panLimitSquare, shaderEnabled, edgeLineEnabled;
    private final PointF vTranslate = new PointF();//图片左上角的view坐标
    private final Matrix matrix = new Matrix();
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint linePaint = new Paint();
    private OnImageEventListener listener;
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(Color.WHITE);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // GestureDetector reports the previous position minus the current one, so negating
                // it moves the image with the finger; fitToBounds then pulls it back inside the
                // frame.
                vTranslate.offset(-distanceX, -distanceY);
                fitToBounds();
                return true;
            }
        });
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The scale is clamped before the offset is computed, so the focus math uses the
                // scale that is actually applied.
                float newScale = limitScale(scale * detector.getScaleFactor());
                // Keeps the source point under the focus fixed. Example: focus 100, vTranslate 0,
                // scale 1 to 2 gives vTranslate -100, so source x 100 still lands at view x 100.
                vTranslate.x = detector.getFocusX() - (detector.getFocusX() - vTranslate.x) * newScale / scale;
                vTranslate.y = detector.getFocusY() - (detector.getFocusY() - vTranslate.y) * newScale / scale;
                // Assigned only after both offsets, because they need the old scale.
                scale = newScale;
                fitToBounds();
                return true;
            }
        });
    }

    /**
     * Clears bitmap and ready so the old image stops drawing, takes orientation from state or 0,
     * and runs load through post. Scale and offset are left as they were.
     */
    public void setImage(ImageSource source, ImageViewState state) {
        this.source = source;
        this.state = state;
        orientation = state == null ? 0 : state.orientation;
        bitmap = null;
        ready = false;
        post(new Runnable() {
            @Override
            public void run() {
                load();
            }
        });
    }

    private void load() {
        try {
            // A cached bitmap is used as is, so its pixel size becomes the source size.
            if (source.bitmap != null) {
                bitmap = source.bitmap;
                sWidth = bitmap.getWidth();
                sHeight = bitmap.getHeight();
            } else {
                // The bounds are read first so the sample size can be chosen before decoding;
                // size[0] and size[1] are used as width and height.
                int[] size = PhotoBitmapUtils.getBitmapSize(getContext(), source.uri);
                BitmapFactory.Options o = new BitmapFactory.Options();
                o.outWidth = size[0];
                o.outHeight = size[1];
                // Both required dimensions are the screen width, passed to
                // PhotoBitmapUtils.calculateInSampleSize.
                int req = getResources().getDisplayMetrics().widthPixels;
                o.inSampleSize = PhotoBitmapUtils.calculateInSampleSize(o, req, req);
                try (InputStream in = getContext().getContentResolver().openInputStream(source.uri)) {
                    bitmap = BitmapFactory.decodeStream(in, null, o);
                }
                // decodeStream returns null on undecodable data, so an exception is thrown here to
                // reach onImageLoadError.
                if (bitmap == null) {
                    throw new IOException("Cannot decode " + source.uri);
                }
                // The source size stays at full resolution, not the decoded size, so scale and
                // center are in full-resolution units.
                sWidth = size[0];
                sHeight = size[1];
            }
        } catch (Exception e) {
            if (listener != null) {
                listener.onImageLoadError(e);
            }
            return;
        }
        // Returns without readying when the view has no width yet; onSizeChanged calls it again.
        checkReady();
    }

    /**
     * load and onSizeChanged both call this, because either the bitmap or the layout may come
     * last; the ready flag makes the body run once per setImage.
     */
    private void checkReady() {
        if (ready || bitmap == null || getWidth() == 0) {
            return;
        }
        ready = true;
        // Without state, the current scale and offset are kept and only clamped by fitToBounds.
        if (state != null) {
            scale = limitScale(state.scale);
            // Puts the saved center at the view center. Example: width 1000, center.x 400, scale
            // 0.5 gives vTranslate.x 500 - 200 = 300.
            vTranslate.set(getWidth() / 2f - state.center.x * scale, getHeight() / 2f - state.center.y * scale);
        }
        fitToBounds();
        if (listener != null) {
            listener.onReady();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        checkReady();
    }

    private int dWidth() {
        return orientation % 180 == 0 ? sWidth : sHeight;
    }

    private int dHeight() {
        return orientation % 180 == 0 ? sHeight : sWidth;
    }

    /**
     * The lower bound is minScale under SCALE_TYPE_CUSTOM, otherwise the scale that fits the whole
     * rotated image in the frame. Example: frame 1000x800 and image 2000x1000 give min(0.5, 0.8) =
     * 0.5. If that bound exceeds maxScale, it wins, because the max is applied last.
     */
    private float limitScale(float s) {
        RectF f = panLimitFrame();
        float min = minimumScaleType == SCALE_TYPE_CUSTOM ? minScale : Math.min(f.width() / dWidth(), f.height() / dHeight());
        return Math.max(min, Math.min(maxScale, s));
    }

    private void fitToBounds() {
        scale = limitScale(scale);
        RectF f = panLimitFrame();
        vTranslate.x = fit(vTranslate.x, dWidth() * scale, f.left, f.right);
        vTranslate.y = fit(vTranslate.y, dHeight() * scale, f.top, f.bottom);
        invalidate();
    }

    /**
     * Handles one axis. A smaller image is centered; a larger one keeps its leading edge between
     * max - size and min, so no gap opens inside the frame. Example: frame 0..1000 and size 600
     * give 200; size 1500 with v 100 gives max(-500, min(0, 100)) = 0.
     */
    private static float fit(float v, float size, float min, float max) {
        return size < max - min ? (min + max - size) / 2f : Math.max(max - size, Math.min(min, v));
    }

    /**
     * Recomputed from the current size on each call. The square option keeps the shorter side,
     * centered. Example: inset frame x 100..900, y 0..600 becomes x 200..800, y 0..600.
     */
    private RectF panLimitFrame() {
        RectF f = panLimit == PAN_LIMIT_RECT ? new RectF(panLimitRect.left, panLimitRect.top, getWidth() - panLimitRect.right, getHeight() - panLimitRect.bottom)
                : new RectF(0, 0, getWidth(), getHeight());
        if (panLimitSquare) {
            float half = Math.min(f.width(), f.height()) / 2f;
            f.set(f.centerX() - half, f.centerY() - half, f.centerX() + half, f.centerY() + half);
        }
        return f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!ready) {
            return;
        }
        // Stretches the decoded bitmap to source size, undoing the inSampleSize downsampling.
        matrix.setScale((float) sWidth / bitmap.getWidth(), (float) sHeight / bitmap.getHeight());
        matrix.postRotate(orientation);
        RectF r = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        // Rotating about the origin pushes the image into negative coordinates, so the mapped
        // bounds give the shift that brings the top-left back to 0,0. Example: at 90 degrees x
        // spans -sHeight..0, so the shift is sHeight.
        matrix.mapRect(r);
        matrix.postTranslate(-r.left, -r.top);
        // The scale and pan come last, so vTranslate is the view position of the rotated image's
        // top-left.
        matrix.postScale(scale, scale);
        matrix.postTranslate(vTranslate.x, vTranslate.y);
        canvas.drawBitmap(bitmap, matrix, paint);
        RectF f = panLimitFrame();
        if (shaderEnabled) {
            // The DIFFERENCE clip dims only outside the frame; save/restore keeps the clip from
            // reaching the edge line.
            canvas.save();
            canvas.clipRect(f, Region.Op.DIFFERENCE);
            canvas.drawColor(0x99000000);
            canvas.restore();
        }
        if (edgeLineEnabled) {
            canvas.drawRect(f, linePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false before ready lets the touch pass through; returning true afterwards
        // keeps the rest of the gesture coming here.
        if (!ready) {
            return false;
        }
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }

    public float getScale() {
        return scale;
    }

    /**
     * view中心的原图坐标
     */
    public PointF getCenter() {
        // Inverse of the placement in checkReady, so passing getScale, getCenter and the
        // orientation back in an ImageViewState restores the position when the scale is within
        // limits.
        return new PointF((getWidth() / 2f - vTranslate.x) / scale, (getHeight() / 2f - vTranslate.y) / scale);
    }

    /**
     * 未旋转的原图宽度
     */
    public int getSWidth() {
        return sWidth;
    }

    public int getSHeight() {
        return sHeight;
    }

    /**
     * Derived from the current view size, so it is 0 before layout.
     */
    public float getPanLimitWidth() {
        return panLimitFrame().width();
    }

    public float getPanLimitHeight() {
        return panLimitFrame().height();
    }

    /**
     * Only stored, taking effect at the next fit or draw; setImage overwrites it from its state or
     * with 0.
     */
    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public void setMinScale(float minScale) {
        this.minScale = minScale;
    }

    public void setMaxScale(float maxScale) {
        this.maxScale = maxScale;
    }

    public void setMinimumScaleType(int minimumScaleType) {
        this.minimumScaleType = minimumScaleType;
    }

    /**
     * Any value other than PAN_LIMIT_RECT limits panning to the whole view.
     */
    public void setPanLimit(int panLimit) {
        this.panLimit = panLimit;
    }

    /**
     * 限制框为view按rect的left、top、right、bottom内缩
     */
    public void setPanLimitRect(Rect rect) {
        // Rect.set copies the four values, so later changes to the caller's rect have no effect.
        panLimitRect.set(rect);
    }

    public void setPanLimitSquareEnabled(boolean enabled) {
        panLimitSquare = enabled;
    }

    public void setPanLimitShaderEnabled(boolean enabled) {
        shaderEnabled = enabled;
    }

    public void setPanLimitEdgeLineEnabled(boolean enabled) {
        edgeLineEnabled = enabled;
    }

    public void setPanLimitEdgeLineWidth(int width) {
        linePaint.setStrokeWidth(width);
    }

    public void setOnImageEventListener(OnImageEventListener listener) {
        this.listener = listener;
    }
}
