/*
 * Extends the basic search form with spinners for radius, employment, schedule, age and sort
 * order, text fields for experience and minimum and maximum salary, and a location spinner that
 * appears only when the selected job source enables the location_id field. onCreateView builds and
 * restores these controls. beforeSave stores them under the same keys. SearchFragment.onClick
 * calls beforeSave after saving query and location and before applying the preferences editor.
 */
package app.jobs.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableRow;

import com.lanrevo.android.jobfinder.freelance.R;

import sources.JobSource;

public class AdvancedSearchFragment extends SearchFragment
{
    @Override
    public final void beforeSave() {
        // Each spinner is saved against the same string array that fills it in onCreateView, so
        // keys, spinner ids and arrays must stay paired between the two methods.
        String[] arrRadius = this.getResources().getStringArray(R.array.radius_array);
        this.saveSpinner("radius", R.id.spinner_radius, arrRadius);

        String[] arrEmployment = this.getResources().getStringArray(R.array.employment_array);
        this.saveSpinner("employment", R.id.spinner_employment, arrEmployment);

        String[] arrSchedule = this.getResources().getStringArray(R.array.hh_schedule_array);
        this.saveSpinner("schedule", R.id.spinner_schedule, arrSchedule);

        String[] arrAge = this.getResources().getStringArray(R.array.age_array);
        this.saveSpinner("age", R.id.spinner_age, arrAge);

        String[] arrOrderBy = this.getResources().getStringArray(R.array.orderby_array);
        this.saveSpinner("orderby", R.id.spinner_orderby, arrOrderBy);

        this.saveText("experience", R.id.edit_experience);
        this.saveText("salary", R.id.edit_salary);
        this.saveText("salaryMax", R.id.edit_salarymax);

        JobSource site = this.jobSource;
        if (site != null && site.isFieldEnabled("location_id")) {
            String[] locs = site.locations;
            // The list may still be empty if the LocationLoadTask started in onCreateView has not
            // filled it yet. In that case it is loaded here, before the spinner is saved from
            // site.locations.
            if (locs == null || locs.length == 0) site.loadLocations();
            
            this.saveSpinner("location_id", R.id.spinner_location, site.locations);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.root = inflater.inflate(R.layout.search_advanced, container, false);
        // initViews must run first: it resolves jobSource from the arguments, which the location
        // check below reads, and it restores the query and location fields.
        this.initViews();

        String[] arrRadius = this.getResources().getStringArray(R.array.radius_array);
        this.populateSpinner(R.id.spinner_radius, R.id.row_radius, "radius", arrRadius, false);

        String[] arrEmployment = this.getResources().getStringArray(R.array.employment_array);
        this.populateSpinner(R.id.spinner_employment, R.id.row_employment, "employment", arrEmployment, true);

        String[] arrSchedule = this.getResources().getStringArray(R.array.hh_schedule_array);
        this.populateSpinner(R.id.spinner_schedule, R.id.row_schedule, "schedule", arrSchedule, false);

        String[] arrAge = this.getResources().getStringArray(R.array.age_array);
        this.populateSpinner(R.id.spinner_age, R.id.row_age, "age", arrAge, false);

        String[] arrOrderby = this.getResources().getStringArray(R.array.orderby_array);
        this.populateSpinner(R.id.spinner_orderby, R.id.row_orderby, "orderby", arrOrderby, true);

        this.restoreField("experience", R.id.edit_experience, R.id.row_experience);
        this.restoreField("salary", R.id.edit_salary, R.id.row_salary);
        this.restoreField("salaryMax", R.id.edit_salarymax, R.id.row_salarymax);

        JobSource site = this.jobSource;
        if (site != null && site.isFieldEnabled("location_id")) {
            // The source is the task's only parameter, and the task fills the location spinner
            // once the list is available.
            new LocationLoadTask(this).execute(new JobSource[] { site });
        } else {

            // When the source is null or lacks the field, the whole location row is hidden; the
            // null check keeps layouts without this row working.
            TableRow tr = this.root.findViewById(R.id.row_location_id);
            if (tr != null) tr.setVisibility(View.GONE);
        }

        return this.root;
    }
}
