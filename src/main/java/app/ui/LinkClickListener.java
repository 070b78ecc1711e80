/*
 * Opens a link in a viewing app when a dialog button is clicked, with kind deciding how target and
 * payload are read. Kind 0 takes the homepage of a JobSource payload and starts the intent from a
 * LinksActivity. Any other kind treats the payload as a URL string and starts the intent from a
 * JobOverviewFragment.
 */
package app.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import app.jobs.ui.JobOverviewFragment;
import sources.JobSource;

import com.lanrevo.android.jobfinder.activity.LinksActivity;

public final class LinkClickListener implements DialogInterface.OnClickListener {

    public final Object target;
    public final Comparable payload;
    public final int kind;

    public LinkClickListener(Object target, Comparable payload, int kind) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Uri uri;
        switch (kind) {
            case 0:
                uri = Uri.parse(((JobSource)payload).homepage);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                ((LinksActivity)target).startActivity(intent);
                break;
            default:
                uri = Uri.parse((String)payload);
                intent = new Intent(Intent.ACTION_VIEW, uri);
                ((JobOverviewFragment)target).startActivity(intent);
        }
    }
}
