/*
 * Shows a search form for one job source and saves what the user enters. When the view is created,
 * the source is looked up from the "sourceKey" argument, the saved query is restored, and a
 * background task is started with that source. populateSpinner fills a location spinner from "id"
 * or "id/label" entries and preselects the stored value. On the search button, the query and the
 * chosen location id are written to both preferences and an extras bundle, beforeSave runs, the
 * preferences are applied, and the pager screen starts with those extras.
 */
package app.jobs.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableRow;

import androidx.fragment.app.Fragment;

import com.lanrevo.android.jobfinder.activity.JobpagerActivity;
import com.lanrevo.android.jobfinder.activity.SearchActivity;
import com.lanrevo.android.jobfinder.freelance.R;

import app.sites.SiteRegistry;

import java.util.ArrayList;

import sources.JobSource;

public class SearchLocationFragment extends Fragment implements View.OnClickListener {

	public View root;
	public SharedPreferences prefs;
	/**
	 * A new editor is created on each search click. saveText, saveSpinner and beforeSave write
	 * into it, so they only work after onClick has set it.
	 */
	public SharedPreferences.Editor editor;
	/**
	 * Also rebuilt on each click. It collects the same values as the editor and becomes the extras
	 * of the pager intent.
	 */
	public Bundle extras;
	public JobSource jobSource;


	/**
	 * Inflates the search layout and sets up its views.
	 * 
	 * @return root view
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		root = inflater.inflate(R.layout.search_loc_spinner, container, false);
		
		initViews();
		return root;
	}

	public void initViews() {
		// The arguments must be present and carry "sourceKey". A fragment created without
		// arguments fails here with a null pointer.
		Bundle args=getArguments();
		String source=args.getString("sourceKey");
		jobSource=SiteRegistry.getSite(source);

		Button bt = (Button) root.findViewById(R.id.bt_search);
		bt.setOnClickListener(this);
		
		Context context=getActivity();
		// prefs must be set before restoreField runs, because restoreField reads the stored query
		// from it.
		prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);

		restoreField("query", R.id.edit_query, R.id.row_query);

		new LocationLoadTask(this).execute(new JobSource[]{jobSource});
	}

	/**
	 * A missing row makes this return silently. If the source disables the field, the row is
	 * hidden. Otherwise the text box gets the stored value, or an empty string when nothing is
	 * stored.
	 */
	public final void restoreField(String key, int editId, int rowId) {
		TableRow row = (TableRow) root.findViewById(rowId);
		if (row == null) {
			return;
		}

		if (!jobSource.isFieldEnabled(key)) {
			row.setVisibility(View.GONE);
			return;
		}

		EditText edit = (EditText) root.findViewById(editId);
		String value = prefs.getString(key, "");
		edit.setText(value);
	}

