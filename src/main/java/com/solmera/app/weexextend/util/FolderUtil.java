package com.solmera.app.weexextend.util;

import android.os.Environment;

public class FolderUtil {

    /**
     * The shared camera folder, where saved images show in the gallery.
     */
    public static final String DCIM_PATH = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath();
}
