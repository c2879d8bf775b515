/*
 * Opens a date dialog whose confirmation opens a time dialog; only the time dialog's confirmation
 * calls the listener, with both choices. Cancelling either dialog calls nothing.
 */
package g.app.storage.util;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;

import java.util.Calendar;

/**
 * Picks a date, then a time, with the framework's pickers, starting from now.
 */
public class TimePickerUtils {

    public interface OnTimeSelectListener {
        /**
         * month is 1-12.
         */
        void onTimeSelect(int year, int month, int day, int hour, int minute);
    }

    public static void showTimePicker(Activity activity, OnTimeSelectListener listener) {
        // Read once, so both pickers start from the moment of the call, not from when the date was
        // confirmed.
        Calendar now = Calendar.getInstance();
        new DatePickerDialog(activity, (datePicker, year, month, day) ->
                new TimePickerDialog(activity, (timePicker, hour, minute) ->
                        listener.onTimeSelect(year, month + 1, day, hour, minute),
                        now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), true).show(),
                now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH)).show();
    }
}
