/*
 * Deletes and copies files for the player and reports failure quietly: deleteDir removes a tree
 * from the bottom up, and copy returns false instead of throwing.
 */
package com.miui.video.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers.
 */
public class IOUtil {

    public static void delete(File file) {
        if (file != null && file.exists()) {
            file.delete();
        }
    }

    /**
     * Deletes the directory with everything in it.
     */
    public static void deleteDir(File dir) {
        // listFiles is null when dir is not a directory or cannot be read; then only dir itself is
        // deleted.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    // Children go first, since a directory that still has entries cannot be
                    // deleted.
                    deleteDir(file);
                } else {
                    file.delete();
                }
            }
        }
        delete(dir);
    }

    /**
     * Copies the file src to dst, replacing dst. Returns false when it fails.
     */
    public static boolean copy(String src, String dst) {
        // Try-with-resources closes both streams on success and on failure; opening dst truncates
        // an existing file.
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
            byte[] buffer = new byte[8 * 1024];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
