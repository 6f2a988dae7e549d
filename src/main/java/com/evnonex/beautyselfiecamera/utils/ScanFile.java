/*
 * Deletes a file or a whole folder tree, children before their parent, since File.delete fails on
 * a folder that still holds entries.
 */
package com.evnonex.beautyselfiecamera.utils;

import android.content.Context;

import java.io.File;

public class ScanFile {
    /**
     * The context is ignored, so callers may pass null.
     */
    public ScanFile(Context context) {
    }

    // Deletes the file, or the folder with all it holds.
    public void deleteBichooserRecursiveFile(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            for (File child : fileOrDirectory.listFiles()) {
                deleteBichooserRecursiveFile(child);
            }
        }
        // The boolean from delete is ignored, so a failure to remove something goes unreported.
        fileOrDirectory.delete();
    }
}
