/*
 * Recursive size counting and file-name checks used by the junk scan. The extension lists come
 * from FileExtensions and the package names from BusinessPackages.
 */
package com.galnera.battery.util;

import android.os.Environment;

import com.galnera.battery.entity.BusinessPackages;
import com.galnera.battery.entity.FileExtensions;

import java.io.File;
import java.util.Locale;

/**
 * File helpers of the junk scan. The is*File and isBusinessPackageName checks mark cache files
 * worth keeping: audio, video and images by extension, and folders named after one of the
 * business packages.
 */
public class FileUtils {

    public static String getExternalStorageDir() {
        return Environment.getExternalStorageDirectory().getPath();
    }

    /**
     * Bytes of a file, or of all files below a directory; 0 when it does not exist.
     */
    public static long getDirSize(File file) {
        // A null or missing path counts as 0, so callers can pass paths without checking them
        // first.
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        // listFiles is null for a directory that cannot be read, so that directory adds nothing.
        // Example: a directory holding a 100-byte file and a subdirectory with a 50-byte file
        // gives 150.
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                size += getDirSize(f);
            }
        }
        return size;
    }

    public static boolean isAudioFile(String name) {
        return hasExtension(name, FileExtensions.audioExtensions);
    }

    public static boolean isVideoFile(String name) {
        return hasExtension(name, FileExtensions.videoExtensions);
    }

    public static boolean isImageFile(String name) {
        return hasExtension(name, FileExtensions.imageExtensions);
    }

    public static boolean isBusinessPackageName(String name) {
        for (String pkg : BusinessPackages.businessPackages) {
            // An exact, case-sensitive match on the whole name.
            if (pkg.equals(name)) {
                return true;
            }
        }
        return false;
    }

    private static boolean hasExtension(String name, String[] extensions) {
        // Only the name is lowered, so "Song.MP3" is tested as "song.mp3" against the list entries
        // exactly as they are written.
        String lower = name.toLowerCase(Locale.US);
        for (String extension : extensions) {
            if (lower.endsWith(extension)) {
                return true;
            }
        }
        return false;
    }
}
