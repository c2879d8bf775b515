/*
 * Runnable that hides the shared loading indicator when posted to the UI thread; it ignores the
 * activity passed to its constructor.
 */
package com.raldator.photo_inch.ui;

import app.photo.inch.util.PhotoInchUtils;

public class DismissRunnable implements Runnable {

    public DismissRunnable(PhotoInchCropActivity activity) {
    }

    @Override
    public void run() {
        PhotoInchUtils.dismissLoading();
    }

}
