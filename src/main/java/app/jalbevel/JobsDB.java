/*
 * Creates two country instances of the base site, hk and th, each with its flag, base URL and
 * default location. All of them share one logo and group, and each name is the group plus the key,
 * such as "JobsDB hk".
 */
package app.jalbevel;

import com.lanrevo.android.jobfinder.freelance.R;

import java.util.ArrayList;

public final class JobsDB extends BaseJobSite {

    public static final ArrayList COUNTRIES = new ArrayList();

    static {
        COUNTRIES.add(new JobsDB(R.drawable.flag_hk, "hk", "https://hk.jobsdb.com/", "Hong Kong"));
        COUNTRIES.add(new JobsDB(R.drawable.flag_th, "th", "https://th.jobsdb.com/", "Thailand"));
    }

    public JobsDB(int flagResId, String siteKey, String baseUrl, String loc) {
        super(flagResId, siteKey, baseUrl, loc);
        this.logo = R.drawable.logo_jobsdb;
        this.group = "JobsDB";
        this.name = "JobsDB " + siteKey;
    }
}
