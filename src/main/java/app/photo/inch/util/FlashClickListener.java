/*
 * Toggles the camera view's flash and updates the flash button's icon to match.
 */
package app.photo.inch.util;

import android.view.View;

import com.otaliastudios.cameraview.controls.Flash;
import com.raldator.photo_inch.R;
import com.raldator.photo_inch.ui.PhotoInchCameraActivity;

/**
 * Switches the flash on and off, and its icon with it.
 */
public class FlashClickListener implements View.OnClickListener {

    private final PhotoInchCameraActivity activity;

    public FlashClickListener(PhotoInchCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Any mode other than ON, such as AUTO, counts as off, so a click from it switches to ON.
        boolean on = activity.cameraView.getFlash() != Flash.ON;
        activity.cameraView.setFlash(on ? Flash.ON : Flash.OFF);
        activity.flashButton.setImageResource(on ? R.drawable.ic_flash_on_photo_inch : R.drawable.ic_flash_off_photo_inch);
    }
}
