/*
 * Handles the basic search form. initViews resolves the job source, binds the search button, opens
 * the app's private preferences and restores the query and location fields. onClick saves those
 * fields, runs the beforeSave hook for subclass fields, applies the preferences, and starts
 * JobpagerActivity with the extras bundle, which includes the hosting activity's source key.
 */
package app.jobs.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import app.sites.SiteRegistry;

import com.lanrevo.android.jobfinder.activity.JobpagerActivity;
import com.lanrevo.android.jobfinder.activity.SearchActivity;
import com.lanrevo.android.jobfinder.freelance.R;

public class SearchFragment extends SearchLocationFragment
{
	@Override
	public final void onClick(View v) {
		if (v.getId() == R.id.bt_search) {
			// A new editor and extras bundle are created for each search, so beforeSave and every
			// save call must run inside this sequence, after both exist.
			editor = prefs.edit();
		    this.extras = new Bundle();

			this.saveText("query", R.id.edit_query);
			this.saveText("location", R.id.edit_location);

			beforeSave();

			// apply runs once, after every save, including those made in beforeSave.
			editor.apply();
			// The host must be a SearchActivity, since the source key is read from it.
			SearchActivity searchActivity = (SearchActivity)getActivity();

			this.extras.putString("sourceKey", searchActivity.sourceKey);
			Intent intent = new Intent(root.getContext(), JobpagerActivity.class);
			intent.putExtras(extras);
			this.startActivity(intent);
		}
	}

	@Override
	public final void initViews() {
		// initViews must run after root is inflated and needs arguments holding sourceKey;
		// subclasses call it from their own onCreateView.
		this.jobSource = SiteRegistry.getSite(getArguments().getString("sourceKey"));
		Context context = getActivity();

		( (Button) root.findViewById(R.id.bt_search)).setOnClickListener(this);
		this.prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
		EditText location_view = (EditText) root.findViewById(R.id.edit_location);

		this.restoreField("query", R.id.edit_query, R.id.row_query);
		this.restoreField("location", R.id.edit_location, R.id.row_location);
	}
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.root = inflater.inflate(R.layout.search, container, false);

		this.initViews();

		return this.root;
    }

}
