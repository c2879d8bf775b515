/*
 * Helpers that let tests act as a user. Each helper advances the main looper through idle, so
 * posted and delayed work runs before the test looks at the screen. open, next and
 * answerPermissions consume started intents from the activity's shadow, so later checks see only
 * what starts after them.
 */
package com.raldator.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

/**
 * What the tests do as a user: start screens from the launcher, tap, wait, take screenshots.
 */
public class Screens {

    public static LauncherActivity launcher() {
        return Robolectric.setupActivity(LauncherActivity.class);
    }

    /** Taps the launcher's button and opens the screen it asks for. */
    public static <A extends Activity> A open(LauncherActivity launcher, int buttonId, Class<A> expected) {
        tap(launcher.findViewById(buttonId));
        return next(launcher, expected);
    }

    /** Opens the screen that the activity started last, which must be of the expected class. */
    public static <A extends Activity> A next(Activity from, Class<A> expected) {
        // Consumes the oldest started intent not yet taken, and fails on null when the activity
        // started nothing.
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), started.getComponent().getClassName());
        // setup runs create, start and resume with the recorded intent, as the system would.
        return Robolectric.buildActivity(expected, started).setup().get();
    }

    /** A user's tap, a second after the one before. */
    public static void tap(View view) {
        // A full second passes before the click, so a guard against quick repeat taps does not
        // swallow it.
        idle(Duration.ofSeconds(1));
        // performClick returns false when the view has no click listener, which fails the test.
        assertTrue("not clickable", view.performClick());
        // Runs the work the click posted before the caller checks the screen.
        idle(Duration.ZERO);
    }

    /** The system's permission dialog: allows or refuses what the screen asked for last. */
    public static void answerPermissions(Activity activity, boolean allow) {
        // The permission request arrives as a started-for-result intent; it is taken from both
        // lists, like a gallery pick.
        Intent dialog = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, dialog.getAction());
        assertSame(dialog, shadowOf(activity).getNextStartedActivity());
        String[] asked = dialog.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        int[] results = new int[asked.length];
        Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        // The grant goes to the application before the result is delivered, so permission checks
        // made while handling it already see it.
        if (allow) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        shadowOf(activity).receiveResult(dialog, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
        idle(Duration.ZERO);
    }

    public static void idle(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    /** Waits for work on other threads (image loading, requests) to reach the screen. */
    public static void waitFor(BooleanSupplier condition) {
        // Up to 500 rounds of a 10 ms sleep followed by a main-looper idle, about five seconds, so
        // background results posted to the main thread get a chance to run.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            idle(Duration.ZERO);
        }
        // Checks the condition one last time, so a wait that runs out fails the test with a
        // timeout message.
        assertTrue("timed out", condition.getAsBoolean());
    }

    public static void screenshot(Activity activity, String name) throws IOException {
        // Runs pending layout and drawing first, so the decor view has its size.
        idle(Duration.ZERO);
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The target directory must already exist, or FileOutputStream throws.
        try (FileOutputStream out = new FileOutputStream(new File("target", name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
