/*
 * Runs a job search on a background thread for the source named by the "sourceKey" argument,
 * behind a cancelable progress dialog, and then hands the first page of results to the pager
 * activity. onPreExecute titles the dialog with the query, and doInBackground passes the whole
 * Bundle to source.search. onPostExecute either closes the activity with a toast when nothing came
 * back, or stores the response and builds the pager, title and menu.
 */
package app.ui;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import app.model.JobPage;
import app.sites.SiteRegistry;
import sources.JobSource;
import app.util.ListUtils;

import com.lanrevo.android.jobfinder.activity.JobpagerActivity;
import com.lanrevo.android.jobfinder.freelance.R;

/**
 *  Retrieve jobs list from server
 */
public final class SearchLoadTask extends AsyncTask<Void, Integer, JobPage> {

    public final JobSource source;
    public final Bundle args;
    public final JobpagerActivity activity;
    public ProgressDialog progressDialog;

    public SearchLoadTask(JobpagerActivity activity, Bundle args) {
        this.activity = activity;
        this.args = args;
        // The source is looked up once here and used by both the dialog message and the background
        // search.
        source = SiteRegistry.getSite(args.getString("sourceKey"));
    }

    @Override
    public final void onPreExecute() {
        String title = args.getString("query");
        StringBuilder msg = new StringBuilder();
        msg.append(activity.getString(R.string.search_on)).append(" ");
        String text = ListUtils.appendPrefixed(msg, source.name, "...");

        progressDialog = ProgressDialog.show(activity, title, text, true, true);
    }

    @Override
    public final JobPage doInBackground(final Void... args) {
        return source.search(this.args);
    }

    @Override
    public final void onPostExecute(final JobPage response) {
        if ((progressDialog != null) && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        // A null response and a page without items are handled alike: the no-jobs toast and
        // closing the activity.
        if ((response == null) || response.items.isEmpty()) {
            Toast.makeText(activity, R.string.no_jobs, Toast.LENGTH_SHORT).show();
            activity.finish();
        } else {
            // response must be set before initAdapter, because PagerAdapter counts pages from
            // response.total and gives response to page 0.
            activity.response = response;
            activity.initAdapter();
            activity.updateMenu();
            activity.setTitle(activity.buildTitle());
        }
    }
}
