/*
 * Creates the au and nz instances of the base site. Their default locations "All Australia" and
 * "All New Zealand" are what buildUrl sends when a search names no location, and each instance
 * gets the shared logo, group and a name such as "SEEK au".
 */
package app.jalbevel;

import com.lanrevo.android.jobfinder.freelance.R;

import java.util.ArrayList;

public final class Seek extends BaseJobSite {

    public static final ArrayList COUNTRIES = new ArrayList();

    static {
        COUNTRIES.add(new Seek(R.drawable.flag_au, "au", "https://www.seek.com.au/", "All Australia"));
        COUNTRIES.add(new Seek(R.drawable.flag_nz, "nz", "https://www.seek.co.nz/", "All New Zealand"));
    }

    public Seek(int flagResId, String siteKey, String baseUrl, String loc) {
        super(flagResId, siteKey, baseUrl, loc);
        this.logo = R.drawable.logo_seek;
        this.group = "SEEK";
        this.name = "SEEK " + siteKey;
    }
}
