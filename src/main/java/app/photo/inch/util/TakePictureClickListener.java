/*
 * Forwards a shutter tap to the camera view of the screen given at construction. Taps that
 * PhotoInchUtils.isFastClick reports as too quick are dropped.
 */
package app.photo.inch.util;

import android.view.View;

import com.raldator.photo_inch.ui.PhotoInchCameraActivity;

/**
 * The shutter: takes a picture, which the screen's camera listener receives.
 */
public class TakePictureClickListener implements View.OnClickListener {

    private final PhotoInchCameraActivity activity;

    public TakePictureClickListener(PhotoInchCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // A repeat inside the guard's window returns early, so one hurried double tap starts a
        // single capture.
        if (PhotoInchUtils.isFastClick()) return;
        activity.cameraView.takePicture();
    }
}
