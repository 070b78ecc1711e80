/*
 * Fills list rows for two screens, chosen by the constructor: job source links for LinksActivity
 * and settings rows for SettingsActivity. Link rows reuse convertView and take the activity as
 * click listener. Settings rows are inflated anew on every call: a CountryOption becomes a
 * checkbox row whose changes go to the activity, and a SettingsGroup becomes a summary row listing
 * the country codes of its checked options. Each row keeps its item as tag, so the activity's
 * listeners can read it back.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lanrevo.android.jobfinder.activity.LinksActivity;
import com.lanrevo.android.jobfinder.activity.SettingsActivity;
import com.lanrevo.android.jobfinder.freelance.R;

import app.model.CountryOption;
import app.model.SettingsEntry;
import app.model.SettingsGroup;
import sources.JobSource;

import java.util.ArrayList;
import java.util.List;

public final class ListRowAdapter extends ArrayAdapter {

    /**
     * 0 for the links constructor and 1 for the settings constructor; getView treats any value
     * other than 0 as settings.
     */
    public final int viewType;
    public final AppCompatActivity context;
    public final List items;

    public ListRowAdapter(LinksActivity context,
                          List items)
    {
        // A resource id of 0 is passed because getView is overridden and inflates link_item
        // itself.
        super(context, 0, items);
        viewType = 0;
        this.context = context;
        this.items = items;
    }

    /**
     * The first activity is kept for casting in getView, and the second goes to ArrayAdapter.
     */
    public ListRowAdapter(SettingsActivity context, SettingsActivity _context,
                          List items)
    {
        super(_context, R.layout.settings_item, items);
        viewType = 1;
        this.context = context;
        this.items = items;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        JobSource source;
        SettingsEntry entry;
        switch (viewType) {
            case 0:
                LinksActivity linkCtx = (LinksActivity) context;
                source = (JobSource) items.get(position);
                if (convertView == null) {
                    LayoutInflater inflater = linkCtx.getLayoutInflater();
                    convertView = inflater.inflate(R.layout.link_item, parent, false);
                }

                convertView.setOnClickListener(linkCtx);
                convertView.setTag(source);
                TextView tv = convertView.findViewById(R.id.name);
                tv.setText(source.name);
                ImageView logo = convertView.findViewById(R.id.logo);
                logo.setBackgroundResource(source.logo);
                logo.setTag(source);
                logo.setOnClickListener(linkCtx);
                break;
            default:
                SettingsActivity setCtx = (SettingsActivity) context;
                Object selected = items.get(position);

                // A null item leaves convertView as it was passed, which may be null or a recycled
                // row.
                if (selected != null) {
                    entry = (SettingsEntry) selected;
                    LayoutInflater inflater = (LayoutInflater) setCtx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    if (entry instanceof CountryOption) {
                        CountryOption co = (CountryOption) entry;
                        JobSource site = co.source;
                        convertView = inflater.inflate(R.layout.settings_item, parent, false);
                        // The flag view gets a background only for a positive resource id;
                        // otherwise it keeps the one from its layout.
                        if (site.flag > 0) {
                            ImageView flag = convertView.findViewById(R.id.flag);
                            flag.setBackgroundResource(site.flag);
                        }
                        CheckBox cb = convertView.findViewById(R.id.checkBox);
                        cb.setChecked(co.checked);
                        cb.setEnabled(true);
                        // The listener is attached after setChecked, so setting the stored state
                        // does not call the activity.
                        cb.setOnCheckedChangeListener(setCtx);
                        cb.setText(site.name);
                        cb.setTag(entry);
                    } else {
                        SettingsGroup group = (SettingsGroup) entry;
                        String group_name = group.name;
                        ArrayList group_items = group.options;

                        convertView = inflater.inflate(R.layout.main_row, parent, false);
                        logo = convertView.findViewById(R.id.logo);
                        // The group's logo comes from its first option's source, so a group needs
                        // at least one option.
                        logo.setBackgroundResource(((CountryOption) group_items.get(0)).source.logo);
                        logo.setTag(group_name);
                        tv = convertView.findViewById(R.id.text);
                        // Example: a group named "Europe" whose checked options have the codes
                        // "de" and "fr" reads "Europe de, fr".
                        StringBuilder text = new StringBuilder(group_name);
                        boolean first = true;
                        for (Object item : group_items) {
                            CountryOption option = (CountryOption) item;
                            if (option.checked) {
                                if (first) {
                                    first = false;
                                } else {
                                    text.append(",");
                                }
                                text.append(" ");
                                text.append(option.source.countryCodes);
                            }
                        }
                        tv.setText(text.toString());
                        convertView.setOnClickListener(setCtx);
                    }

                    // The row's tag is the entry itself, while a group's logo carries the group
                    // name instead.
                    convertView.setTag(entry);
                }
                break;
        }
        return convertView;
    }
}
