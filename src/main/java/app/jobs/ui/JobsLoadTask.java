/*
 * Loads one page of jobs off the main thread. doInBackground calls loadJobs on the first source
 * given to execute, with the stored arguments. onPostExecute hands the page to the owner's
 * showJobs, which shows a toast when the page is null.
 */
package app.jobs.ui;

import android.os.AsyncTask;
import android.os.Bundle;

import app.model.JobPage;
import sources.JobSource;

public final class JobsLoadTask extends AsyncTask
{
    public final Bundle args;
    public final JobListFragment owner;

    public JobsLoadTask(JobListFragment owner, Bundle args) {
        this.owner = owner;
        this.args = args;
    }

    @Override
    public final Object doInBackground(Object[] params) {
        return ((JobSource[]) params)[0].loadJobs(this.args);
    }

    @Override
    public final void onPostExecute(Object result) {
        JobPage page = (JobPage) result;
        this.owner.showJobs(page);
    }
}
