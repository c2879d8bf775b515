/*
 * Ends the tuner guide: it stores that the guide is done and stores the selected page as the
 * instrument index. It then opens the tuner with the security code and finishes the guide.
 */
package app.modules.tuner.support;

import android.content.Intent;
import android.view.View;

import com.raldator.tuner.ui.TunerActivity;
import com.raldator.tuner.ui.TunerGuideActivity;

/**
 * "Open" on the guide: marks the guide done, keeps the instrument shown for the tuner, opens the
 * tuner with the key and closes the guide.
 */
public class OpenClickListener implements View.OnClickListener {

    private final TunerGuideActivity activity;

    public OpenClickListener(TunerGuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        TunerPreferences.putBoolean("tunerGuideOver", true);
        // This index picks the tuning in Tuning.forInstrument, so the guide's page order must
        // match the order of INSTRUMENTS.
        TunerPreferences.putInt("tunerInstrument", activity.position);
        Intent intent = new Intent(activity, TunerActivity.class);
        intent.putExtra("security", activity.securityCode);
        activity.startActivity(intent);
        // Finishing after the start keeps the guide off the back stack.
        activity.finish();
    }
}
