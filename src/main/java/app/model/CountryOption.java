package app.model;

import sources.JobSource;

/**
 * One site toggle: the site and whether it is checked (active).
 */
public class CountryOption extends SettingsEntry {

    public JobSource source;
    public boolean checked;

    public CountryOption(JobSource source, boolean checked) {
        this.source = source;
        this.checked = checked;
    }

    @Override
    public String getName() {
        return source.name;
    }
}
