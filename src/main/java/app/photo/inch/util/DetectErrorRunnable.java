/*
 * Closes the shared loading dialog and shows the type 0 failure message with the retake button.
 * Because it shows dialogs, it must run on the main thread.
 */
package app.photo.inch.util;

import android.app.Activity;

/**
 * After a detection that failed to run: hides the loading and says the detection failed.
 */
public class DetectErrorRunnable implements Runnable {

    private final Activity activity;

    public DetectErrorRunnable(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        PhotoInchUtils.dismissLoading();
        PhotoInchUtils.showDetectFailDialog(activity, 0, true);
    }
}
