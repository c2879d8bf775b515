/*
 * Toggles the camera between back and front, guarded against fast clicks so that quick taps don't
 * flip it twice.
 */
package app.photo.inch.util;

import android.view.View;

import com.otaliastudios.cameraview.controls.Facing;
import com.raldator.photo_inch.ui.PhotoInchCameraActivity;

/**
 * Switches between the back and the front camera; a front picture is mirrored.
 */
public class FlipCameraClickListener implements View.OnClickListener {

    private final PhotoInchCameraActivity activity;

    public FlipCameraClickListener(PhotoInchCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (PhotoInchUtils.isFastClick()) return;
        // cameraFacing 1 means front and 0 means back; the field keeps the choice on the activity.
        activity.cameraFacing = activity.cameraFacing == 1 ? 0 : 1;
        activity.cameraView.setFacing(activity.cameraFacing == 1 ? Facing.FRONT : Facing.BACK);
    }
}
