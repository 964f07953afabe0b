/*
 * A settings entry that edits a time of day in a TimePicker dialog and persists it as an
 * "hour:minute" string. The picker is created each time the dialog opens and is loaded from the
 * hour and minute fields. Those fields are filled from the persisted or default value when the
 * preference is set up, and updated when the user confirms. The static helpers save and load the
 * same string format directly by key, and loadTime falls back to 20:00.
 */
package rezept.des.tages.widgets;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TimePicker;

public class TimePreference extends DialogPreference {
    private int hour = 0, minute = 0;
    private TimePicker picker = null;
    public TimePreference(Context ctxt) {
        this(ctxt, null);
    }
    public TimePreference(Context ctxt, AttributeSet attrs) {
        this(ctxt, attrs, 0);
    }

    public TimePreference(Context ctxt, AttributeSet attrs, int defStyle) {
        super(ctxt, attrs, defStyle);
        setPositiveButtonText("Set");
        setNegativeButtonText("Cancel");
    }

    @Override
    protected View onCreateDialogView() {
        picker = new TimePicker(getContext());
        return (picker);
    }

    @Override
    protected void onBindDialogView(View v) {
        super.onBindDialogView(v);
        picker.setIs24HourView(DateFormat.is24HourFormat(getContext()));
        picker.setCurrentHour(hour);
        picker.setCurrentMinute(minute);
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        //Map Picker Values to Preference.
        picker.clearFocus();
        super.onDialogClosed(positiveResult);
        if (positiveResult) {
            hour = picker.getCurrentHour();
            minute = picker.getCurrentMinute();

            // Minutes are not zero-padded, so 7:05 is stored as "7:5"; the parsers split on the
            // colon and read integers, so the value round-trips.
            String time = String.valueOf(hour) + ":" + String.valueOf(minute);
            // Persists only if the change listener accepts the new value.
            if (callChangeListener(time)) {
                persistString(time);
            }
        }
    }

    @Override
    protected Object onGetDefaultValue(TypedArray array, int index) {
        return array.getString(index);
    }

    @Override
    protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        // With restore, the persisted string wins over the XML default or "00:00"; without
        // restore, defaultValue must be non-null.
        String time;
        if (restoreValue) {
            if (defaultValue == null) {
                time = getPersistedString("00:00");
            } else {
                time = getPersistedString(defaultValue.toString());
            }
        } else {
            time = defaultValue.toString();
        }
        hour = parseHour(time);
        minute = parseMinute(time);
    }

    public static int parseHour(String time) {
        return Integer.parseInt(time.split(":")[0]);
    }

    /**
     * A string without a colon makes this throw ArrayIndexOutOfBoundsException; non-numeric parts
     * make either parser throw NumberFormatException.
     */
    public static int parseMinute(String time) {
        return Integer.parseInt(time.split(":")[1]);
    }

    /**
     * Writes the same format as onDialogClosed; a failure is ignored and leaves the old value.
     */
    public static void saveTime(Context c, String key, int hour, int minute) {
        try {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
            prefs.edit().putString(key, hour + ":" + minute).commit();
        } catch (Exception e) {

        }
    }

    /**
     * Returns {hour, minute}. A missing key, or a malformed value such as "7", ends in the 20:00
     * fallback, which overwrites any half-filled result.
     */
    public static int[] loadTime(Context c, String key) {
        int[] out = new int[2];
        try {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
            String timeStr = prefs.getString(key, null);
            if (timeStr != null) {
                String[] split = timeStr.split(":");
                out[0] = Integer.parseInt(split[0]);
                out[1] = Integer.parseInt(split[1]);
                return out;
            }
        } catch (Exception e) {

        }

        //fallback to default
        out[0] = 20;
        out[1] = 0;
        return out;
    }
}
