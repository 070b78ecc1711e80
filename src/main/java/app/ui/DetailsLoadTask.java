/*
 * Loads the full details of one job item on a background thread while an indeterminate, cancelable
 * progress dialog covers the details activity. onPreExecute shows the dialog, doInBackground asks
 * the source's loadDetails for the item, and onPostExecute dismisses the dialog, stores the loaded
 * item on both the task and the activity, and picks the page kinds. It then rebuilds the pager and
 * menu, and the static DetailsActivity.pageKinds has to be set first because the pager counts and
 * builds its pages from it.
 */
package app.ui;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import app.jobs.Geocoding;
import app.model.JobItem;
import sources.JobSource;

import com.lanrevo.android.jobfinder.activity.DetailsActivity;

public final class DetailsLoadTask extends AsyncTask<Void, Integer, JobItem> {

    public final DetailsActivity activity;
    public final JobSource source;
    public final String message;
    public ProgressDialog progressDialog;
    public JobItem item;

    public DetailsLoadTask(DetailsActivity activity, JobSource source, JobItem item, String message) {
        this.activity = activity;
        this.source = source;
        this.item = item;
        this.message = message;
    }

    @Override
    public final void onPreExecute() {
        String title = item.get("title");
        // The dialog is indeterminate and cancelable, titled with the job title from the unloaded
        // item.
        progressDialog = ProgressDialog.show(activity, title, message, true, true);
    }

    @Override
    public final JobItem doInBackground(final Void... args) {
        return source.loadDetails(item);
    }

    @Override
    public final void onPostExecute(final JobItem item) {
        // The dialog is cancelable, so the user may already have closed it, and only a dialog that
        // is still showing is dismissed.
        if ((progressDialog != null) && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        // The loaded item from the background step replaces the unloaded one that was passed to
        // the constructor.
        this.item = item;
        activity.item = item;
        // Only a job with a non-empty location, and only while geocoding is enabled, gets the
        // source's page list with a map; otherwise the shared default list is used.
        int[] pageKinds = JobSource.defaultPages;
        if (Geocoding.INSTANCE.enabled) {
            // the map page is only shown for jobs with a location
            String location = item.get("location");
            if (location != null && !location.isEmpty()) {
                pageKinds = source.pagesWithMap;
            }
        }
        DetailsActivity.pageKinds = pageKinds;
        activity.initAdapter();
        activity.updateMenu();

    }
}
