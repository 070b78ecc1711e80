/*
 * Closes the main activity when any button of the dialog it is attached to is clicked, whichever
 * button that was.
 */
package app.ui;

import android.content.DialogInterface;

import com.lanrevo.android.jobfinder.activity.MainActivity;

public final class FinishOnClickListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;

    public FinishOnClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
