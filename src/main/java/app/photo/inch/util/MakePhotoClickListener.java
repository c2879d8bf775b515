/*
 * Starts making the ID photo by calling the crop activity's startMaking; all the work lies in that
 * method.
 */
package app.photo.inch.util;

import android.view.View;

import com.raldator.photo_inch.ui.PhotoInchCropActivity;

/**
 * "Make": cuts the framed part out and sends it for the ID photo.
 */
public class MakePhotoClickListener implements View.OnClickListener {

    private final PhotoInchCropActivity activity;

    public MakePhotoClickListener(PhotoInchCropActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.startMaking();
    }
}
