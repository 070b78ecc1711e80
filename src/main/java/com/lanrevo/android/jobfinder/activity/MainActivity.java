package com.lanrevo.android.jobfinder.activity;

import ads_mobile_sdk.er2;
import ads_mobile_sdk.ga0;
import ads_mobile_sdk.hd1;
import ads_mobile_sdk.lc0;
import ads_mobile_sdk.md1;
import ads_mobile_sdk.rb1;
import ads_mobile_sdk.sl2;
import ads_mobile_sdk.ut0;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.e0_2;

import app.util.eh;

import b2.g_2;

import com.lanrevo.android.jobfinder.freelance.R;

import app.ui.ConsentFormShower;
import app.ui.FinishOnClickListener;
import app.ui.JobListAdapter;

import h.j_2;

import app.jobs.HtmlUtils;
import app.jobs.Geocoding;
import app.jobs.HttpClient;

import j6.h0_2;

import app.sites.SiteRegistry;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.Executor;

import sources.JobSource;

import n3.m_2;
import n3.n0;
import n3.n_2;
import n3.r0_2;
import n3.s0_2;
import n3.w0_2;

import n5.l_2;

import y2.k_2;

import z4.c_2;

/**
 * Start screen listing the active job sites. It also requests consent information and loads an
 * interstitial ad.
 */
public class MainActivity extends j_2 implements View.OnClickListener
{
	public s0_2 adManager;

	/** Interstitial ad shown when the user returns from the settings screen. */
	public static md1 interstitialAd;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{		
		super.onActivityResult(requestCode, resultCode, data);
		
		// 123 is the request code used to start SettingsActivity. That activity always finishes
		// with RESULT_OK, so the list is refreshed after every return from it.
		if( requestCode == 123 && resultCode == RESULT_OK) {
			// user finished Settings activity
			if(  interstitialAd != null ) {
				// show ad over MainActivity when user returns from SettingsActivity
				interstitialAd.show( this);
			}
			refreshList();
		}
	}
	