	/**
	 * A null or empty entry array leaves the spinner untouched. When filterByFieldStatus is true,
	 * entries whose id the source disables are dropped, but entries with an empty label are always
	 * kept.
	 */
	public final void populateSpinner(int spinnerId, int rowId, String locKey, String[] locationsSrc, boolean filterByFieldStatus) {
		if (locationsSrc == null || locationsSrc.length == 0) {
			return;
		}
		TableRow row = (TableRow) root.findViewById(rowId);
		if (row == null) {
			return;
		}

		if (!jobSource.isFieldEnabled(locKey)) {
			row.setVisibility(View.GONE);
			return;
		}

		ArrayList<String> dest = new ArrayList<String>();
		String value = "";


		// The value may have been stored as an index by older versions of the preferences
		try {
			value = prefs.getString(locKey, "");
		} catch (Exception e) {
			// getString throws when the stored value is an int. The int is then used as a position
			// in locationsSrc and turned into that entry's label. For example, index 1 in
			// {"a/North","b/South"} gives "South". An index out of range leaves value empty.
			int index = prefs.getInt(locKey, 0);

			if (index >= 0 && index < locationsSrc.length) {
				String[] parsedName = locationsSrc[index].split("/");
				parsedName[0] = parsedName[0].trim();
				value = parsedName.length < 2 ? parsedName[0] : parsedName[1];

			}
		}

		int selectedItemPosition = -1;
		// Entries are "id" or "id/label"; the label is what the spinner shows
		for (String nextLoc : locationsSrc) {
			String[] parsedName = nextLoc.split("/");
			parsedName[0] = parsedName[0].trim();
			String locName = parsedName.length < 2 ? parsedName[0] : parsedName[1];
			if (!locName.isEmpty() && filterByFieldStatus && !jobSource.isFieldEnabled(parsedName[0])) {
				continue;
			}
			dest.add(locName);

			// A saved value matches either the id or the label, and only the first match is
			// selected. dest.size() - 1 keeps the position right even after filtered entries are
			// skipped. For example, a saved "b" with {"a/North","b/South"} selects position 1.
			if ((parsedName[0].equals(value) || locName.equals(value)) && selectedItemPosition < 0) {
				selectedItemPosition = dest.size() - 1;
			}
		}

		Spinner spinner = (Spinner) root.findViewById(spinnerId);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(root.getContext(),
				android.R.layout.simple_spinner_item, dest);
		adapter.setDropDownViewResource
		(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		// When nothing matched, the position stays -1 and Math.max falls back to the first item.
		spinner.setSelection(Math.max(selectedItemPosition, 0));
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.bt_search) {
			editor = prefs.edit();
			extras = new Bundle();
			saveText("query", R.id.edit_query);

			JobSource jobSource=this.jobSource;
			// Locations are loaded on demand if the source has none yet, so saveSpinner has
			// entries for mapping the label back to an id.
			if (jobSource.locations == null || jobSource.locations.length == 0) {
				jobSource.loadLocations();
			}

			saveSpinner("location_id",
					R.id.spinner_location,
					jobSource.locations);
			// Runs after the default fields are written and before apply, so a subclass can add
			// its own editor and extras entries.
			beforeSave();

			editor.apply();

			// The host activity must be a SearchActivity, or this cast fails.
			SearchActivity parent=(SearchActivity) getActivity();
			extras.putString("sourceKey", parent.sourceKey);

			Intent intent = new Intent(root.getContext(), JobpagerActivity.class);
			intent.putExtras(extras);
			startActivity(intent);
		}
	}

	/**
	 * The text is saved only when the view exists and the source enables the field. The same value
	 * goes to both preferences and extras.
	 */
	public final void saveText(String key, int valueId) {
		EditText editQuerytxt = (EditText) root.findViewById(valueId);
		JobSource jobSource=this.jobSource;

		if (editQuerytxt != null && jobSource.isFieldEnabled(key)) {
			String querytxt = editQuerytxt.getText().toString();
			editor.putString(key, querytxt);
			extras.putString(key, querytxt);
		}
	}

	/**
	 * Saves the id of the location whose label is selected in the spinner.
	 * @param key          preference and extra key
	 * @param spinnerId    id of the spinner view
	 * @param locationsSrc location entries of the job source
	 */
	public final void saveSpinner(String key, int spinnerId, String[] locationsSrc ) {
		Spinner categorySpinner = (Spinner) root.findViewById(spinnerId);
		JobSource jobSource=this.jobSource;

		if (categorySpinner != null && jobSource.isFieldEnabled(key) ) {
			String job_loc_name = (String) categorySpinner.getSelectedItem();
			// If no entry has a matching label, the label itself is saved as the id.
			String job_loc_id = job_loc_name;
			if (locationsSrc != null && locationsSrc.length != 0) {
				for (String location : locationsSrc) {
					String[] parts = location.split("/");
					parts[0] = parts[0].trim();
					if ((parts.length < 2 ? parts[0] : parts[1]).equals(job_loc_name)) {
						job_loc_id = parts[0];
						break;
					}
				}
				// Nothing is saved when locationsSrc is null or empty, even if the spinner has a
				// selection.
				editor.putString(key, job_loc_id);
				extras.putString(key, job_loc_id);
			}
		}
	}
	/**
	 * Empty by default. onClick calls it just before the editor is applied.
	 */
	public void beforeSave() {
	}
}
