/*
 * Pages through the results of one job search. onCreate takes the search arguments from the
 * intent, reads the page size from the chosen site and starts a SearchLoadTask unless a saved
 * state shows no load was running. The JobPage response and the current page go into the saved
 * state, and restoring them rebuilds the adapter, menu and title. buildTitle builds the title from
 * the result total, the query and a place name, falling back to the site's location names and then
 * the site key.
 */
package com.lanrevo.android.jobfinder.activity;

import android.os.AsyncTask;
import android.os.Bundle;

import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.lanrevo.android.jobfinder.freelance.R;

import app.sites.SiteRegistry;

import app.ui.PagerActivity;
import app.ui.PagerAdapter;
import app.ui.SearchLoadTask;

import app.model.JobPage;

import sources.JobSource;

import java.util.HashMap;

public class JobpagerActivity extends PagerActivity {
	
	/**
	 * The default of 6 is replaced in onCreate by the site's own pageSize.
	 */
	public int pageSize = 6;
	public Bundle args;
	public JobPage response;
	public SearchLoadTask loadTask;
	
	@Override
	public void onCreate( Bundle savedInstanceState)
	{
		super.onCreate( savedInstanceState);		
		
		args = getIntent().getExtras();
		setTitle( buildTitle());
		pageSize = SiteRegistry.getSite( args.getString( "sourceKey")).pageSize;

		if( savedInstanceState != null &&
			!savedInstanceState.getBoolean( "taskRunning", false) ) {
			
			return;
		}

		loadTask = new SearchLoadTask( this, args);
		loadTask.execute();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		if( loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
			loadTask.cancel( true);
		}
	}
	
	@Override
	public void onRestoreInstanceState( Bundle savedInstanceState) {
		super.onRestoreInstanceState( savedInstanceState);
		
		// The response must be back in place before initAdapter and buildTitle run, since both can
		// depend on it.
		response = (JobPage)savedInstanceState.getSerializable( "response");

		initAdapter();
		updateMenu();	
		setTitle( buildTitle());
		pager.setCurrentItem( savedInstanceState.getInt( "currentItem"));
	}
	
	@Override
	public void onSaveInstanceState( Bundle savedInstanceState) {
		super.onSaveInstanceState( savedInstanceState);

		savedInstanceState.putSerializable( "response", response);
		savedInstanceState.putInt( "currentItem", pager.getCurrentItem());

		final boolean taskRunning = 
				loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING;
		savedInstanceState.putBoolean( "taskRunning", taskRunning);
	}

	@Override
	public FragmentStateAdapter createAdapter() {
		return new PagerAdapter( this, this, 1);
	}	
	
	@Override
	public void updateMenu() {

		// With no adapter the count is taken as 1, so the next button stays disabled.
		final int pageCount = ( adapter == null ? 1 : adapter.getItemCount());
		int n = pager.getCurrentItem();
		
		if( previousMenuItem != null) {
			if( n > 0) {
				previousMenuItem.setEnabled( true);
				// n is zero-based, so n itself is the one-based number of the previous page: on n
				// = 2 this shows page 2.
				previousMenuItem.setTitle( 
						"< " + getString( R.string.page) + " " + n);
			}
			else { 
				previousMenuItem.setEnabled( false);
				previousMenuItem.setTitle( "");
			}
		}
		
		if( nextMenuItem != null) {
			if( n < ( pageCount -1) ) {
				nextMenuItem.setEnabled( true);
				// n + 2 is the one-based number of the next page: on n = 2 this shows page 4.
				nextMenuItem.setTitle(
						getString( R.string.page) + 
						" " + ( n + 2) + " >");
			}
			else {
				nextMenuItem.setEnabled( false);
				nextMenuItem.setTitle( "");
			}
		}	
	}
	
	public String buildTitle() 
	{
		String title = null;
		
		String job = args.getString( "query");
		String place = null;
		int total = -1;
		
		// total is set only when a response exists; for total = 3 and query "java" the title is "3
		// java " plus the jobs string, and total = 1 uses the job string.
		if( response != null && ( total = response.total) > 0) {
			title = new StringBuilder()
				.append( total)
				.append( " ")
				.append( job == null ? "" : job + " ")
				.append( getString( total == 1 ? R.string.job : R.string.jobs))
				.toString();
		}
		else {
			title = job;
		}
		
		place = args.getString( "location");
				
		if( place == null || place.isEmpty()) {
			// Without a typed location the location_id is turned into a name through the site's
			// locationNames, and loadLocations is called first when that map is empty.
			place = args.getString( "location_id");
			
			if( place != null) {
				final String key = args.getString( "sourceKey");
				final JobSource site = SiteRegistry.getSite( key);
				if( site != null) {
				
					HashMap<String,String> map = site.locationNames;
					if( map.isEmpty()) {
						site.loadLocations();
					}
					place = map.get( place);
				}
				
				if( place == null || place.trim().isEmpty()) {
					// When no name is found, the site key itself is shown as the place.
					place = key;
				}
			}
		}
				
		if( place != null && !place.isEmpty()) {
			
			if( title != null) {
				title = title + " " + getString( R.string.in) + " " + place;
			}
			else {
				title = place;
			}
		}
		
		if( title == null) {
			return null;
		}

		// Each pair of spaces becomes one in a single pass, so "a  b" becomes "a b" while three
		// spaces become two.
		return title.replace( "  ", " ").trim();
	}
}
