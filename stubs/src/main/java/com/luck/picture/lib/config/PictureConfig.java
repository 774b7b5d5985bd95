// Stand-in for the LuckSiege PictureSelector library (com.luck.picture.lib.config.PictureConfig):
// the request code the picker's result comes back on.
package com.luck.picture.lib.config;

public final class PictureConfig {

    public static final int CHOOSE_REQUEST = 188;

    private PictureConfig() {
    }
}
