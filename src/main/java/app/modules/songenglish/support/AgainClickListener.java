/*
 * Handles the restart button of the final dialog: the layer is closed first, then the screen's
 * OverCallback.onRefresh starts a new round.
 */
package app.modules.songenglish.support;

import android.view.View;

import per.goweii.anylayer.AnyLayer;

/**
 * "Again" in the final dialog: closes it and restarts the quiz.
 */
public class AgainClickListener implements AnyLayer.OnLayerClickListener {

    private final SongEnglishUtil.OverCallback callback;

    public AgainClickListener(SongEnglishUtil.OverCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(AnyLayer anyLayer, View view) {
        anyLayer.dismiss();
        callback.onRefresh();
    }
}
