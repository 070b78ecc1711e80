/*
 * Lets the user choose which job sites are active, shown either as a flat list or inside a named
 * group that opens as a nested SettingsActivity. loadList builds rows from SiteRegistry: sites
 * without a group become CountryOption rows, and grouped sites are gathered under one
 * SettingsGroup per group name. When groupName is set, only that group's options are shown.
 * Checkbox changes update CountryOption.checked in memory, and saveSelection writes the "active"
 * and "negative" sets. finish always saves and returns RESULT_OK, which MainActivity and a parent
 * SettingsActivity use to refresh.
 */
package com.lanrevo.android.jobfinder.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Adapter;
import android.widget.CompoundButton;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import com.lanrevo.android.jobfinder.freelance.R;

import app.ui.ListRowAdapter;

import androidx.appcompat.app.AppCompatActivity;

import app.model.SettingsGroup;
import app.model.SettingsEntry;
import app.model.CountryOption;

import app.jobs.HtmlUtils;
import app.sites.SiteRegistry;

import sources.JobSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

public class SettingsActivity extends AppCompatActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener
{
	/**
	 * Taken from the "sourceKey" extra and null on the top-level screen; when set, the screen
	 * shows that group's sites.
	 */
	public String groupName;
	public SharedPreferences prefs;
	
	@Override
	public void finish() {
		
		// Saving comes before the result so the caller's onActivityResult reads the new sets;
		// SharedPreferences.apply updates the in-memory values at once.
		saveSelection();
		setResult( RESULT_OK);
		super.finish();
	}	

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A nested group screen has returned and may have changed prefs, so the rows are rebuilt
		// with the new checks.
		if( requestCode == 123 && resultCode == RESULT_OK) {
			
			loadList();
		}
	}	
	
	public void onCheckedChanged( CompoundButton button, boolean isChecked) 
	{	
		final CountryOption option = (CountryOption)button.getTag();
		// Only the row object changes here; nothing is stored until saveSelection runs.
		option.checked = isChecked;
	}
	
	
	public void onClick( View view) {
		
		SettingsEntry entry = (SettingsEntry)view.getTag();

		if( entry instanceof SettingsGroup) {
			
			// The current checks are stored before the child screen opens, because the child
			// builds its rows from prefs.
			saveSelection();
			
			Intent intent = new Intent( this, SettingsActivity.class);
			Bundle data = new Bundle();
			data.putString( "sourceKey", ((SettingsGroup)entry).name);
			intent.putExtras( data);
			startActivityForResult( intent, 123);
		}
	}
	
	@Override
	public void onCreate( Bundle savedInstanceState) 
	{
		super.onCreate( savedInstanceState);
		setContentView( R.layout.settings);


		setSupportActionBar( (Toolbar) findViewById(R.id.my_toolbar));



		Bundle data = getIntent().getExtras();
		if( data != null) {
			groupName = data.getString( "sourceKey");			
		}

		final String title = getString( R.string.menu_settings);
		setTitle( groupName == null ? title : title + " " + groupName);
		// Starts as CANCELED; finish later replaces it with RESULT_OK.
		setResult(RESULT_CANCELED);
		
		prefs = getSharedPreferences( getPackageName(), MODE_PRIVATE);
		loadList();

		HtmlUtils.loadAdIntoContainer(this);
		if( getActionBar() != null) {
			getActionBar().setDisplayHomeAsUpEnabled( true);
		}
		if( getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled( true);
		}
 	}
	
	@Override
	public boolean onOptionsItemSelected( MenuItem item) {
        // Handle item selection
        switch ( item.getItemId()) {
         
        case android.R.id.home:
       		finish();
            return true;
		}
        return super.onOptionsItemSelected( item);
   }
	
	@Override
	public void onRestoreInstanceState( Bundle savedInstanceState) {
		super.onRestoreInstanceState( savedInstanceState);
		// The rows are rebuilt from prefs, which onSaveInstanceState saved, so the checks survive
		// recreation.
		loadList();
	}
	
	@Override
	public void onSaveInstanceState( Bundle savedInstanceState) {
		super.onSaveInstanceState( savedInstanceState);
		saveSelection();
	}
	
	public void saveSelection() 
	{
		// The stored set is copied because a set returned by getStringSet must not be modified,
		// and a new instance makes sure the change is written.
		final Set<String> activeKeys = 
				new TreeSet<String>( prefs.getStringSet(
						"active", 
						new TreeSet<String>()));
		boolean dirty = false;
		
		final ListView view = (ListView)findViewById( R.id.list);
		final Adapter adapter = view.getAdapter();
				
		for( int i = 0; i < adapter.getCount(); i++) {
			
			final SettingsEntry entry = (SettingsEntry)adapter.getItem( i);
			
			// Group rows are skipped; on a group screen every row is one of that group's options.
			if( entry instanceof CountryOption)
			{
				final CountryOption option = (CountryOption)entry;
				final JobSource site = option.source;
				final String key = site.name;
				
				// Example: a checked option whose key is missing is added; an unchecked option
				// whose key is present is removed; either case marks the set dirty.
				if( option.checked != activeKeys.contains( key)) {
					
					if( option.checked) {
						activeKeys.add( site.name);
					} else {
						activeKeys.remove( site.name);
					}
					dirty = true;
				}
			}			
		}
			
		// When nothing changed, both stored sets are left as they are.
		if( !dirty) {
			return;
		}
		
		// The negative set is every registry key not active; with sites {A, B, C} and active {A}
		// it becomes {B, C}, which MainActivity.refreshList keeps hidden.
		Set<String> disabledKeys = new TreeSet<>( SiteRegistry.sites.keySet());
		disabledKeys.removeAll( activeKeys);
		
		SharedPreferences.Editor editor = prefs.edit();
		editor.putStringSet( "active", activeKeys);
		editor.putStringSet( "negative", disabledKeys);
		editor.apply();
	}

	public void loadList()
	{
		final Set<String> activeKeys =
				prefs.getStringSet( "active", new TreeSet<String>());
		
		final List<SettingsEntry> items = new ArrayList<SettingsEntry>();			
		final Map<String,SettingsGroup> groups = new TreeMap<String,SettingsGroup>();

		final Iterator<String> it1 = SiteRegistry.sites.keySet().iterator();
		while ( it1.hasNext()) {
			final String key = it1.next();

			final JobSource site = (JobSource) SiteRegistry.sites.get( key);
			final String groupPattern = site.group;
			
			// A site without a group becomes a top-level checkbox row.
			if( groupPattern == null) {
				items.add( new CountryOption( site, activeKeys.contains( key)));
			}
			else {
				SettingsGroup group = groups.get( groupPattern);
				if( group == null) {
					group = new SettingsGroup( groupPattern);
					groups.put( groupPattern, group);
					// A group row is added only once, when its first site is seen; later sites
					// join its options.
					items.add( group);
				}
				final CountryOption option = new CountryOption( site, activeKeys.contains( key));
				group.options.add( option);				
			}
		}
		
		if( groupName != null) {
			SettingsGroup group = groups.get( groupName);
			// A group screen replaces the whole list with that group's options.
			items.clear();
			items.addAll( group.options);
		}
		// Sorting uses the natural order of the entries, so group and site rows are mixed in that
		// order.
		Collections.sort( items);

		ListView view = (ListView)findViewById( R.id.list);
		view.setAdapter( new ListRowAdapter( this, this, items));
	}
}
