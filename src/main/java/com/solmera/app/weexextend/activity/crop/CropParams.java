/*
 * Serializable set of crop settings sent as an Intent extra to CropPhotoActivity. It holds the
 * input and output file paths, the input's EXIF orientation, the output size and two shape flags.
 * The Uri getters wrap the paths as file URIs and return null while a path is unset.
 */
package com.solmera.app.weexextend.activity.crop;

import android.net.Uri;

import java.io.File;
import java.io.Serializable;

/**
 * 裁剪参数：输入输出文件、输出大小与裁剪模式
 */
public class CropParams implements Serializable {
    private String inputPath;
    private String outputPath;
    private int exifOrientation;//输入图的EXIF方向值
    /**
     * Both sides default to 800 px; ImagePickActivity keeps these defaults because it calls
     * neither size setter.
     */
    private int outputWidth = 800;
    private int outputHeight = 800;
    private boolean freeStyle;//自由比例，否则为正方形
    private boolean cropAvatar;//圆形头像

    public String getInputPath() {
        return inputPath;
    }

    public void setInputPath(String inputPath) {
        this.inputPath = inputPath;
    }

    /**
     * Builds a new file URI on every call from the current path.
     */
    public Uri getInputUri() {
        return inputPath == null ? null : Uri.fromFile(new File(inputPath));
    }

    public String getOutputPath() {
        return outputPath;
    }

    public void setOutputPath(String outputPath) {
        this.outputPath = outputPath;
    }

    public Uri getOutputUri() {
        return outputPath == null ? null : Uri.fromFile(new File(outputPath));
    }

    public int getExifOrientation() {
        return exifOrientation;
    }

    public void setExifOrientation(int exifOrientation) {
        this.exifOrientation = exifOrientation;
    }

    public int getOutputWidth() {
        return outputWidth;
    }

    public void setOutputWidth(int outputWidth) {
        this.outputWidth = outputWidth;
    }

    public int getOutputHeight() {
        return outputHeight;
    }

    public void setOutputHeight(int outputHeight) {
        this.outputHeight = outputHeight;
    }

    public boolean isFreeStyle() {
        return freeStyle;
    }

    public void setFreeStyle(boolean freeStyle) {
        this.freeStyle = freeStyle;
    }

    public boolean isCropAvatar() {
        return cropAvatar;
    }

    public void setCropAvatar(boolean cropAvatar) {
        this.cropAvatar = cropAvatar;
    }
}
