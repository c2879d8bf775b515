/*
 * Robolectric tests of the tuner: the guide screen with its instrument banner, the live tuner fed
 * by a fake microphone, and the pitch-difference maths behind it. setUp feeds every AudioRecord
 * read from a sine generator whose frequency is toneHz, so the test thread can change the tone
 * while the tuner's recording thread reads it. tearDown removes the tuner fragment to stop that
 * thread before the source is cleared. Readings arrive from the background thread, so tests wait
 * with Screens.waitFor or settle before checking the text.
 */
package com.raldator.tuner.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Parcel;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ms.banner.Banner;
import com.raldator.tools.LauncherActivity;
import com.raldator.tools.Screens;
import com.raldator.tuner.R;
import com.raldator.tuner.tuner.PitchDifference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;

import java.time.Duration;

import app.modules.tuner.support.Note;
import app.modules.tuner.support.TunerFragment;
import app.modules.tuner.support.TunerPreferences;
import app.modules.tuner.support.Tuning;

@RunWith(RobolectricTestRunner.class)
public class TunerTest {

    /** The microphone: a sine tone of this frequency, or silence at 0. */
    private volatile double toneHz;
    private LauncherActivity launcher;
    private TunerActivity tuner;

    @Before
    public void setUp() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            // Counts samples across reads, so the sine keeps its phase from one buffer to the
            // next.
            private long sample;

            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean isBlocking) {
                for (int i = 0; i < size; i++, sample++) {
                    // An amplitude of 8000 at 44100 samples per second: for 110 Hz one cycle spans
                    // about 401 samples.
                    data[offset + i] = (short) (8000 * Math.sin(2 * Math.PI * toneHz * sample / 44100));
                }
                return size;
            }
        });
        launcher = Screens.launcher();
    }

    @After
    public void tearDown() {
        // Leaving the tuner stops its microphone thread.
        if (tuner != null) {
            tuner.getSupportFragmentManager().beginTransaction().remove(tuner.tunerFragment).commitNow();
        }
        ShadowAudioRecord.clearSource();
    }

    private TunerActivity openTuner() {
        TunerGuideActivity guide = Screens.open(launcher, com.raldator.tools.R.id.btn_tuner, TunerGuideActivity.class);
        Screens.tap(guide.findViewById(R.id.tv_open));
        assertTrue(guide.isFinishing());
        // Kept in the field so tearDown can stop this tuner's microphone thread.
        return tuner = Screens.next(guide, TunerActivity.class);
    }

    private static String text(TunerActivity tuner, int id) {
        return ((TextView) tuner.findViewById(id)).getText().toString();
    }

    private static void listenFor(TunerActivity tuner, String note) {
        Screens.waitFor(() -> text(tuner, R.id.tv_note).equals(note));
    }

    private static int cents(TunerActivity tuner) {
        Screens.waitFor(() -> !text(tuner, R.id.tv_deviation).isEmpty());
        // Strips the unit and the plus sign, so a reading of "+46 音分" gives 46.
        return Integer.parseInt(text(tuner, R.id.tv_deviation).replace(" 音分", "").replace("+", ""));
    }

    /** Lets the microphone thread work through what it has read. */
    private static void settle() throws InterruptedException {
        // Gives the recording thread 300 ms to read and analyse, then runs what it posted to the
        // main thread.
        Thread.sleep(300);
        Screens.idle(Duration.ZERO);
    }

    @Test
    public void guideShowsSixInstrumentsThenOpenStartsTheTunerForGood() {
        TunerGuideActivity guide = Screens.open(launcher, com.raldator.tools.R.id.btn_tuner, TunerGuideActivity.class);
        assertEquals(View.VISIBLE, guide.findViewById(R.id.tvSecurity).getVisibility());
        Banner banner = guide.findViewById(R.id.bannerView);
        // Six instrument pages; only the first three have their icon and name checked.
        assertEquals(6, banner.getAdapter().getCount());
        int[] icons = {R.mipmap.icon_guitar_tuner, R.mipmap.icon_ukulele_tuner, R.mipmap.icon_base_4_tuner};
        String[] names = {"吉他", "尤克里里", "贝斯"};
        for (int i = 0; i < icons.length; i++) {
            View page = (View) banner.getAdapter().instantiateItem(new FrameLayout(guide), i);
            ImageView icon = page.findViewById(R.id.iv_icon);
            assertEquals(icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
            assertEquals(names[i], ((TextView) page.findViewById(R.id.tv_name)).getText().toString());
        }
        banner.setCurrentItem(4); // the cello
        // Selecting a page stores it as the guide's position.
        assertEquals(4, guide.position);

        // The tone sounds before the tuner listens, so no buffer holds both silence and tone.
        toneHz = 65.41;
        // 65.41 Hz is C2, the note the reading must show.
        Screens.tap(guide.findViewById(R.id.tv_open));
        tuner = Screens.next(guide, TunerActivity.class);
        assertEquals(View.VISIBLE, tuner.findViewById(R.id.tvSecurity).getVisibility());
        listenFor(tuner, "C2");
        assertEquals(0, cents(tuner), 1);
        // Removing the fragment stops the first tuner before another one opens.
        tuner.getSupportFragmentManager().beginTransaction().remove(tuner.tunerFragment).commitNow();
        // A second tap on the launcher button goes straight to the tuner, skipping the guide.
        Screens.tap(launcher.findViewById(com.raldator.tools.R.id.btn_tuner));
        tuner = Screens.next(launcher, TunerActivity.class);
        toneHz = 98;
        listenFor(tuner, "G2");
    }

    @Test
    public void tunerShowsTheNearestNoteAndItsCents() throws InterruptedException {
        openTuner();
        settle();
        // With silence, no note is shown.
        assertEquals("", text(tuner, R.id.tv_note));

        toneHz = 110;
        listenFor(tuner, "A2");
        assertEquals(0, cents(tuner), 1);

        // 113 Hz is 1200 x log2(113 / 110), about 46.6 cents above A2, still nearer A2 than any
        // other note.
        toneHz = 113;
        // Waits until the reading has moved away from the exact 110 Hz reading before checking the
        // note.
        Screens.waitFor(() -> cents(tuner) > 40);
        assertEquals("A2", text(tuner, R.id.tv_note));
        assertEquals(46, cents(tuner), 1);
        // With this reading the background uses the bg_home_tall_tuner drawable.
        assertEquals(R.drawable.bg_home_tall_tuner, shadowOf(tuner.bgLayout.getBackground()).getCreatedFromResId());

        toneHz = 330;
        listenFor(tuner, "E4");
        toneHz = 0;
        settle();
        // After silence, resetTuner clears the cents at once; the note is cleared only once the
        // thread has settled.
        tuner.resetTuner();
        assertEquals("", text(tuner, R.id.tv_deviation));
        settle();
        assertEquals("", text(tuner, R.id.tv_note));
    }

    @Test
    public void pitchDifferencesOrderByNoteThenCentsAndSurviveAParcel() {
        Note a2 = TunerFragment.getTuning().findNote("A2");
        PitchDifference flatA2 = new PitchDifference(a2, -12.5);
        // difference finds the nearest note and the cents from it: 113 Hz gives A2 at about +46.6.
        PitchDifference sharpA2 = TunerFragment.getTuning().difference(113);
        assertEquals(a2, sharpA2.note);
        assertEquals(46.6, sharpA2.cents, 0.1);
        // 130 Hz is nearest C3 on the chromatic scale, yet D3 is expected, so difference chooses
        // among this tuning's own notes.
        assertEquals("D3", TunerFragment.getTuning().difference(130).note.getName().name());
        // Differences on the same note order by cents: -12.5 comes before +46.6.
        assertTrue(flatA2.compareTo(sharpA2) < 0);
        // The note decides first: E2 at +40 comes before A2 at -12.5.
        assertTrue(new PitchDifference(TunerFragment.getTuning().findNote("E2"), 40).compareTo(flatA2) < 0);
        assertEquals("A4", Tuning.forInstrument(3).difference(440).note.getName().name());
        assertEquals("E5", Tuning.forInstrument(3).difference(659).note.getName().name());

        TunerPreferences.putInt("tunerInstrument", 4); // the cello, as the guide keeps it
        // 64 Hz lies about 38 cents below C2 (65.41 Hz), so the cello tuning picks C2 with
        // negative cents.
        PitchDifference flatC2 = TunerFragment.getTuning().difference(64);
        Parcel parcel = Parcel.obtain();
        flatC2.writeToParcel(parcel, 0);
        // Rewinds the parcel, since reading starts where writing stopped.
        parcel.setDataPosition(0);
        PitchDifference read = PitchDifference.CREATOR.createFromParcel(parcel);
        assertEquals(flatC2.note, read.note);
        assertEquals("C2", read.note.getName().name());
        assertEquals(flatC2.cents, read.cents, 0);
    }
}
