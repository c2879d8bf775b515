/*
 * Handles the leave button of the final dialog: the layer closes first, then
 * OverCallback.onDestroy lets the screen end the quiz.
 */
package app.modules.songenglish.support;

import android.view.View;

import per.goweii.anylayer.AnyLayer;

/**
 * "Go home" in the final dialog: closes it and the quiz.
 */
public class GoHomeClickListener implements AnyLayer.OnLayerClickListener {

    private final SongEnglishUtil.OverCallback callback;

    public GoHomeClickListener(SongEnglishUtil.OverCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(AnyLayer anyLayer, View view) {
        anyLayer.dismiss();
        callback.onDestroy();
    }
}
