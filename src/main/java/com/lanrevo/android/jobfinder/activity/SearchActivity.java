/*
 * Shows the search form pages for one site in a pager. onCreate reads the site key, sets the
 * title, copies the site's pageFlags and pageTypes, and builds the adapter. updateMenu allows at
 * most two pages: previous only on page 1, and next only on page 0 when pageTypes has more than
 * one entry. Type 0 is labelled with the simple-search string and any other type with the
 * advanced-search string.
 */
package com.lanrevo.android.jobfinder.activity;

import android.os.Bundle;

import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.lanrevo.android.jobfinder.freelance.R;

import app.sites.SiteRegistry;

import app.ui.PagerActivity;
import app.ui.PagerAdapter;

import sources.JobSource;

public class SearchActivity extends PagerActivity
{
	public int [] pageFlags;
	public int [] pageTypes;
	public String sourceKey;
	
	@Override
	public void onCreate( Bundle savedInstanceState)
	{
		super.onCreate( savedInstanceState);
		
		Bundle data = getIntent().getExtras();
	
		sourceKey = data.getString( "sourceKey");	
		setTitle( getString( R.string.search) + " " + sourceKey);
		
		// The site comes from the key passed in by MainActivity.onClick.
		JobSource source = SiteRegistry.getSite( sourceKey);
		pageFlags = source.pageFlags;
		pageTypes = source.pageTypes;

		initAdapter();
	}
	
	@Override
	public FragmentStateAdapter createAdapter() {
		
		return new PagerAdapter( this, this, 2);
	}

	@Override
	public void updateMenu() {

		int n = pager.getCurrentItem();
		
		if( previousMenuItem != null) {
			if( n == 1) {
				previousMenuItem.setEnabled( true);
				// Example: on page 1 with pageTypes[0] == 1 the title is "< " plus the
				// advanced-search string.
				previousMenuItem.setTitle( 
						"< " + getString( pageTypes[0] == 0 ? 
								R.string.search_simple :
								R.string.search_advanced
						));
			}
			else { 
				previousMenuItem.setEnabled( false);
				previousMenuItem.setTitle( "");
			}
		}
		
		if( nextMenuItem != null) {
			if( n == 0 && pageTypes != null && pageTypes.length > 1) {
				nextMenuItem.setEnabled( true);
				nextMenuItem.setTitle(
						getString( pageTypes[1] == 0 ? 
								R.string.search_simple : 
								R.string.search_advanced	) + 
						" >");
			}
			else {
				nextMenuItem.setEnabled( false);
				nextMenuItem.setTitle( "");
			}
		}	
	}
}
