package app.modules.tuner.support;

import com.raldator.tuner.tuner.PitchDifference;

import java.util.Arrays;
import java.util.List;

/**
 * The notes the tuner tunes to: the guitar's six strings in standard tuning.
 */
public class Tuning {

    private final List<Note> notes = Arrays.asList(
            new Note(Note.NoteName.E2, 82.41),
            new Note(Note.NoteName.A2, 110.00),
            new Note(Note.NoteName.D3, 146.83),
            new Note(Note.NoteName.G3, 196.00),
            new Note(Note.NoteName.B3, 246.94),
            new Note(Note.NoteName.E4, 329.63));

    /** The note of this tuning with the given name, or null. */
    public Note findNote(String name) {
        for (Note note : notes) {
            if (note.getName().name().equals(name)) return note;
        }
        return null;
    }

    /** The note nearest to the frequency, and how many cents the frequency lies from it. */
    public PitchDifference difference(double frequency) {
        Note nearest = null;
        double nearestCents = 0;
        for (Note note : notes) {
            double cents = 1200 * Math.log(frequency / note.getFrequency()) / Math.log(2);
            if (nearest == null || Math.abs(cents) < Math.abs(nearestCents)) {
                nearest = note;
                nearestCents = cents;
            }
        }
        return new PitchDifference(nearest, nearestCents);
    }
}
