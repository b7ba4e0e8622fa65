/*
 * Shows a platform date picker for a start date bounded by a minimum and a maximum, all in epoch
 * milliseconds, and sends the picked date to the target fragment. The three values travel in the
 * arguments bundle under the same keys used for saved state, so populateArguments and restoreState
 * fill the fields the same way before onCreateDialog clamps them and builds the picker.
 */
package fr.fentefen.lefigarov3.ui.dialogs;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.DatePicker;

import java.util.Calendar;

public class DatePickerDialog extends BaseDialog implements android.app.DatePickerDialog.OnDateSetListener {

    public static final String TAG = DatePickerDialog.class.getSimpleName();

    /**
     * Epoch milliseconds; when they conflict, the minimum wins and the start date is forced
     * between the bounds.
     */
    private long mTimestamp, mMinimalTimestamp, mMaximalTimestamp;

    public static DatePickerDialog newInstance(long timestamp, long min, long max) {
        DatePickerDialog dialog = new DatePickerDialog();

        Bundle args = new Bundle();
        args.putLong("timestamp", timestamp);
        args.putLong("minimal_date", min);
        args.putLong("maximal_date", max);
        dialog.setArguments(args);

        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The order matters: the range is fixed before the start is bounded. With min 1000, max
        // 500 and timestamp 200, max becomes 1000 and then timestamp becomes 1000.
        if (mMaximalTimestamp < mMinimalTimestamp) {
            mMaximalTimestamp = mMinimalTimestamp;
        }

        if (mTimestamp < mMinimalTimestamp) {
            mTimestamp = mMinimalTimestamp;
        }
        if (mTimestamp > mMaximalTimestamp) {
            mTimestamp = mMaximalTimestamp;
        }

        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(mTimestamp);

        android.app.DatePickerDialog datePickerDialog = new android.app.DatePickerDialog(getActivity(), this, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.getDatePicker().setMinDate(mMinimalTimestamp);
        datePickerDialog.getDatePicker().setMaxDate(mMaximalTimestamp);
        return datePickerDialog;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        // Only the date fields are set, so the result keeps the current time of day from
        // Calendar.getInstance().
        Calendar c = Calendar.getInstance();
        c.set(Calendar.YEAR, year);
        c.set(Calendar.MONTH, month);
        c.set(Calendar.DAY_OF_MONTH, day);

        // Without a target fragment the pick is dropped and the dialog just closes.
        if (getTargetFragment() != null) {
            Intent result = new Intent();
            result.putExtra("timestamp", c.getTimeInMillis());
            getTargetFragment().onActivityResult(getTargetRequestCode(), getTargetRequestCode(), result);
        }
        dismiss();
    }


    @Override
    protected void populateArguments(Bundle args) {
        mTimestamp = args.getLong("timestamp");
        mMinimalTimestamp = args.getLong("minimal_date");
        mMaximalTimestamp = args.getLong("maximal_date");
    }

    @Override
    protected void saveState(Bundle outState) {
        outState.putLong("timestamp", mTimestamp);
        outState.putLong("minimal_date", mMinimalTimestamp);
        outState.putLong("maximal_date", mMaximalTimestamp);
    }

    @Override
    protected void restoreState(Bundle state) {
        // Saved state uses the argument keys, so one reader serves both.
        populateArguments(state);
    }
}
