/*
 * Tells whether anything, file or directory, exists at a path.
 */
package com.fenrerex.tvhome.io;

import java.io.File;

public class FileChecker {

    public static boolean exists(String path) {
        return new File(path).exists();
    }
}
