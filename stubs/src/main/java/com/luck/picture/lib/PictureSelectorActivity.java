// Stand-in for the LuckSiege PictureSelector library's picker screen
// (com.luck.picture.lib.PictureSelectorActivity). With no gallery or camera it finishes at once,
// returning the media put in with PictureSelector.setPendingMedia (RESULT_OK) or, when there is
// none, RESULT_CANCELED ("nothing chosen"). The pending media is used up.
package com.luck.picture.lib;

import android.app.Activity;
import android.os.Bundle;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

public class PictureSelectorActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<LocalMedia> media = PictureSelector.takePendingMedia();
        if (media == null || media.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, PictureSelector.putIntentResult(media));
        }
        finish();
    }
}
