package app.model;

import java.util.ArrayList;

/**
 * A family of sites under one group name, shown as one row that opens the group's own settings
 * screen. A group always holds at least one option.
 */
public class SettingsGroup extends SettingsEntry {

    public String name;
    public ArrayList<CountryOption> options = new ArrayList<CountryOption>();

    public SettingsGroup(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }
}
