// Stand-in for the LuckSiege PictureSelector library (com.luck.picture.lib.entity.LocalMedia): one
// chosen picture: its original path and, when the picture was cropped or compressed, the path of
// the cropped or compressed file.
package com.luck.picture.lib.entity;

import java.io.Serializable;

public class LocalMedia implements Serializable {

    private final String path;
    private final String cutPath;
    private final String compressPath;

    /**
     * @param path         the original file
     * @param cutPath      the cropped file, or null when not cropped
     * @param compressPath the compressed file, or null when not compressed
     */
    public LocalMedia(String path, String cutPath, String compressPath) {
        this.path = path;
        this.cutPath = cutPath;
        this.compressPath = compressPath;
    }

    public String getPath() {
        return path;
    }

    public boolean isCut() {
        return cutPath != null;
    }

    public String getCutPath() {
        return cutPath;
    }

    public boolean isCompressed() {
        return compressPath != null;
    }

    public String getCompressPath() {
        return compressPath;
    }
}
