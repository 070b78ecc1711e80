/*
 * Creates the four country instances of the shared base site for this group in its static block,
 * each with a flag, a lower-case site key, a base URL and the country name as default location.
 * The constructor adds the group's logo and group name and names each site from the group plus
 * key, e.g. "JobStreet sg".
 */
package app.jalbevel;

import com.lanrevo.android.jobfinder.freelance.R;

import java.util.ArrayList;

public final class JobStreet extends BaseJobSite {

    public static final ArrayList COUNTRIES = new ArrayList();

    static {
        COUNTRIES.add(new JobStreet(R.drawable.flag_sg, "sg", "https://sg.jobstreet.com/", "Singapore"));
        COUNTRIES.add(new JobStreet(R.drawable.flag_my, "my", "https://my.jobstreet.com/", "Malaysia"));
        COUNTRIES.add(new JobStreet(R.drawable.flag_ph, "ph", "https://ph.jobstreet.com/", "Philippines"));
        COUNTRIES.add(new JobStreet(R.drawable.flag_id, "id", "https://id.jobstreet.com/", "Indonesia"));
    }

    public JobStreet(int flagResId, String siteKey, String baseUrl, String loc) {
        super(flagResId, siteKey, baseUrl, loc);
        this.logo = R.drawable.logo_jobstreet;
        this.group = "JobStreet";
        this.name = "JobStreet " + siteKey;
    }
}
