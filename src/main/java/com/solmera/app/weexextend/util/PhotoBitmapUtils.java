/*
 * Bitmap helpers for files and content URIs: reading bounds without decoding pixels, mapping EXIF
 * orientation to degrees, choosing a power-of-two sample size, rotating, cutting a centred circle
 * and writing PNG or JPEG files. The path-based compressBitmap chains several of them in order:
 * read bounds, pick a sample size, decode, scale exactly, rotate by EXIF, then round-trip through
 * JPEG in memory.
 */
package com.solmera.app.weexextend.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.media.ExifInterface;
import android.net.Uri;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 图片尺寸、旋转、裁剪与压缩工具
 */
public class PhotoBitmapUtils {

    /**
     * 图片原始宽高（未旋转），读取失败时为-1
     */
    public static int[] getBitmapSize(String path) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixels are
        // allocated.
        BitmapFactory.decodeFile(path, o);
        return new int[]{o.outWidth, o.outHeight};
    }

    public static int[] getBitmapSize(Context context, Uri uri) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        // The stream is closed by the try block. An open failure returns null here, unlike the
        // path version.
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, o);
        } catch (Exception e) {
            return null;
        }
        return new int[]{o.outWidth, o.outHeight};
    }

    /**
     * 文件的EXIF方向值，读取失败时为ORIENTATION_UNDEFINED
     */
    public static int getExifOrientation(String path) {
        try {
            // A missing tag gives ORIENTATION_NORMAL, while an exception gives
            // ORIENTATION_UNDEFINED; both later map to 0 degrees.
            return new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        } catch (Exception e) {
            return ExifInterface.ORIENTATION_UNDEFINED;
        }
    }

    /**
     * 文件EXIF方向对应的顺时针旋转角度
     */
    public static int getOrientationDegree(String path) {
        return getOrientationDegree(getExifOrientation(path));
    }

    public static int getOrientationDegree(int exifOrientation) {
        // Only pure rotations map to angles; mirrored and transposed orientations fall to 0.
        switch (exifOrientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            default:
                return 0;
        }
    }

    /**
     * 两边都不小于要求大小的最大2的幂采样率
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int sampleSize = 1;
        // The sample size doubles while both halved sides still reach the request. Example:
        // 4000x3000 with 800x800 stops at 2, because 3000/4 = 750 is below 800, so the decode is
        // 2000x1500.
        while (options.outWidth / (sampleSize * 2) >= reqWidth && options.outHeight / (sampleSize * 2) >= reqHeight) {
            sampleSize *= 2;
        }
        return sampleSize;
    }

    public static Bitmap rotateBitmap(Bitmap bitmap, int degree) {
        // Any multiple of 360, including 0, returns the same bitmap object. Other angles produce a
        // new bitmap and leave the original as it was.
        if (bitmap == null || degree % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // Filtering smooths the result; at 90 or 270 degrees, width and height swap.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * 取中间的正方形裁成圆形，圆外透明
     */
    public static Bitmap cropCircle(Bitmap bitmap) {
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix matrix = new Matrix();
        // Shifts the source so its centred square lands on the output. Example: 400x300 gives size
        // 300 and a shift of (-50, 0).
        matrix.setTranslate(-(bitmap.getWidth() - size) / 2, -(bitmap.getHeight() - size) / 2);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
        // The circle touches all four edges. Pixels outside it keep the transparent start value of
        // the new ARGB_8888 bitmap.
        new Canvas(out).drawCircle(size / 2f, size / 2f, size / 2f, paint);
        return out;
    }

    /**
     * PNG is lossless, so Android ignores quality for this format.
     */
    public static boolean compressPNG(Bitmap bitmap, String path, int quality) {
        return compress(bitmap, Bitmap.CompressFormat.PNG, path, quality);
    }

    public static boolean compressBitmap(Bitmap bitmap, String path, int quality) {
        return compress(bitmap, Bitmap.CompressFormat.JPEG, path, quality);
    }

    private static boolean compress(Bitmap bitmap, Bitmap.CompressFormat format, String path, int quality) {
        // Any existing file at path is overwritten; an open or write failure returns false.
        try (OutputStream out = new FileOutputStream(path)) {
            return bitmap.compress(format, quality, out);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 按EXIF方向摆正，缩到长边不超过maxSize，再以quality压成JPEG；读取失败返回null
     */
    public static Bitmap compressBitmap(String path, int maxSize, int quality) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, o);
        // Non-positive bounds mean the file could not be read as an image.
        if (o.outWidth <= 0 || o.outHeight <= 0) {
            return null;
        }
        // Sampling cuts decode memory first, but the sampled long side can still be up to twice
        // maxSize, so an exact scale follows.
        o.inSampleSize = calculateInSampleSize(o, maxSize, maxSize);
        o.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, o);
        if (bitmap == null) {
            return null;
        }
        // Example: a sampled 2000x1500 image with maxSize 800 gives ratio 0.4, so 800x600.
        // Math.max keeps each side at least 1 px.
        float ratio = (float) maxSize / Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (ratio < 1f) {
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * ratio)), Math.max(1, Math.round(bitmap.getHeight() * ratio)), true);
        }
        // Rotating after scaling only swaps the sides, so the long side stays within maxSize.
        bitmap = rotateBitmap(bitmap, getOrientationDegree(path));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // Decoding the JPEG bytes again makes the returned bitmap carry the compression loss;
        // nothing is written to disk.
        return BitmapFactory.decodeByteArray(out.toByteArray(), 0, out.size());
    }

    public static String bitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        // JPEG at quality 100 drops any alpha, and NO_WRAP keeps the Base64 text on one line.
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
