/*
 * Builds the pager pages for three activities, chosen by kind: 0 for job details, 1 for pages of
 * search results, and any other value for the search screen. getItemCount and createFragment read
 * the owning activity's state each time they are called: the static DetailsActivity.pageKinds,
 * JobpagerActivity.response and pageSize, or SearchActivity.pageFlags. That state must be set
 * before the adapter is attached. Each fragment gets its inputs through an arguments Bundle.
 */
package app.ui;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import app.jobs.ui.AdvancedSearchFragment;
import app.jobs.ui.JobListFragment;
import app.jobs.ui.JobOverviewFragment;
import app.jobs.ui.MapFragment;
import app.jobs.ui.SearchFragment;
import app.jobs.ui.SearchLocationFragment;

import com.lanrevo.android.jobfinder.activity.DetailsActivity;
import com.lanrevo.android.jobfinder.activity.JobpagerActivity;
import com.lanrevo.android.jobfinder.activity.SearchActivity;

public final class PagerAdapter extends FragmentStateAdapter {

    public final PagerActivity activity;
    public final int kind;

    /**
     * activity is cast by kind to reach the state of the owning screen, and fa hosts the fragments
     * for FragmentStateAdapter.
     */
    public PagerAdapter(PagerActivity activity, PagerActivity fa, int kind) {
        super(fa);
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final int getItemCount() {
        switch (kind) {
            case 0:
                return DetailsActivity.pageKinds.length;
            case 1:
                // Example: total 45 and pageSize 20 give 44 / 20 + 1 = 3 pages. total 0
                // gives -1 / 20 + 1 = 1, because Java integer division truncates toward zero.
                JobpagerActivity a = ((JobpagerActivity)activity);
                // number of pages, capped at 600
                return a.response == null ? 0 : Math.min(((a.response.total - 1) / a.pageSize + 1),
                        600);
            default:
                return ((SearchActivity)activity).pageFlags.length;
        }
    }

    @Override
    public final Fragment createFragment(int position) {
        Fragment fragment = null;
        switch (kind) {
            case 0:
                DetailsActivity da = ((DetailsActivity)activity);
                // A page kind other than 0 or 1 yields a null fragment without arguments.
                switch(DetailsActivity.pageKinds[position]) {
                    case 0:
                        fragment = new JobOverviewFragment();
                        break;
                    case 1:
                        fragment = new MapFragment();
                        break;
                }
                if (fragment != null) {
                    Bundle args = new Bundle();
                    args.putSerializable("item", da.item);
                    args.putString("sourceKey", da.sourceKey);
                    args.putString("location", da.location);
                    fragment.setArguments(args);
                }
                break;
            case 1:
                fragment = new JobListFragment();
                JobpagerActivity a = ((JobpagerActivity)activity);
                // Each page gets its own copy of the activity's search arguments, with its
                // position added as a string.
                Bundle args = new Bundle(a.args);
                args.putString("position", position + "");
                // Only the first page receives the response that is already loaded; the other
                // pages get the search arguments and their position.
                if (position == 0) {
                    args.putSerializable("response", a.response);
                }
                fragment.setArguments(args);
                break;
            default:
                SearchActivity sa = ((SearchActivity) activity);
                // The flag must be 0, 1 or 2, because the fragment is used below without a null
                // check.
                switch (sa.pageFlags[position]) {
                    case 0:
                        fragment = new SearchFragment();
                        break;
                    case 1:
                        fragment = new AdvancedSearchFragment();
                        break;
                    case 2:
                        fragment = new SearchLocationFragment();
                        break;
                }
                args = new Bundle();
                args.putString("sourceKey", sa.sourceKey);
                fragment.setArguments(args);
                break;
        }

        return fragment;
    }
}
