package com.lanrevo.android.jobfinder.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.lanrevo.android.jobfinder.BuildConfig;
import com.lanrevo.android.jobfinder.freelance.R;

/**
 * Shows the app name and version above the about text. Up closes the screen.
 */
public class AboutActivity extends AppCompatActivity
{
	@Override
	public void onCreate( Bundle savedInstanceState)
	{
		super.onCreate( savedInstanceState);
		setContentView( R.layout.about);

		setSupportActionBar( (Toolbar) findViewById( R.id.my_toolbar));
		if( getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled( true);
		}

		// The app name and version go above the text the layout gives.
		TextView text = (TextView) findViewById( R.id.about_text);
		text.setText( getString( R.string.app_name) + " " + BuildConfig.VERSION_NAME + "\n\n" + text.getText());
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
