/*
 * Handles the next button of the answer dialog: the layer is dismissed before NextCallback.onNext,
 * so the following question appears with the dialog already gone.
 */
package app.modules.songenglish.support;

import android.view.View;

import per.goweii.anylayer.AnyLayer;

/**
 * "Next" in the answer dialog: closes it and moves on to the following lyric.
 */
public class NextClickListener implements AnyLayer.OnLayerClickListener {

    private final SongEnglishUtil.NextCallback callback;

    public NextClickListener(SongEnglishUtil.NextCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(AnyLayer anyLayer, View view) {
        anyLayer.dismiss();
        callback.onNext();
    }
}
