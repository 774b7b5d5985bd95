// Stand-in for the LuckSiege PictureSelector library (com.luck.picture.lib.tools.PictureFileUtils):
// deleteCacheDirFile removes the files in the picker's picture folder, the app's external
// Pictures directory (where camera shots and cropped/compressed copies are kept).
package com.luck.picture.lib.tools;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public final class PictureFileUtils {

    private PictureFileUtils() {
    }

    public static void deleteCacheDirFile(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isFile()) {
                file.delete();
            }
        }
    }
}
