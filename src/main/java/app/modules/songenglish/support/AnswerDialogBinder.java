/*
 * Binds the answer dialog's result text when AnyLayer builds it, choosing the right or wrong
 * string from the flag fixed at construction.
 */
package app.modules.songenglish.support;

import android.widget.TextView;

import com.raldator.song_english.R;

import per.goweii.anylayer.AnyLayer;

/**
 * Fills the answer dialog with whether the picked option was right.
 */
public class AnswerDialogBinder implements AnyLayer.DataBinder {

    private final boolean right;

    public AnswerDialogBinder(boolean right) {
        this.right = right;
    }

    @Override
    public void bind(AnyLayer anyLayer) {
        TextView resultView = anyLayer.getView(R.id.tv_answer_result);
        resultView.setText(right ? R.string.answer_right_song_english : R.string.answer_wrong_song_english);
    }
}
