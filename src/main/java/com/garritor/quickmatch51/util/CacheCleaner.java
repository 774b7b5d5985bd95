package com.garritor.quickmatch51.util;

import android.content.Context;

import java.io.File;

/**
 * 清除缓存: deletes everything under the app's internal and external cache directories. The
 * directories themselves stay.
 */
public class CacheCleaner {

    public static void clearCache(Context context) {
        deleteContents(context.getCacheDir());
        deleteContents(context.getExternalCacheDir());
    }

    private static void deleteContents(File dir) {
        // A missing dir (e.g. no external storage) gives null here and is skipped.
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) return;
        // Depth-first: a directory's contents go before the directory itself, because File.delete
        // fails on a non-empty directory. Failed deletes are ignored, and those files stay.
        for (File file : files) {
            if (file.isDirectory()) {
                deleteContents(file);
            }
            file.delete();
        }
    }
}
