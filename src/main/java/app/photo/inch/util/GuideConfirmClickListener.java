/*
 * Hides the crop screen's guide and clears the firstIntoCropPhotoInch flag in the tool's
 * preferences, so the screen can tell that the guide was already seen.
 */
package app.photo.inch.util;

import android.view.View;

import com.raldator.photo_inch.ui.PhotoInchCropActivity;

/**
 * "I know" on the crop guide: hides it for good.
 */
public class GuideConfirmClickListener implements View.OnClickListener {

    private final PhotoInchCropActivity activity;

    public GuideConfirmClickListener(PhotoInchCropActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.guideLayout.setVisibility(View.GONE);
        PrefsUtils.putBoolean("firstIntoCropPhotoInch", false);
    }
}
