/*
 * Runs a pitch tuner while the fragment is resumed. onResume starts a background thread once the
 * microphone permission is held, and onPause stops it through the volatile listening flag. The
 * thread reads 4096-sample buffers, finds the pitch with detectPitch, maps it to the nearest note
 * of the chosen Tuning, and posts the result to the main thread. There, show updates the note and
 * the activity's background. reset and setDeviation let the activity drive the text views
 * directly.
 */
package app.modules.tuner.support;

import android.Manifest;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.raldator.tuner.R;
import com.raldator.tuner.tuner.PitchDifference;
import com.raldator.tuner.ui.TunerActivity;

/**
 * Listens to the microphone, finds the pitch of the sound, and shows the nearest note of the
 * tuning and the deviation from it in cents.
 */
public class TunerFragment extends Fragment {

    private static final int SAMPLE_RATE = 44100;
    /**
     * 4096 samples at 44100 Hz is about 93 ms of sound per read. Half of that, 2048 lags, bounds
     * the longest period, so pitches down to about 21.6 Hz can be found, below E1 at 41.2 Hz.
     */
    private static final int BUFFER_SIZE = 4096;
    /**
     * Request code matched in onRequestPermissionsResult.
     */
    private static final int PERMISSION_REQUEST = 1;
    /** Sounds quieter than this root-mean-square amplitude have no pitch. */
    private static final double SILENCE_RMS = 200;
    /** The YIN threshold: how aperiodic a lag may be and still count as the period. */
    private static final double YIN_THRESHOLD = 0.15;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private TextView noteView;
    private TextView deviationView;
    /**
     * Written on the main thread and read by the recording thread; volatile makes the false
     * written in onPause visible to the loop.
     */
    private volatile boolean listening;

    /** The tuning of the instrument chosen in the guide; the guitar's when none was chosen. */
    public static Tuning getTuning() {
        // The stored index must lie within Tuning's instruments, or forInstrument throws.
        return Tuning.forInstrument(TunerPreferences.getInt("tunerInstrument", 0));
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tuner, container, false);
        noteView = view.findViewById(R.id.tv_note);
        deviationView = view.findViewById(R.id.tv_deviation);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.RECORD_AUDIO)
                == PackageManager.PERMISSION_GRANTED) {
            startListening();
        } else {
            // On a grant, the result callback starts listening. On a denial nothing listens, and
            // the next onResume asks again.
            requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, PERMISSION_REQUEST);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // isResumed keeps a late grant from starting the thread after the fragment has paused,
        // since onPause has already run and would not stop it.
        if (requestCode == PERMISSION_REQUEST && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED && isResumed()) {
            startListening();
        }
    }

    @Override
    public void onPause() {
        listening = false;
        super.onPause();
    }

    private void startListening() {
        // Prevents a second recording thread when both onResume and the permission result call
        // this.
        if (listening) return;
        listening = true;
        // Recording blocks on read, so it runs off the main thread.
        new Thread(this::listen, "tuner").start();
    }

    private void listen() {
        int minSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, Math.max(minSize, BUFFER_SIZE * 2));
        short[] buffer = new short[BUFFER_SIZE];
        // The tuning is read once per listening run, so a change of instrument applies from the
        // next resume.
        Tuning tuning = getTuning();
        record.startRecording();
        while (listening) {
            int read = record.read(buffer, 0, BUFFER_SIZE);
            // A negative read is an error code. An error and silence both give -1, and nothing is
            // posted.
            double pitch = read > 0 ? detectPitch(buffer, read, SAMPLE_RATE) : -1;
            if (pitch > 0) {
                PitchDifference difference = tuning.difference(pitch);
                // Views are touched only on the main thread, through the handler.
                mainHandler.post(() -> show(difference));
            }
        }
        record.stop();
        record.release();
    }

    private void show(PitchDifference difference) {
        // Posts can arrive after onPause, so results are dropped once the fragment is no longer
        // resumed.
        if (!isResumed()) return;
        // The note name goes to the text view and the cents go to TunerActivity, which must host
        // this fragment. It gets the cents once rounded (4.6 gives 5) and once exact.
        noteView.setText(difference.note.getName().name());
        ((TunerActivity) requireActivity()).updateBackground((int) Math.round(difference.cents), difference.cents);
    }

    /** Clears the note and the deviation. */
    public void reset() {
        noteView.setText("");
        deviationView.setText("");
    }

    /** Shows the deviation in cents, with its sign. */
    public void setDeviation(int cents) {
        // 5 shows as +5 音分, -3 as -3 音分, and 0 without a sign.
        deviationView.setText((cents > 0 ? "+" : "") + cents + " 音分");
    }

    /**
     * The fundamental frequency of the samples in Hz by the YIN method, or -1 for silence or a
     * sound without a clear period.
     */
    static double detectPitch(short[] samples, int length, int sampleRate) {
        double power = 0;
        for (int i = 0; i < length; i++) {
            power += (double) samples[i] * samples[i];
        }
        // Callers only pass a length above 0. Example: every sample at ±100 gives an RMS of 100,
        // under 200, so the buffer counts as silence.
        if (Math.sqrt(power / length) < SILENCE_RMS) return -1;
        // Only the first half is compared with lagged copies, so every samples[i + tau] stays
        // inside length.
        int half = length / 2;
        // Cumulative mean normalised difference of the signal with itself, lagged by tau.
        double[] difference = new double[half];
        difference[0] = 1;
        double runningSum = 0;
        for (int tau = 1; tau < half; tau++) {
            double sum = 0;
            for (int i = 0; i < half; i++) {
                double delta = samples[i] - samples[i + tau];
                sum += delta * delta;
            }
            runningSum += sum;
            // Each lag's difference is divided by the mean of all differences up to it. A zero
            // running sum, as for a constant signal, gives 1 instead of a division by zero.
            difference[tau] = runningSum == 0 ? 1 : sum * tau / runningSum;
        }
        // The first lag under the threshold is taken, not the global minimum, which keeps
        // multiples of the period from winning; lags 0 and 1 are skipped.
        for (int tau = 2; tau < half - 1; tau++) {
            if (difference[tau] < YIN_THRESHOLD) {
                while (tau + 2 < half && difference[tau + 1] < difference[tau]) tau++;
                // A parabola through the minimum and its neighbours finds the period between samples.
                double before = difference[tau - 1];
                double after = difference[tau + 1];
                double curve = before - 2 * difference[tau] + after;
                // Example: neighbours 0.10 and 0.08 around 0.05 give a curve of 0.08 and a shift
                // of 0.02 / 0.16 = 0.125, so the period is tau + 0.125. A flat curve gives no
                // shift.
                double shift = curve == 0 ? 0 : (before - after) / (2 * curve);
                // At 44100 Hz, a period of 400.9 samples gives 110 Hz, the A2 string.
                return sampleRate / (tau + shift);
            }
        }
        // No lag fell under the threshold, so the sound has no clear period.
        return -1;
    }
}
