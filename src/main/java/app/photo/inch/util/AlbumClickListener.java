/*
 * Opens the album through the camera activity's launchAlbum. Clicks that the tool's click guard
 * finds too fast are dropped, so a double tap opens only one picker.
 */
package app.photo.inch.util;

import android.view.View;

import com.raldator.photo_inch.ui.PhotoInchCameraActivity;

/**
 * Takes a picture from the album instead of the camera.
 */
public class AlbumClickListener implements View.OnClickListener {

    private final PhotoInchCameraActivity activity;

    public AlbumClickListener(PhotoInchCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (PhotoInchUtils.isFastClick()) return;
        PhotoInchCameraActivity.launchAlbum(activity);
    }
}
