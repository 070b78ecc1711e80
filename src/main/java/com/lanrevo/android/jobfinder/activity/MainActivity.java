/*
 * Home screen listing the active job sites. onCreate stores the default locale and country in
 * HtmlUtils, gives HttpClient this context, sets up geocoding if Play services are available, asks
 * for consent information, loads an interstitial ad and builds the list. Tapping a site row opens
 * SearchActivity for that site. Settings opens with request code 123; when it returns OK, the
 * loaded interstitial is shown and the list is rebuilt. refreshList combines the stored "active"
 * and "negative" key sets with the site registry and the device country.
 */
package com.lanrevo.android.jobfinder.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Geocoder;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.libraries.ads.mobile.sdk.common.AdLoadCallback;
import com.google.android.libraries.ads.mobile.sdk.common.AdRequest;
import com.google.android.libraries.ads.mobile.sdk.common.LoadAdError;
import com.google.android.libraries.ads.mobile.sdk.interstitial.InterstitialAd;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;
import com.lanrevo.android.jobfinder.freelance.R;

import app.ui.ConsentFormShower;
import app.ui.FinishOnClickListener;
import app.ui.JobListAdapter;

import app.jobs.HtmlUtils;
import app.jobs.Geocoding;
import app.jobs.HttpClient;

import app.sites.SiteRegistry;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import sources.JobSource;

public class MainActivity extends AppCompatActivity implements View.OnClickListener
{
	/**
	 * Assigned in onCreate from UserMessagingPlatform.
	 */
	public ConsentInformation consentInformation;

	/** Interstitial ad shown when the user returns from the settings screen. */
	public static InterstitialAd interstitialAd;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{		
		super.onActivityResult(requestCode, resultCode, data);
		
		// 123 is the request code used when Settings is opened; SettingsActivity.finish always
		// sets RESULT_OK, so every normal return from Settings gets here.
		if( requestCode == 123 && resultCode == RESULT_OK) {
			// user finished Settings activity
			if(  interstitialAd != null ) {
				// show ad over MainActivity when user returns from SettingsActivity
				interstitialAd.show( this);
			}
			// Settings may have changed the stored active and negative sets, so the list is
			// rebuilt from them.
			refreshList();
		}
	}
	
	public void onClick( View view) {
		
		// Each clicked row carries its JobSource as tag, and only its name is passed on.
		final JobSource site = (JobSource)view.getTag();
		
		Intent intent = new Intent( this, SearchActivity.class);
		Bundle data = new Bundle();
		// Only the site's name is passed; SearchActivity looks the site up again through
		// SiteRegistry.getSite.
		data.putString( "sourceKey", site.name);		
		intent.putExtras( data);
		startActivity( intent);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		setSupportActionBar( (Toolbar) findViewById(R.id.my_toolbar));

		HtmlUtils.locale = Locale.getDefault();
		HtmlUtils.language = HtmlUtils.locale.getLanguage();
		// The country is lowercased with Locale.ENGLISH, so "DE" becomes "de" whatever the device
		// locale; refreshList matches this value against each site's countryCodes.
		HtmlUtils.country = HtmlUtils.locale.getCountry().toLowerCase( Locale.ENGLISH);
		HttpClient.shared.context = this;
		
		Geocoding.INSTANCE.geocoder = new Geocoder( this);
		// Geocoding is turned on only when Play services report SUCCESS.
		Geocoding.INSTANCE.enabled = 
					GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable( this) == ConnectionResult.SUCCESS;

// --- request consent information
		ConsentRequestParameters requestParameters = new ConsentRequestParameters.Builder().build();
		ConsentInformation consentInformation = UserMessagingPlatform.getConsentInformation(this);
		// The local variable shadows the field, so it is copied into the field by hand.
		this.consentInformation = consentInformation;
		ConsentFormShower successListener = new ConsentFormShower(this);
		// Consent update failures are ignored.
		ConsentInformation.OnConsentInfoUpdateFailureListener failureListener = formError -> {};
		consentInformation.requestConsentInfoUpdate(this, requestParameters, successListener, failureListener);

// --- load interstitial 
		String UNITE_AD_ID = getString(R.string.admob);

		// The callback stores the loaded ad in the static field, and a failed load clears it, so
		// onActivityResult shows an ad only after a successful load.
		InterstitialAd.load( new AdRequest.Builder( UNITE_AD_ID).build(), new AdLoadCallback<InterstitialAd>() {
			@Override
			public void onAdLoaded( InterstitialAd ad) {
				interstitialAd = ad;
			}

			@Override
			public void onAdFailedToLoad( LoadAdError error) {
				interstitialAd = null;
			}
		});

		// Both the platform and the AppCompat action bar are checked, since either may be null.
		if( getActionBar() != null) {
			getActionBar().setDisplayHomeAsUpEnabled( true);
		}
		if( getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled( true);
		}
		
		refreshList();

		// Back asks the same question as Up.
		OnBackPressedCallback callback = new OnBackPressedCallback( true) {
			@Override
			public void handleOnBackPressed() {
				showExitDialog();
			}
		};
		// Tied to this activity's lifecycle and created enabled, so every back press shows the
		// exit dialog.
		getOnBackPressedDispatcher().addCallback( this, callback);

		HtmlUtils.loadAdIntoContainer(this);
	}

