/*
 * EventBus event carrying the picked image path; EWImagePickerModule answers JavaScript only when
 * the path is non-empty.
 */
package com.solmera.app.weexextend.mode.event;

/**
 * Description:图片选择器传来的数据
 */
public class ImagePickEvent {
    public String path;
}
