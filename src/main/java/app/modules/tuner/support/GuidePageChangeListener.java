/*
 * Writes the selected page into the guide activity's position field. OpenClickListener later
 * stores that value as the instrument index used by Tuning.forInstrument.
 */
package app.modules.tuner.support;

import androidx.viewpager.widget.ViewPager;

import com.raldator.tuner.ui.TunerGuideActivity;

/**
 * Keeps the guide's position on the page shown.
 */
public class GuidePageChangeListener extends ViewPager.SimpleOnPageChangeListener {

    private final TunerGuideActivity activity;

    public GuidePageChangeListener(TunerGuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        activity.position = position;
    }
}
