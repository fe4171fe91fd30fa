/*
 * Detects a GIF by reading the first four bytes as ASCII and comparing them with "GIF8"; a shorter
 * file or any read error gives false.
 */
package com.solmera.app.weexextend.util;

import java.io.FileInputStream;
import java.io.InputStream;

/**
 * 按文件头判断图片类型
 */
public class ImageTypeUtils {

    public static boolean isGIF(String path) {
        byte[] head = new byte[4];
        try (InputStream in = new FileInputStream(path)) {
            return in.read(head) == 4 && "GIF8".equals(new String(head, "US-ASCII"));
        } catch (Exception e) {
            return false;
        }
    }
}