	public void onClick( View view) {
		
		// Each clicked row carries its JobSource as tag, and only its key is passed on.
		final JobSource site = (JobSource)view.getTag();
		
		Intent intent = new Intent( this, SearchActivity.class);
		Bundle data = new Bundle();
		data.putString( "sourceKey", site.key);		
		intent.putExtras( data);
		startActivity( intent);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		u( (Toolbar) findViewById(R.id.my_toolbar));

		getResources();
		// These values must be set before refreshList, which compares site country codes with the
		// lower-cased country, e.g. "DE" becomes "de".
		HtmlUtils.locale = Locale.getDefault();
		HtmlUtils.fallbackText = HtmlUtils.locale.getLanguage();
		HtmlUtils.pattern = HtmlUtils.locale.getCountry().toLowerCase( Locale.ENGLISH);
		HttpClient.shared.context = this;
		
		Geocoding.INSTANCE.geocoder = new Geocoder( this);
		// Geocoding is enabled only when this check returns 0.
		Geocoding.INSTANCE.enabled = 
					y2.e_2.d.b( this, y2.f.a) == 0;

// --- request consent information
		k_2 requestParameters = new k_2(17);
		s0_2 consentInformation = (s0_2) ((n0) n3.d_2.a(this).g).b();
		adManager = consentInformation;
		ConsentFormShower successListener = new ConsentFormShower(this);
		g_2 failureListener = new g_2(15);
		// The flag is set under the lock before the update task is queued on the executor.
		synchronized (consentInformation.d) {
			consentInformation.e = true;
		}
		n3.d_2 consentComponent = consentInformation.b;
		w0_2 updateTask = new w0_2(consentComponent, this, requestParameters, successListener, failureListener);
		((Executor) consentComponent.c).execute(updateTask);

// --- load interstitial 
		String UNITE_AD_ID = getString(R.string.admob);
		
		LinkedHashSet requiredMeta = new LinkedHashSet<>();
		LinkedHashMap segentationMeta = new LinkedHashMap<>();
		Bundle extraMeta = new Bundle();
		HashSet tagContents = new HashSet<>();
		HashSet keywordsContent = new HashSet<>();
		LinkedHashMap playerMetaData = new LinkedHashMap<>();

		y3.h_2 my4Params = new y3.h_2(
				UNITE_AD_ID,
				requiredMeta,
				segentationMeta,
				extraMeta,
				tagContents,
				keywordsContent,
				playerMetaData
		);

		k_2 loadCallback = new k_2(15);

		c_2 lazyThreadSafetyMode = ut0.c;

		rb1 adRunner = (rb1) ((ga0) (eh) lazyThreadSafetyMode.getValue()).e2.get();
		ga0 sl2Loader = ((ga0) (eh) lazyThreadSafetyMode.getValue()).c;

		er2 adFormat = er2.INTERSTITIAL;
		Boolean valueOf = Boolean.FALSE;

		lc0 adLoaderProvider = new lc0(sl2Loader, my4Params, my4Params, adFormat, valueOf, valueOf);

		adRunner.a((l_2) new hd1( (sl2) adLoaderProvider.i.get(), loadCallback, null));

		if( getActionBar() != null) {
			getActionBar().setDisplayHomeAsUpEnabled( true);
		}
		if( n() != null) {
			n().J( true);
		}
		
		refreshList();

		e0_2 callback = new e0_2( this);
		i().a( this, callback);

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

        // Home asks for exit confirmation instead of navigating up, and returns true so super is
        // not called.
        if( itemId == android.R.id.home) {
        	showExitDialog();
        	return true;
        }
        if( itemId == R.id.menu_about) {
			startActivity( new Intent( this, AboutActivity.class));
        } else if( itemId == R.id.menu_settings) {
			// The request code must match the 123 checked in onActivityResult.
			startActivityForResult( new Intent( this, SettingsActivity.class), 123);
        } else if( itemId == R.id.menu_links) {
			startActivity( new Intent( this, LinksActivity.class));
		}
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
		g_2 failureListener = new g_2(16);
		m_2 formLoader = (m_2) ((n0) n3.d_2.a(this).e).b();

		Handler handler = n3.a0_2.a;
		// Off the main thread nothing is built; only the message is passed on.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			n_2 formInfo = (n_2) formLoader.c.get();
			// Without form info, an error is created and the method returns before any provider is
			// built.
			if (formInfo == null) {
				new r0_2("No available form can be built.", 3).a();
				return;
			}

			n3.c_2 formComponent = (n3.c_2) formLoader.a.b();
			n3.d_2 component = formComponent.a;
			n0 backendProvider = n0.a(new l.k_2(7, (l.k_2) component.b));
			l.k_2 formInfoHolder = new l.k_2(9, formInfo);
			l.k_2 formHolder = new l.k_2(8, false);
			l.k_2 backend = (l.k_2) component.b;
			n0 applicationProvider = (n0) component.f;
			n3.g_2 handlerFactory = (n3.g_2) component.h;
			n0 executorProvider = (n0) component.c;

			b3.g_2 webViewFactory = new b3.g_2(backend, backendProvider, applicationProvider, handlerFactory, formHolder, executorProvider, 3);
			a0.b_2 factoryProvider = new a0.b_2(19, backendProvider, webViewFactory);

			n0 loaderProvider = (n0) component.d;
			n0 formProvider = n0.a(new b3.g_2(backend, loaderProvider, backendProvider, executorProvider, formInfoHolder, factoryProvider, 2));
			if (((n0) formHolder.b_3) == null) {
				formHolder.b_3 = formProvider;
				((n3.l_2) formHolder.b()).a(successListener, failureListener);
			}
			else {
				androidx.fragment.app.a_2.q();
			}
		}
		else {
			h0_2.r("Method must be call on main thread.");
		}
	}

	/**
	 * A site is listed if it is already active. It is also listed if it is not in the negative set
	 * and either has no country codes, no country is known, or its codes contain the current
	 * country.
	 */
	public void refreshList() {

		SharedPreferences prefs = getSharedPreferences( getPackageName(),
				Context.MODE_PRIVATE);
		
		final Set<String> activeKeys =
				prefs.getStringSet( "active", new TreeSet<String>());
		// The size is taken before filtering, so the stored set is rewritten only when it grows.
		// For example, 3 stored and 5 enabled writes the set, while 3 stored and 2 enabled writes
		// nothing.
		final int previousActiveSiteCount = activeKeys.size();
		final Set<String> negativeKeys =
				prefs.getStringSet( "negative", new TreeSet<String>());
		final Set<String> enabledKeys = new TreeSet<String>();
		
		final TreeMap<String,JobSource> sites = SiteRegistry.sites;
		final Iterator<String> it2 = sites.keySet().iterator();
		while ( it2.hasNext()) {
			final String key = it2.next();
			
			if( activeKeys.contains( key) || !negativeKeys.contains( key)) {
				
				final JobSource site = sites.get( key);
				// already active sites stay, new ones only for the current country
				if( activeKeys.contains( key) ||
					site.countryCodes == null ||
					HtmlUtils.pattern == null ||
					site.countryCodes.contains( HtmlUtils.pattern)) {
					
					enabledKeys.add( key);
				}
			}
		}

		Set<String> activeSites = ( enabledKeys.isEmpty() ? negativeKeys : enabledKeys);
		if( activeSites.size() > previousActiveSiteCount) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putStringSet( "active", activeSites);
			editor.apply();
		}
		
		// Rows follow the sorted key order of the registry TreeMap.
		final List<JobSource> items = new ArrayList<JobSource>();
		final Iterator<String> it = sites.keySet().iterator();
		while ( it.hasNext()) {
			final String key = it.next();
			final JobSource site = sites.get( key);
			
			if( activeSites.contains( key)) {
				items.add( site);
			}
		}	
		// The list always starts and ends with a null entry, so site rows occupy positions 1 to
		// size-2.
		items.add( 0, null);
		items.add( null);
		
		JobListAdapter adapter = new JobListAdapter( this, this, items);
		( (ListView)findViewById( R.id.list)).setAdapter( adapter);
	}
}
