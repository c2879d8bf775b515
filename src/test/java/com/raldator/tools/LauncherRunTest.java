/*
 * A single smoke test opens every tool from one launcher instance, so a button that starts the
 * wrong screen or a screen that fails to draw fails the whole run.
 */
package com.raldator.tools;

import com.raldator.itemstorage.ui.ItemStorageActivity;
import com.raldator.photo_inch.ui.PhotoInchActivity;
import com.raldator.song_english.ui.SongEnglishActivity;
import com.raldator.tuner.ui.TunerGuideActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.IOException;

/**
 * The start: runs the launcher as a user would, taps each tool's button, opens the screen it asks
 * for, and writes screenshots of both into target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LauncherRunTest {

    @Test
    public void launcherOpensEachTool() throws IOException {
        // The launcher is drawn before any tap, then each tool's screen right after it opens.
        LauncherActivity launcher = Screens.launcher();
        Screens.screenshot(launcher, "launcher");
        // Screens.open also asserts that the button started the expected activity class.
        Screens.screenshot(Screens.open(launcher, R.id.btn_song_english, SongEnglishActivity.class), "song_english");
        Screens.screenshot(Screens.open(launcher, R.id.btn_item_storage, ItemStorageActivity.class), "item_storage");
        Screens.screenshot(Screens.open(launcher, R.id.btn_tuner, TunerGuideActivity.class), "tuner");
        Screens.screenshot(Screens.open(launcher, R.id.btn_photo_inch, PhotoInchActivity.class), "photo_inch");
    }
}
