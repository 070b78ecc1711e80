/*
 * Shows one job item in a pager and loads its details on a background task unless a saved state
 * says no load was running. onCreate reads the item, source key and location from the intent
 * extras, resolves the source through SiteRegistry and starts a DetailsLoadTask.
 * onSaveInstanceState stores the item, key, location, current page and whether the task was still
 * running. onRestoreInstanceState rebuilds the source, picks the page kinds from the item's
 * location, then rebuilds the adapter and menu. updateMenu labels the previous and next buttons
 * from pageKinds.
 */
package com.lanrevo.android.jobfinder.activity;

import android.os.AsyncTask;
import android.os.Bundle;

import androidx.viewpager2.adapter.FragmentStateAdapter;

import app.util.ListUtils;

import com.lanrevo.android.jobfinder.freelance.R;

import app.jobs.HtmlUtils;
import app.sites.SiteRegistry;
import app.ui.DetailsLoadTask;
import app.ui.PagerActivity;
import app.ui.PagerAdapter;

import app.model.JobItem;

import sources.JobSource;

public class DetailsActivity extends PagerActivity {
	
	public JobSource source;
	public String sourceKey;
	public String location;
	public JobItem item;
	public DetailsLoadTask loadTask;
	/**
	 * Static, so every DetailsActivity instance shares it; this class assigns it only in
	 * onRestoreInstanceState, and updateMenu reads it at n-1 and n+1.
	 */
	public static int [] pageKinds;
	
	@Override
	public void onCreate(Bundle savedInstanceState)	{
	
		super.onCreate(savedInstanceState);
		
		Bundle data = getIntent().getExtras();
		item = (JobItem)data.getSerializable( "item");
		setTitle( HtmlUtils.htmlToPlainText( item.get( "title")));
		sourceKey = data.getString( "sourceKey");
		source = SiteRegistry.getSite( sourceKey);
		location = data.getString( "location");
		
		// saved state without a running task: restore the item instead of loading again
		if( savedInstanceState != null &&
			!savedInstanceState.getBoolean( "taskRunning", false) ) {
			// The saved item replaces the intent's item, but the title set above still comes from
			// the intent's item.
			item = (JobItem)savedInstanceState.getSerializable( "item");
			// Returning here never creates loadTask, so it stays null, and onDestroy and
			// onSaveInstanceState treat the load as not running.
			return;
		}

		final String text = ListUtils.appendPrefixed( 
				new StringBuilder().append( getString( R.string.load_data_from )).append( " "),
				source.name,
				"...");
		
		// The message text goes to the task together with the source and the item it fills.
		loadTask = new DetailsLoadTask( this, source, item, text);
		loadTask.execute();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// Only a running task is cancelled; passing true lets AsyncTask interrupt its worker
		// thread.
		if( loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
			loadTask.cancel( true);
		}
	}
	
	@Override
	public void onRestoreInstanceState( Bundle savedInstanceState) {
		super.onRestoreInstanceState( savedInstanceState);
		
		sourceKey = savedInstanceState.getString( "sourceKey");
		location = savedInstanceState.getString( "location");
		item = (JobItem)savedInstanceState.getSerializable( "item");
		source = SiteRegistry.getSite( sourceKey);
		
		// This local shadows the location field and reads the item's own value. A non-empty item
		// location selects the site's pagesWithMap, and anything else selects the defaults.
		String location = item.get( "location");
		if( location != null && !location.isEmpty()) {
			pageKinds = source.pagesWithMap;
		}
		else {		
			pageKinds = JobSource.defaultPages;
		}
		
		initAdapter();
		// This runs after initAdapter so the pager already has pages to select.
		pager.setCurrentItem( savedInstanceState.getInt( "currentItem"));
		updateMenu();
	}	
	
	@Override
	public void onSaveInstanceState( Bundle outState) {
		super.onSaveInstanceState( outState);

		outState.putString( "sourceKey", sourceKey);
		outState.putString( "location", location);
		outState.putSerializable( "item", item);
		outState.putInt( "currentItem", pager.getCurrentItem());
		
		// When this is true, the recreated activity's onCreate starts a fresh load instead of
		// returning early.
		final boolean taskRunning = 
				loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING;
		outState.putBoolean( "taskRunning", taskRunning);
	}

	@Override
	public FragmentStateAdapter createAdapter() {
		return new PagerAdapter( this, this, 0);
	}
	
	@Override
	public void updateMenu() {

		int n = pager.getCurrentItem();
		
		if( previousMenuItem != null) {
			if( n > 0) {
				previousMenuItem.setEnabled( true);
				// Example: with n = 2 and pageKinds[1] == 0 the title becomes "< " plus the
				// overview string; any other kind shows the map string.
				previousMenuItem.setTitle( 
						"< " + getString( pageKinds[n-1] == 0 ?
							R.string.overview :
							R.string.map
						));
			}
			else { 
				previousMenuItem.setEnabled( false);
				previousMenuItem.setTitle( "");
			}
		}
		
		if( nextMenuItem != null) {
			// The next button is enabled only when an adapter exists and n is not the last page;
			// for a count of 3 that means n of 0 or 1.
			if( pager.getAdapter() != null && n < ( pager.getAdapter().getItemCount() -1)) {
				nextMenuItem.setEnabled( true);
				nextMenuItem.setTitle(
						getString( pageKinds[n+1] == 0 ? 
								R.string.overview : 
								R.string.map ) + 
						" >");
			}
			else {
				nextMenuItem.setEnabled( false);
				nextMenuItem.setTitle( "");
			}
		}	
	}
}
