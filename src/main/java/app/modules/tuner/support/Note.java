/*
 * Holds one tuning note, with the frequency that Tuning computes for it.
 */
package app.modules.tuner.support;

/**
 * A note of a tuning: its name and its frequency in Hz.
 */
public class Note {

    /**
     * Each name is one letter and one octave digit, with no sharps; Tuning parses exactly that
     * form to get the frequency.
     */
    public enum NoteName {
        E1, A1, C2, D2, E2, G2, A2, C3, D3, G3, A3, B3, C4, D4, E4, G4, A4, E5
    }

    private final NoteName name;
    private final double frequency;

    public Note(NoteName name, double frequency) {
        this.name = name;
        this.frequency = frequency;
    }

    public NoteName getName() {
        return name;
    }

    public double getFrequency() {
        return frequency;
    }
}
