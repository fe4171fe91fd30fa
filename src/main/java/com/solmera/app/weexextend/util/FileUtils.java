/*
 * java.io helpers for emptying a folder, summing the sizes of its files and copying a stream or
 * file into a destination file. Both copy methods overwrite the destination and close both streams
 * when done.
 */
package com.solmera.app.weexextend.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    /**
     * Deletes everything inside folder; the folder itself stays.
     */
    public static void deleteFolderFile(File folder) {
        File[] files = folder.listFiles();
        // listFiles is null for a non-directory or an unreadable folder, so nothing happens.
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                // Subfolders are emptied first, because File.delete fails on a directory that
                // still has entries.
                deleteFolderFile(file);
            }
            file.delete();
        }
    }

    /**
     * Bytes of all files under folder.
     */
    public static long getFolderSize(File folder) {
        long size = 0;
        File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files) {
                // Recursion counts only file lengths. For example, a 10-byte file plus a subfolder
                // holding a 5-byte file gives 15.
                size += file.isDirectory() ? getFolderSize(file) : file.length();
            }
        }
        return size;
    }

    public static void copyFile(String srcPath, String destPath) throws IOException {
        File dest = new File(destPath);
        dest.getParentFile().mkdirs();
        copy(new FileInputStream(srcPath), dest);
    }

    /**
     * Writes in to dest, then closes in.
     */
    public static void copy(InputStream in, File dest) throws IOException {
        // Listing in as a resource closes the caller's stream even when the copy throws.
        try (in; OutputStream out = new FileOutputStream(dest)) {
            byte[] buffer = new byte[8192];
            // The copy works in 8 KiB chunks until read returns -1 at the end of the stream.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
    }
}
