// Stand-in for the LuckSiege PictureSelector library (com.luck.picture.lib.PictureSelector).
// There is no gallery or camera here: create(activity).openGallery(..)/openCamera(..).forResult(code)
// starts PictureSelectorActivity for a result, which hands back, under that request code, the
// media put in beforehand with setPendingMedia (a test's, or nothing: "nothing chosen" is
// RESULT_CANCELED). obtainMultipleResult reads the media from the result data (an empty list
// when there is none).
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public final class PictureSelector {

    static final String EXTRA_RESULT_SELECTION = "extra_result_media";

    private static List<LocalMedia> pendingMedia;

    private final Activity activity;

    private PictureSelector(Activity activity) {
        this.activity = activity;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    /** Choose from the gallery (mimeType from PictureMimeType); here the same as openCamera. */
    public PictureSelector openGallery(int mimeType) {
        // mimeType is ignored here, unlike the library, which picks the kind of media offered by
        // it.
        return this;
    }

    /** Take a picture (mimeType from PictureMimeType); here the same as openGallery. */
    public PictureSelector openCamera(int mimeType) {
        return this;
    }

    public void forResult(int requestCode) {
        activity.startActivityForResult(new Intent(activity, PictureSelectorActivity.class), requestCode);
    }

    /** The media the next picker hands back (null or empty: nothing chosen). */
    public static synchronized void setPendingMedia(List<LocalMedia> media) {
        pendingMedia = media == null ? null : new ArrayList<>(media);
    }

    static synchronized List<LocalMedia> takePendingMedia() {
        List<LocalMedia> media = pendingMedia;
        pendingMedia = null;
        return media;
    }

    /** The result data carrying the given media, as the picker returns it. */
    public static Intent putIntentResult(List<LocalMedia> media) {
        return new Intent().putExtra(EXTRA_RESULT_SELECTION, new ArrayList<>(media));
    }

    @SuppressWarnings("unchecked")
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        if (data != null) {
            Object media = data.getSerializableExtra(EXTRA_RESULT_SELECTION);
            if (media instanceof List) {
                return (List<LocalMedia>) media;
            }
        }
        return new ArrayList<>();
    }
}
