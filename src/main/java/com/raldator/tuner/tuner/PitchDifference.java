/*
 * Pairs a tuning note with a signed offset in cents, orders instances by note frequency and then
 * by cents, and passes them through a Parcel. Only the note's name and the cents are written.
 * Reading resolves the name back to a Note through the tuning TunerFragment currently returns, so
 * that tuning must still contain the note when the parcel is read.
 */
package com.raldator.tuner.tuner;

import android.os.Parcel;
import android.os.Parcelable;

import app.modules.tuner.support.Note;
import app.modules.tuner.support.TunerFragment;

public class PitchDifference implements Parcelable,Comparable<PitchDifference> {

    public static final Creator<PitchDifference> CREATOR = new Creator<PitchDifference>() {
        @Override
        public PitchDifference createFromParcel(Parcel in) {
            return new PitchDifference(in);
        }

        @Override
        public PitchDifference[] newArray(int size) {
            return new PitchDifference[size];
        }
    };
    public final Note note;
    public final double cents;

    public PitchDifference(Note note, double cents) {
        this.note = note;
        this.cents = cents;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public int compareTo(PitchDifference another) {
        // Compared as doubles, so notes less than 1 Hz apart stay apart; only equal frequencies
        // fall through to cents.
        int byFrequency = Double.compare(note.getFrequency(), another.note.getFrequency());// Prior absolute note
        if (byFrequency == 0) {
            return Double.compare(cents, another.cents); //+- cents
        } else {
            return byFrequency;
        }
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Writes the name first, then the cents; the private constructor must read them in this
        // same order.
        out.writeString(note.getName().name());
        out.writeDouble(cents);
    }

    private PitchDifference(Parcel in) {
        this.note = TunerFragment.getTuning().findNote(in.readString());
        this.cents = in.readDouble();
    }
}
