package app.model;

/**
 * One row of the settings list: a CountryOption (one site toggle) or a SettingsGroup (a family of
 * sites). Rows sort by the name they show.
 */
public abstract class SettingsEntry implements Comparable<SettingsEntry> {

    /** The name the row shows: the group name, or the site name of an option. */
    public abstract String getName();

    @Override
    public int compareTo(SettingsEntry other) {
        return getName().compareTo(other.getName());
    }
}
