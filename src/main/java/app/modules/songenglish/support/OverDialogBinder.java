/*
 * Binds the final dialog's score text when AnyLayer builds it.
 */
package app.modules.songenglish.support;

import android.widget.TextView;

import com.raldator.song_english.R;

import per.goweii.anylayer.AnyLayer;

/**
 * Fills the final dialog with the score of the round.
 */
public class OverDialogBinder implements AnyLayer.DataBinder {

    private final int score;

    public OverDialogBinder(int score) {
        this.score = score;
    }

    @Override
    public void bind(AnyLayer anyLayer) {
        TextView scoreView = anyLayer.getView(R.id.tv_over_score);
        // The score fills the format placeholder of the string resource, which is read through the
        // text view's own context.
        scoreView.setText(scoreView.getContext().getString(R.string.over_score_song_english, score));
    }
}
