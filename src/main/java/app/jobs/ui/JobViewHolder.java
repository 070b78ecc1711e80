/*
 * Holds the views of one job cell and its job; JobListFragment.onClick reads it back from a
 * clicked view's tag.
 */
package app.jobs.ui;

import android.widget.ImageView;
import android.widget.TextView;

import app.model.JobItem;

public final class JobViewHolder
{
    public ImageView imageView;
    public JobItem job;
    public TextView tagsView;
    public TextView companyView;
    public TextView paramsView;
    public TextView titleView;
    public TextView overviewView;

    public JobViewHolder() {
    }
}
