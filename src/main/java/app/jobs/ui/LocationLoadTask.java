/*
 * Fetches a source's location list in the background, loading it only when the cached array is
 * null or empty. On the main thread, it then fills the location spinner of the owning search
 * fragment under the key location_id.
 */
package app.jobs.ui;

import android.os.AsyncTask;

import com.lanrevo.android.jobfinder.freelance.R;

import sources.JobSource;

public final class LocationLoadTask extends AsyncTask
{
	public final SearchLocationFragment owner;

    public LocationLoadTask(SearchLocationFragment owner) {
		this.owner = owner;
	}

	@Override
	public final Object doInBackground(Object[] sources) {
		JobSource source = ((JobSource[]) sources)[0];
		String[] locations = source.locations;
		if (locations == null || locations.length == 0) {
			source.loadLocations();
		}

		return source.locations;
	}

	@Override
	public final void onPostExecute(Object obj) {
		String[] arrLocation = (String[]) obj;
		this.owner.populateSpinner(R.id.spinner_location, R.id.row_location_id, "location_id", arrLocation, false);
	}
}
