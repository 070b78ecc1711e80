package com.lanrevo.android.jobfinder.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.lanrevo.android.jobfinder.freelance.R;

import app.jobs.ui.JobOverviewFragment;
import app.sites.SiteRegistry;
import app.ui.LinkClickListener;
import app.ui.ListRowAdapter;

import sources.JobSource;

import java.util.ArrayList;

/**
 * Lists every site of the registry (logo and name). A tap on a row or logo opens the site's
 * homepage in the browser, after a confirm dialog where the site sets linkDisclaimer.
 */
public class LinksActivity extends AppCompatActivity implements View.OnClickListener
{
	@Override
	public void onCreate( Bundle savedInstanceState)
	{
		super.onCreate( savedInstanceState);
		setContentView( R.layout.links);

		setSupportActionBar( (Toolbar) findViewById( R.id.my_toolbar));
		if( getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled( true);
		}

		ListView view = (ListView) findViewById( R.id.list);
		view.setAdapter( new ListRowAdapter( this, new ArrayList( SiteRegistry.sites.values())));
	}

	public void onClick( View view) {

		// ListRowAdapter tags both the row and its logo with the row's JobSource.
		final JobSource source = (JobSource) view.getTag();
		final LinkClickListener opener = new LinkClickListener( this, source, 0);

		if( source.linkDisclaimer) {
			JobOverviewFragment.confirmLink( this, source, opener);
		}
		else {
			opener.onClick( null, 0);
		}
	}

	@Override
	public boolean onOptionsItemSelected( MenuItem item) {
		if( item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected( item);
	}
}
