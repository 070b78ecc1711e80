/*
 * Shows one page of jobs in a grid and opens a job's details when a cell is clicked. onCreateView
 * reads the location, the source key and an optional ready page from the arguments. With no page
 * it starts a JobsLoadTask, whose result later arrives in showJobs; otherwise it shows the page at
 * once. It also stores an item width and height, derived from the screen size, in public fields.
 * onClick forwards the clicked job, the source key and the location to DetailsActivity.
 */
package app.jobs.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.sites.SiteRegistry;
import app.ui.JobListAdapter;

import com.lanrevo.android.jobfinder.activity.DetailsActivity;
import com.lanrevo.android.jobfinder.freelance.R;

import app.model.JobItem;
import app.model.JobPage;
import sources.JobSource;

public class JobListFragment extends Fragment implements View.OnClickListener
{
    public View rootView;

    public int itemHeight;
    public int itemWidth;
    public JobSource source;
    public String location;

    public static final String[] paramKeys;
    static {
        String[] keys = new String[5];
        keys[0] = "age";
        keys[1] = "salary";
        keys[2] = "employment";
        keys[3] = "education";
        keys[4] = "experience";
        paramKeys = keys;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.jobpage, container, false);
        Bundle args = this.getArguments();
        // getArguments must be non-null: the fragment has to be created with a bundle holding
        // sourceKey and, optionally, location and response.
        this.location = args.getString("location");
        this.source = SiteRegistry.getSite(args.getString("sourceKey"));
        JobPage jobPage = (JobPage) args.getSerializable("response");
        if (jobPage == null) {
            // The whole arguments bundle is handed to loadJobs as the search parameters.
            new JobsLoadTask(this, args).execute(new JobSource[] { this.source });
        } else {
            this.showJobs(jobPage);
        }
        DisplayMetrics metrics = new DisplayMetrics();
        this.getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int orientation = this.getResources().getConfiguration().orientation;
        // Landscape has the height split by 2 and the width by 3; portrait swaps them.
        // Example: a 1080x1920 portrait screen gives itemHeight 1920*0.8/3=512 and itemWidth
        // 1080*0.9/2=486.
        int denom = orientation == Configuration.ORIENTATION_LANDSCAPE ? 2 : 3;
        int widthDen = orientation != Configuration.ORIENTATION_LANDSCAPE ? 2 : 3;
        this.itemHeight = (int) ((double) metrics.heightPixels * 0.8 / denom);
        this.itemWidth = (int) ((double) metrics.widthPixels * 0.9 / widthDen);
        return this.rootView;
    }

    public final void showJobs(JobPage jobPage) {
        if (jobPage == null) {
            // A null page, for example a failed load passed on by JobsLoadTask, produces only a
            // short toast, and the grid keeps its earlier state.
            Toast.makeText(getActivity(), R.string.no_jobs, Toast.LENGTH_SHORT).show();
        } else {
            GridView gridView = this.rootView.findViewById(R.id.gridview);
            gridView.setAdapter(new JobListAdapter(this, this.getActivity(), jobPage.items));
        }
    }

    @Override
    public final void onClick(View v) {
        // Only a view whose tag is a JobViewHolder with a non-null job opens details; a null tag
        // or a null job does nothing.
        JobViewHolder holder = (JobViewHolder) v.getTag();
        if (holder != null) {
            JobItem job = holder.job;
            if (job != null) {
                Intent intent = new Intent(getActivity(), DetailsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("item", job);
                // Only the source name travels, under sourceKey, the same key onCreateView
                // resolves through SiteRegistry.
                bundle.putString("sourceKey", this.source.name);
                bundle.putString("location", this.location);
                intent.putExtras(bundle);
                this.startActivity(intent);
            }
        }
    }
}
