/*
 * Draws a translucent black layer over the whole view with a transparent circle at its centre. The
 * circle's radius is half the width minus horizontalSpace (30dp), and the even-odd fill rule turns
 * the circle into a hole.
 */
package com.solmera.app.weexextend.activity.crop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.solmera.app.weexextend.util.ScreenUtil;

/**
 * 头像裁剪遮罩：左右各留horizontalSpace，中间圆形区域透明
 */
public class ShelterView extends View {
    private final int horizontalSpace;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public ShelterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        horizontalSpace = ScreenUtil.dp2px(context, 30f);
        paint.setColor(0x99000000);
        path.setFillType(Path.FillType.EVEN_ODD);
    }

    public int getHorizontalSpace() {
        return horizontalSpace;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The path is rebuilt on each draw, so the hole follows the view's current size.
        path.reset();
        path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        // Example: a 1080 px wide view at density 3 has horizontalSpace 90, giving a radius of 540
        // - 90 = 450 at the view's centre.
        path.addCircle(getWidth() / 2f, getHeight() / 2f, getWidth() / 2f - horizontalSpace, Path.Direction.CW);
        canvas.drawPath(path, paint);
    }
}
