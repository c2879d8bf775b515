/*
 * Builds each instrument's notes once, computing their frequencies from the note names, and finds
 * which note a measured frequency lies nearest. TunerFragment gets a tuning by the instrument
 * index stored from the guide and calls difference for each detected pitch.
 */
package app.modules.tuner.support;

import static app.modules.tuner.support.Note.NoteName.*;

import com.raldator.tuner.tuner.PitchDifference;

import java.util.ArrayList;
import java.util.List;

/**
 * The notes the tuner tunes to: an instrument's open strings in standard tuning, in equal
 * temperament with A4 at 440 Hz.
 */
public class Tuning {

    /** The guide's instruments, in its order: guitar, ukulele, bass, violin, cello, viola. */
    private static final Tuning[] INSTRUMENTS = {
            new Tuning(E2, A2, D3, G3, B3, E4),
            new Tuning(G4, C4, E4, A4),
            new Tuning(E1, A1, D2, G2),
            new Tuning(G3, D4, A4, E5),
            new Tuning(C2, G2, D3, A3),
            new Tuning(C3, G3, D4, A4)};

    private final List<Note> notes = new ArrayList<>();

    private Tuning(Note.NoteName... names) {
        for (Note.NoteName name : names) {
            // Semitones above C of the letter, then the octave's number.
            int semitone = "C D EF G A B".indexOf(name.name().charAt(0));
            int octave = name.name().charAt(1) - '0';
            // Letters map to their index in the pattern string: C 0, D 2, E 4, F 5, G 7, A 9, B
            // 11. E2 gives 12 × (2 − 4) + 4 − 9 = −29 semitones from A4, so its frequency is 440 ×
            // 2^(−29/12) ≈ 82.41 Hz.
            int fromA4 = 12 * (octave - 4) + semitone - 9;
            notes.add(new Note(name, 440 * Math.pow(2, fromA4 / 12.0)));
        }
    }

    /** The tuning of the guide's instrument at this index. */
    public static Tuning forInstrument(int index) {
        // The index is the guide page. Indexes 0 to 5 follow the array order, and any other index
        // throws ArrayIndexOutOfBoundsException.
        return INSTRUMENTS[index];
    }

    /** The note of this tuning with the given name, or null. */
    public Note findNote(String name) {
        for (Note note : notes) {
            // Matched against the enum name, such as A2; a name not in this tuning gives null.
            if (note.getName().name().equals(name)) return note;
        }
        return null;
    }

    /** The note nearest to the frequency, and how many cents the frequency lies from it. */
    public PitchDifference difference(double frequency) {
        Note nearest = null;
        double nearestCents = 0;
        for (Note note : notes) {
            // Cents are 1200 × log2 of the frequency ratio. Example: 112 Hz gives about +31.2
            // against A2 at 110 Hz and about −468 against D3, so A2 wins with +31.2.
            double cents = 1200 * Math.log(frequency / note.getFrequency()) / Math.log(2);
            // Strict less-than keeps the earlier note on a tie. Every instrument has notes, so
            // nearest is never null at the end.
            if (nearest == null || Math.abs(cents) < Math.abs(nearestCents)) {
                nearest = note;
                nearestCents = cents;
            }
        }
        return new PitchDifference(nearest, nearestCents);
    }
}
