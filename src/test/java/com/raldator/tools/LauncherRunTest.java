package com.raldator.tools;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.raldator.song_english.ui.SongEnglishActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The start: runs the launcher as a user would, taps each tool's button, opens the screen it asks
 * for, and writes screenshots of both into target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LauncherRunTest {

    public static void screenshot(Activity activity, String name) throws IOException {
        shadowOf(Looper.getMainLooper()).idle();
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File("target", name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Taps the launcher's button and opens the screen that its intent names. */
    public static Activity open(LauncherActivity launcher, int buttonId, Class<?> expected) {
        launcher.findViewById(buttonId).performClick();
        Intent started = shadowOf(launcher).getNextStartedActivity();
        assertEquals(expected.getName(), started.getComponent().getClassName());
        return (Activity) Robolectric.buildActivity(expected.asSubclass(Activity.class), started).setup().get();
    }

    @Test
    public void launcherOpensEachTool() throws IOException {
        LauncherActivity launcher = Robolectric.setupActivity(LauncherActivity.class);
        screenshot(launcher, "launcher");
        screenshot(open(launcher, R.id.btn_song_english, SongEnglishActivity.class), "song_english");
    }
}
