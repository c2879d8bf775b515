/*
 * Reopens the guide through PhotoInchUtils.showGuide on the activity fixed at construction; every
 * tap shows it, since there is no click guard here.
 */
package app.photo.inch.util;

import android.app.Activity;
import android.view.View;

/**
 * Shows the camera guide again.
 */
public class TutorialClickListener implements View.OnClickListener {

    private final Activity activity;

    public TutorialClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        PhotoInchUtils.showGuide(activity);
    }
}
