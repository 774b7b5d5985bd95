// Stand-in for the LuckSiege PictureSelector library (com.luck.picture.lib.config.PictureMimeType):
// the kind of media the picker is opened for.
package com.luck.picture.lib.config;

public final class PictureMimeType {

    private PictureMimeType() {
    }

    public static int ofImage() {
        return 1;
    }
}
