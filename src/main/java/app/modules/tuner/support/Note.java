package app.modules.tuner.support;

/**
 * A note of a tuning: its name and its frequency in Hz.
 */
public class Note {

    public enum NoteName {
        E2, A2, D3, G3, B3, E4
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