	/** Inflate the menu; this adds items to the action bar if it is present. */
	@Override
	public boolean onCreateOptionsMenu( Menu menu)
	{
		MenuInflater inflater = getMenuInflater();
		inflater.inflate( R.menu.main_menu, menu);
		return true;
	}
	
	@Override
    public boolean onOptionsItemSelected( MenuItem item) 
	{
        // Handle item selection
        int itemId = item.getItemId();

        if( itemId == android.R.id.home) {
        	showExitDialog();
        	return true;
        }
        if( itemId == R.id.menu_about) {
			startActivity( new Intent( this, AboutActivity.class));
        } else if( itemId == R.id.menu_settings) {
			// Request code 123 is what onActivityResult checks for.
			startActivityForResult( new Intent( this, SettingsActivity.class), 123);
        } else if( itemId == R.id.menu_links) {
			startActivity( new Intent( this, LinksActivity.class));
		}
        // Home has already returned; the other items still fall through to the superclass, and its
        // result is returned.
        return super.onOptionsItemSelected( item);
   }
	
	public void showExitDialog() {
		new AlertDialog.Builder( this)
			.setMessage( R.string.confirm)
			.setNegativeButton( R.string.no, null)
			.setPositiveButton( R.string.yes, new FinishOnClickListener( this))
				.show();
	}

	public void loadForm() {
		ConsentFormShower successListener = new ConsentFormShower(this);
		UserMessagingPlatform.OnConsentFormLoadFailureListener failureListener = formError -> {};
		// Form load errors are ignored, like consent update errors in onCreate.
		UserMessagingPlatform.loadConsentForm(this, successListener, failureListener);
	}

	public void refreshList() {

		// The same private preferences file SettingsActivity writes the "active" and "negative"
		// sets to.
		SharedPreferences prefs = getSharedPreferences( getPackageName(),
				Context.MODE_PRIVATE);
		
		final Set<String> activeKeys =
				prefs.getStringSet( "active", new TreeSet<String>());
		final int previousActiveSiteCount = activeKeys.size();
		final Set<String> negativeKeys =
				prefs.getStringSet( "negative", new TreeSet<String>());
		final Set<String> enabledKeys = new TreeSet<String>();
		
		final TreeMap<String,JobSource> sites = SiteRegistry.sites;
		final Iterator<String> it2 = sites.keySet().iterator();
		while ( it2.hasNext()) {
			final String key = it2.next();
			
			// A site is a candidate when it is already active or was never marked negative in
			// Settings.
			if( activeKeys.contains( key) || !negativeKeys.contains( key)) {
				
				final JobSource site = sites.get( key);
				// already active sites stay, new ones only for the current country
				if( activeKeys.contains( key) ||
					site.countryCodes == null ||
					HtmlUtils.country == null ||
					site.countryCodes.contains( HtmlUtils.country)) {
					
					enabledKeys.add( key);
				}
			}
		}

		// When nothing qualifies, the stored negative set is shown instead of an empty list.
		Set<String> activeSites = ( enabledKeys.isEmpty() ? negativeKeys : enabledKeys);
		// Prefs are written only when the set grew; on a first run with no active keys and 5
		// matching sites, 5 > 0 stores all five, while a smaller set never overwrites the stored
		// one here.
		if( activeSites.size() > previousActiveSiteCount) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putStringSet( "active", activeSites);
			editor.apply();
		}
		
		final List<JobSource> items = new ArrayList<JobSource>();
		final Iterator<String> it = sites.keySet().iterator();
		while ( it.hasNext()) {
			final String key = it.next();
			final JobSource site = sites.get( key);
			
			if( activeSites.contains( key)) {
				items.add( site);
			}
		}	
		// A null entry is put first and another last, so items holds two more entries than there
		// are active sites.
		items.add( 0, null);
		items.add( null);
		
		JobListAdapter adapter = new JobListAdapter( this, this, items);
		( (ListView)findViewById( R.id.list)).setAdapter( adapter);
	}
}
