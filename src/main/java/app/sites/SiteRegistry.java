/*
 * Builds a name-keyed registry of job sources once, at class initialization, and hands the sources
 * out by name. The static block first sets JobSource.freelanceOnly. Then, for each source, it
 * creates an instance, fills its URLs, drawable ids, country list, timing, paging, periods and
 * response-key fields through a JobSource reference, and stores it in sites. Midway it merges
 * prebuilt lists from other classes through registerAll, and sources stored after those calls
 * replace any list entry with the same name. Callers fetch a source with getSite, and registerAll
 * can add or replace entries later.
 */
package app.sites;

import app.jobs.HtmlUtils;
import sources.JobSource;
import app.jobs.feed.FeedJobsProvider;
import app.jobs.feed.QueryFeedProvider;
import app.jobs.feed.RemoteJobsProvider;
import app.jobs.feed.VirtualVocationsProvider;
import app.jobs2.FreelanceCatalogSite;
import app.jobs2.FreelanceJobBoard;
import app.jobs2.FreelanceSource;
import app.jobs2.JobSiteScraper;
import app.jobs2.KoreanJobSite;
import app.jobs2.LinkedInJobsSite;
import app.jobs2.ProjectCatalogSite;
import app.jobs2.RegionalJobSite;
import app.jobs2.RuJobSiteScraper;
import app.jobs2.RussianJobBoard;
import app.jobs3.AdzunaJobSource;
import app.jobs3.CategoryJobSite;
import app.jobs3.ContractTypeJobSource;
import app.jobs3.DutchFreelanceSite;
import app.jobs3.WorkingNomadsConfig;
import app.jobs3.FrenchJobSite;
import app.jobs3.TruelancerConfig;
import app.jobs3.FreelancerSource;
import app.jobs3.FreelancermapSource;
import app.jobs3.FreelanceSite;
import app.jobs3.GermanJobSite;
import app.jobs3.GermanJobSource;
import app.jobs3.ItJobsPtSource;
import app.jobs3.JobListSource;
import app.jobs3.JobSearchSource;
import app.jobs3.JoobleSite;
import app.jobs3.JsonApiSource;
import app.jobs3.WorkanaConfig;
import app.jobs3.LocationJobSite;
import app.jobs3.MustakbilSource;
import app.jobs3.RubrainSource;
import app.jobs3.SimplyHiredSource;
import app.jobs3.SkillsJobSource;
import app.jalbevel.JobStreet;
import app.jalbevel.JobsDB;
import app.jalbevel.Seek;

import com.lanrevo.android.jobfinder.freelance.R;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;

/**
 * Holds only static members, so it is used without instances. Its static block runs once, on first
 * use of the class, such as a getSite call or a read of sites, before that use goes ahead.
 */
public abstract class SiteRegistry {
    /**
     * Maps each source's name to the source. TreeMap keeps keys in natural String order, which is
     * case-sensitive, so iteration runs alphabetically by name, not in the order of registration
     * below. For example, "Arbeitsagentur DE", registered near the end, comes before "Careerjet",
     * registered second. A put with a name already present replaces the earlier
     * source, and a null name throws NullPointerException. The map is not synchronized, so writes
     * after class initialization, such as later calls to registerAll, need outside locking if
     * other threads read it.
     */
    public static final TreeMap sites = new TreeMap();


    static {

        // Assigned before any source is constructed, so the Dribbble check further down reads true
        // unless something run in between resets it.
        JobSource.freelanceOnly = true;

        // Every source below is configured through this one variable, so each block must call
        // sites.put before obj is reassigned; a block without its put would leave its source out
        // of the map. Fields a block does not assign keep whatever the constructor or JobSource
        // gives them.
        JobSource obj;

        // Each block follows the same order: construct, set name and the other fields, then put.
        // The name must be set before the put, because put reads obj.name at that moment; renaming
        // the source afterwards would not move its map entry.
        obj = new SkillsJobSource(0);
        obj.searchUrl = "https://allfreelancers.su/projects/search/";
        obj.logo = R.drawable.logo_allfreelancers_su;
        obj.flag = R.drawable.flag_ru;
        obj.name = "Allfreelancers.su";
        // countryCodes is a semicolon-separated list of lower-case two-letter codes, five here,
        // and null for the sources given no list.
        obj.countryCodes = "ru;ua;by;kz;md";
        // timeoutSec, limit and retries are set per source; a source that skips one, as Careerjet
        // skips retries and limit, keeps the constructor's value for it.
        obj.timeoutSec = 10;
        obj.limit = 15;
        obj.retries = 5;
        obj.homepage = "https://allfreelancers.su";
        // A fresh single-element array, so these periods are not shared with any other source.
        obj.periods = new int[] {0};
        obj.itemsKey = "projects";
        obj.totalKey = "total";
        sites.put(obj.name, obj);

        obj = new ContractTypeJobSource(0);
        obj.name = "Careerjet";
        // HtmlUtils.locale is read only here, so the locale code is fixed into the URL at class
        // initialization and later changes to HtmlUtils.locale never reach it. A null locale falls
        // back to en_US. Otherwise Locale.toString supplies language and country joined by an
        // underscore, for example de_DE for Locale.GERMANY.
        Locale locale = HtmlUtils.locale;
        String code = locale == null ? "en_US" : locale.toString();
        // ContractTypeJobSource.localAddress is likewise read once at this point, and the user
        // agent is appended as written, with its surrounding quote characters.
        obj.searchUrl = "https://search.api.careerjet.net/v4/query?locale_code=" + code
                        + "&user_ip=" + ContractTypeJobSource.localAddress + "&user_agent="
                        + "\"Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0.0.0 Safari/537.36\"";
        obj.logo = R.drawable.logo_careerjet;
        // Some sources with no single home country use R.drawable.empty as their flag, while
        // others, such as Dribbble, Linkedin, Truelancer and Workana, leave flag unassigned.
        obj.flag = R.drawable.empty;
        obj.timeoutSec = 8;
        obj.homepage = "https://www.careerjet.net/";
        obj.totalKey = "hits";
        obj.itemsKey = "jobs";
        sites.put(obj.name, obj);

        obj = new FreelanceJobBoard();
        obj.searchUrl = "https://dribbble.com/jobs?utf8=%E2%9C%93";
        obj.logo = R.drawable.logo_dribbble;
        // Explicitly null rather than left alone, so this source carries no country list whatever
        // the constructor sets.
        obj.countryCodes = null;
        obj.name = "Dribbble";
        obj.timeoutSec = 8;
        obj.limit = 48;
        obj.homepage = "https://dribbble.com";
        obj.retries = 6;
        // This test reads the flag assigned at the top of the block; when it holds, Dribbble gets
        // its own {2} array, otherwise periods keep the constructor's value.
        if (JobSource.freelanceOnly)
            obj.periods = new int[] {2};
        sites.put(obj.name, obj);

        obj = new FreelanceSource();
        obj.searchUrl = "https://freelancehunt.com/projects";
        obj.logo = R.drawable.logo_freelancehunt;
        obj.flag = R.drawable.flag_ua;
        obj.name = "Freelancehunt UA";
        obj.countryCodes = "ru;ua;by;kz;md";
        obj.timeoutSec = 7;
        obj.limit = 15;
        obj.retries = 5;
        obj.homepage = "https://www.freelancehunt.com/";
        obj.periods = new int[] {2};
        sites.put(obj.name, obj);

        obj = new FreelancerSource(0);
        obj.searchUrl = "https://www.freelancer.com/api/projects/0.1/projects/active/?full_description=true&job_details=true&user_details=true&user_country_details=true&user_location_details=true&compact=true";
        // detailUrl keeps the literal token III inside its path; this block stores the string
        // unreplaced, as the Arbeitsagentur DE block does.
        obj.detailUrl = "https://www.freelancer.com/api/projects/0.1/projects/III?full_description=true&user_details=true&user_country_details=true&user_location_details=true&compact=true";
        obj.logo = R.drawable.logo_freelancer;
        obj.flag = R.drawable.empty;
        obj.name = "Freelancer";
        obj.timeoutSec = 7;
        obj.limit = 30;
        obj.homepage = "https://www.freelancer.com/affiliates/exampleuser";
        obj.resultKey = "result";
        obj.totalKey = "total_count";
        obj.itemsKey = "projects";
        // defaultPeriods is assigned by reference, so every source given it shares one array;
        // writing into that array through any of them changes the periods of all of them.
        obj.periods = JobSource.defaultPeriods;
        sites.put(obj.name, obj);

        obj = new RussianJobBoard();
        obj.searchUrl = "https://freelance.ru/project/search/pro?c=&o=1";
        obj.name = "Freelance.ru";
        obj.flag = R.drawable.flag_ru;
        obj.countryCodes = "ru;ua;by;kz;md";
        obj.homepage = "https://freelance.ru";
        obj.logo = R.drawable.logo_freelance_ru;
        obj.timeoutSec = 8;
        obj.limit = 1000;
        obj.retries = 6;
        obj.periods = JobSource.defaultPeriods;
        sites.put(obj.name, obj);

        obj = new RegionalJobSite();
        obj.searchUrl = "https://freelance.ua/orders/";
        obj.name = "Freelance.ua";
        obj.flag = R.drawable.flag_ua;
        obj.countryCodes = "ua;ru;by;kz;md";
        obj.homepage = "https://freelance.ua/";
        obj.logo = R.drawable.logo_freelance;
        obj.timeoutSec = 8;
        obj.limit = 10;
        obj.retries = 5;
        obj.periods = JobSource.defaultPeriods;
        sites.put(obj.name, obj);

        obj = new JsonApiSource(0);
        obj.searchUrl = "https://www.gulp.de/gulp2/rest/internal/projects/[EEE]search";
        obj.logo = R.drawable.logo_gulp;
        obj.flag = R.drawable.flag_de;
        obj.name = "GULP";
        obj.countryCodes = "de;at;ch";
        obj.timeoutSec = 8;
        obj.limit = 30;
        obj.homepage = "https://www.gulp.de/";
        obj.totalKey = "totalCount";
        obj.itemsKey = "projects";
        sites.put(obj.name, obj);

        obj = new ItJobsPtSource(0);
        // limit is set before searchUrl because the URL concatenates its current value: with 30,
        // the URL ends in &limit=30. Changing limit after this line would not alter the string
        // already built.
        obj.limit = 30;
        obj.searchUrl = "https://api.itjobs.pt/job/search.json?api_key=YOUR_API_KEY&limit=" + obj.limit;
        obj.logo = R.drawable.logo_itjobs_pt;
        obj.flag = R.drawable.flag_pt;
        obj.name = "ITJobs PT";
        obj.countryCodes = "pt";
        obj.timeoutSec = 8;
        obj.homepage = "https://www.itjobs.pt/";
        obj.totalKey = "total";
        obj.itemsKey = "results";
        obj.periods = JobSource.defaultPeriods;
        sites.put(obj.name, obj);

        obj = new KoreanJobSite();
        obj.searchUrl = "https://www.jobkorea.co.kr/Search/RecruitList?tabType=recruit&payType=1&careerType=2";
        obj.logo = R.drawable.logo_jobkorea;
        obj.flag = R.drawable.flag_kr;
        obj.countryCodes = "kr";
        obj.name = "Jobkorea";
        obj.timeoutSec = 8;
        obj.limit = 20;
        obj.homepage = "https://www.jobkorea.co.kr";
        obj.retries = 5;
        obj.periods = JobSource.defaultPeriods;
        sites.put(obj.name, obj);

        obj = new GermanJobSite(0);
        // Same ordering rule as ITJobs PT: rows=18 is baked into the URL from the limit assigned
        // just above.
        obj.limit = 18;
        obj.searchUrl = "https://www.jobs.ch/api/v1/public/search?rows=" + obj.limit;
        obj.logo = R.drawable.logo_jobs_ch;
        obj.flag = R.drawable.flag_ch;
        obj.name = "Jobs CH";
        obj.countryCodes = "ch";
        obj.timeoutSec = 12;
        obj.homepage = "https://www.jobs.ch/";
        obj.totalKey = "total_hits";
        obj.itemsKey = "documents";
        sites.put(obj.name, obj);

        obj = new LocationJobSite(0);
        // The limit of 30 is copied into the URL here, giving ?limit=30&cache=true&published=true.
        obj.limit = 30;
        obj.searchUrl = "https://search-api.jobsinnetwork.services/api/jobs.jsonld?limit="
                + obj.limit + "&cache=true&published=true";
        obj.logo = R.drawable.logo_jobsinnetwork;
        obj.flag = R.drawable.empty;
        obj.name = "Jobs in Network";
        obj.timeoutSec = 8;
        obj.homepage = "https://www.jobsinnetwork.com";
        obj.totalKey = "hydra:totalItems";
        obj.itemsKey = "hydra:member";
        sites.put(obj.name, obj);

        // The four app.jobs.feed classes are each built with 1 in this block, the app.jobs3
        // classes each with 0, and the app.jobs2 classes with no argument.
        obj = new FeedJobsProvider(1);
        obj.searchUrl = "https://jobspresso.co/?feed=job_feed";
        obj.logo = R.drawable.logo_jobspresso;
        obj.flag = R.drawable.empty;
        obj.name = "Jobspresso";
        obj.countryCodes = "us;ca;au;nz;gb;in";
        obj.timeoutSec = 8;
        obj.limit = 1000;
        obj.homepage = "https://jobspresso.co";
        // totalKey is set to null here and for the other three app.jobs.feed sources, and all four
        // use item as itemsKey.
        obj.totalKey = null;
        obj.itemsKey = "item";
        obj.periods = JobSource.defaultPeriods;
        // Only Jobspresso and Working Nomads set fallbackPeriods, both to the shared
        // defaultFallbackPeriods array.
        obj.fallbackPeriods = JobSource.defaultFallbackPeriods;
        sites.put(obj.name, obj);

        obj = new FreelanceCatalogSite();
        obj.searchUrl = "https://www.kadrof.ru/work";
        obj.logo = R.drawable.logo_kadrof_ru;
        obj.flag = R.drawable.flag_ru;
        obj.countryCodes = "ru;by;ua;kz;md";
        obj.name = "Kadrof.ru";
        obj.timeoutSec = 9;
        obj.limit = 10;
        obj.retries = 5;
        obj.homepage = "https://www.kadrof.ru";
        obj.periods = new int[] {2};
        sites.put(obj.name, obj);

        // totalCount is set through the concrete LinkedInJobsSite reference before obj takes it over.
        // The rest is configured through obj like every other source.
        LinkedInJobsSite linkedIn = new LinkedInJobsSite();
        linkedIn.totalCount = 0;
        obj = linkedIn;
        obj.searchUrl = "https://www.linkedin.com/jobs-guest/jobs/api/seeMoreJobPostings/search?geoId=&trk=public_jobs_jobs-search-bar_search-submit";
        obj.logo = R.drawable.logo_linkedin;
        obj.countryCodes = null;
        obj.name = "Linkedin";
        obj.timeoutSec = 11;
        obj.limit = 24;
        obj.homepage = "https://www.linkedin.com/";
        sites.put(obj.name, obj);

        obj = new MustakbilSource(0);
        obj.searchUrl = "https://www.mustakbil.net/ws/jobs/search/?countryId=162";
        // This detailUrl ends in a slash with no III token, unlike the Freelancer and
        // Arbeitsagentur DE templates.
        obj.detailUrl = "https://www.mustakbil.net/ws/jobs/job/";
        obj.logo = R.drawable.logo_mustakbil_pk;
        obj.flag = R.drawable.flag_pk;
        obj.name = "Mustakbil PK";
        obj.countryCodes = "pk";
        obj.timeoutSec = 6;
        obj.limit = 100;
        obj.homepage = "https://www.mustakbil.com";
        // resultKey and totalKey are nulled explicitly, leaving list as the only response key set
        // for this source.
        obj.resultKey = null;
        obj.totalKey = null;
        obj.itemsKey = "list";
        sites.put(obj.name, obj);

        obj = new ProjectCatalogSite();
        obj.searchUrl = "https://pchel.net/jobs/";
        obj.name = "Pchel.net";
        obj.flag = R.drawable.flag_ru;
        obj.countryCodes = "ru;ua;by;kz;md";
        obj.homepage = "https://pchel.net";
        obj.logo = R.drawable.logo_pchelnet_ru;
        obj.timeoutSec = 8;
        obj.limit = 50;
        obj.retries = 5;
        obj.periods = JobSource.defaultPeriods;
        sites.put(obj.name, obj);

        obj = new JobSiteScraper();
        obj.searchUrl = "https://projects.co.id/public/browse_projects/listing?ajax=1";
        obj.name = "Projects.co.id";
        obj.flag = R.drawable.flag_id;
        obj.countryCodes = "id";
        obj.homepage = "https://projects.co.id/";
        obj.logo = R.drawable.logo_projects_id;
        obj.timeoutSec = 7;
        obj.limit = 24;
        obj.periods = JobSource.defaultPeriods;
        sites.put(obj.name, obj);

        obj = new QueryFeedProvider(1);
        // [query] stays in the URL as literal bracketed text, like [cat] for We Work Remotely and
        // [EEE] for GULP; nothing in this class substitutes it.
        obj.searchUrl = "https://remoteok.io/remote-[query]jobs.rss";
        obj.logo = R.drawable.logo_remoteok;
        obj.flag = R.drawable.empty;
        obj.name = "RemoteOk.io";
        obj.timeoutSec = 8;
        obj.limit = 1000;
        obj.homepage = "https://remoteok.io";
        // RemoteOk.io and Allfreelancers.su are the two sources given {0} as periods, each in its
        // own array.
        obj.periods = new int[] {0};
        obj.totalKey = null;
        obj.itemsKey = "item";
        sites.put(obj.name, obj);

        obj = new RubrainSource(0);
        obj.searchUrl = "https://rubrain.com/api/projects/lenta/?type=projects&format=json";
        obj.logo = R.drawable.logo_rubrain_ru;
        obj.flag = R.drawable.flag_ru;
        obj.name = "Rubrain.com";
        obj.countryCodes = "ru;ua;by;kz;md";
        obj.timeoutSec = 7;
        obj.limit = 10;
        obj.retries = 5;
        obj.homepage = "https://rubrain.com";
        obj.totalKey = "count";
        obj.itemsKey = "results";
        obj.periods = new int[] {2};
        sites.put(obj.name, obj);

        obj = new TruelancerConfig(0);
        obj.searchUrl = "https://api.truelancer.com/api/v1/projects";
        obj.logo = R.drawable.logo_truelancer;
        obj.name = "Truelancer";
        obj.countryCodes = null;
        obj.timeoutSec = 4;
        obj.limit = 1000;
        obj.retries = 6;
        obj.homepage = "https://www.truelancer.com/";
        obj.resultKey = "projects";
        obj.totalKey = "count";
        obj.itemsKey = "data";
        obj.periods = JobSource.defaultPeriods;
        sites.put(obj.name, obj);

        obj = new VirtualVocationsProvider(1);
        obj.searchUrl = "https://www.virtualvocations.com/jobs";
        obj.logo = R.drawable.logo_virtualvocations_us;
        obj.flag = R.drawable.flag_us;
        obj.name = "VirtualVocations US";
        obj.countryCodes = "us";
        obj.timeoutSec = 8;
        obj.limit = 200;
        obj.retries = 5;
        obj.homepage = "https://www.virtualvocations.com/";
        obj.periods = JobSource.defaultPeriods;
        obj.totalKey = null;
        obj.itemsKey = "item";
        sites.put(obj.name, obj);

        obj = new RuJobSiteScraper();
        obj.searchUrl = "https://www.weblancer.net/freelance/";
        obj.name = "Weblancer";
        obj.flag = R.drawable.flag_ru;
        // Seven codes, adding am and az to the ru;ua;by;kz;md set used by several sources above.
        obj.countryCodes = "ru;ua;by;kz;md;am;az";
        obj.homepage = "https://www.weblancer.net";
        obj.logo = R.drawable.logo_weblancer_ru;
        obj.timeoutSec = 8;
        obj.limit = 20;
        obj.retries = 5;
        obj.periods = new int[] {2};
        sites.put(obj.name, obj);

        obj = new RemoteJobsProvider(1);
        obj.searchUrl = "https://weworkremotely.com/categories/[cat].rss";
        obj.logo = R.drawable.logo_weworkremotely;
        obj.flag = R.drawable.empty;
        obj.name = "We Work Remotely";
        obj.timeoutSec = 9;
        obj.limit = 1000;
        obj.homepage = "https://weworkremotely.com";
        obj.periods = new int[] {2};
        obj.totalKey = null;
        obj.itemsKey = "item";
        sites.put(obj.name, obj);

        obj = new WorkanaConfig(0);
        obj.searchUrl = "https://www.workana.com/jobs";
        obj.logo = R.drawable.logo_workana;
        obj.countryCodes = "ar;br;cl;co;ec;mx;pe;ve;us;hn";
        obj.name = "Workana";
        obj.timeoutSec = 3;
        obj.limit = 8;
        obj.retries = 8;
        obj.homepage = "https://www.workana.com";
        obj.resultKey = "results";
        // resultKey and itemsKey are both results here, and Working Nomads likewise reuses hits
        // for both. totalKey is a separate string.
        obj.totalKey = "resultDescription.count";
        obj.itemsKey = "results";
        obj.periods = JobSource.defaultPeriods;
        sites.put(obj.name, obj);

        obj = new WorkingNomadsConfig(0);
        // limit must come before searchUrl: the final size= parameter takes its value at
        // concatenation, giving size=30.
        obj.limit = 30;
        obj.searchUrl = "https://www.workingnomads.com/jobsapi/_search?track_total_hits=true&sort=premium:desc,pub_date:desc&_source=company,company_slug,category_name,locations,location_base,salary_range,salary_range_short,number_of_applicants,instructions,id,external_id,slug,title,pub_date,tags,source,apply_option,apply_email,apply_url,premium,expired,use_ats,position_type&size=" + obj.limit;
        obj.logo = R.drawable.logo_workingnomads;
        obj.flag = R.drawable.empty;
        obj.name = "Working Nomads";
        obj.timeoutSec = 8;
        obj.homepage = "https://www.workingnomads.com/";
        obj.resultKey = "hits";
        obj.totalKey = "total.value";
        obj.itemsKey = "hits";
        // The only two-element periods array in this block; its order, 2 then 1, is kept as given.
        obj.periods = new int[] {2, 1};
        obj.fallbackPeriods = JobSource.defaultFallbackPeriods;
        sites.put(obj.name, obj);

        obj = new JobSearchSource(0);
        obj.searchUrl = "https://youdo.com/api/tasks/tasks/";
        obj.detailUrl = "https://youdo.com/api/tasks/taskmodel/?taskId=";
        obj.logo = R.drawable.logo_youdo_ru;
        obj.flag = R.drawable.flag_ru;
        obj.name = "YouDo";
        obj.countryCodes = "ru;ua;by;kz;md";
        obj.timeoutSec = 7;
        obj.limit = 50;
        obj.retries = 6;
        obj.homepage = "https://youdo.com";
        obj.resultKey = "ResultObject";
        obj.itemsKey = "Items";
        obj.totalKey = "Total";
        obj.periods = JobSource.defaultPeriods;
        sites.put(obj.name, obj);

        // These calls add sources built by other classes, after every source above, so a list
        // entry whose name matches one already present replaces it. Each list must be non-null at
        // this point, or registerAll throws NullPointerException and the rest of the block does
        // not run.
        registerAll(FreelancermapSource.countries);
        registerAll(AdzunaJobSource.sites);
        registerAll(JobStreet.COUNTRIES);
        registerAll(JobsDB.COUNTRIES);
        registerAll(JoobleSite.countries);
        registerAll(Seek.COUNTRIES);
        registerAll(FreelanceSite.sites);

        registerAll(SimplyHiredSource.countries);

        // Sources from here on are put after the lists, so if a list held an entry under one of
        // these names, the entry below replaces it.
        obj = new CategoryJobSite(0);
        obj.searchUrl = "https://i-lance-api-production.herokuapp.com/api/v1/jobs";
        obj.logo = R.drawable.logo_ilance_eu;
        obj.flag = R.drawable.flag_eu;
        obj.name = "I-Lance EU";
        obj.countryCodes = null;
        obj.timeoutSec = 10;
        obj.homepage = "https://www.i-lance.eu";
        obj.limit = 9;
        obj.retries = 5;
        obj.totalKey = "meta.total_records";
        obj.itemsKey = "jobs";
        obj.periods = JobSource.defaultPeriods;
        sites.put(obj.name, obj);

        obj = new DutchFreelanceSite(0);
        obj.searchUrl = "https://www.freelance.nl/public-api";
        obj.logo = R.drawable.logo_freelance_nl;
        obj.flag = R.drawable.flag_nl;
        obj.countryCodes = "nl;be";
        obj.name = "Freelance.nl";
        obj.timeoutSec = 9;
        obj.limit = 18;
        obj.homepage = "https://www.freelance.nl";
        obj.resultKey = "data.publicSearch";
        obj.totalKey = "count";
        obj.itemsKey = "results";
        obj.periods = JobSource.defaultPeriods;
        sites.put(obj.name, obj);

        obj = new FrenchJobSite(0);
        // Same rule as the other paged URLs: itemsPerPage=18 comes from the limit set one line
        // earlier.
        obj.limit = 18;
        obj.searchUrl = "https://www.free-work.com/api/job_postings?itemsPerPage=" + obj.limit;

        obj.logo = R.drawable.logo_freework_fr;
        obj.flag = R.drawable.flag_fr;
        obj.name = "Free-Work FR";
        obj.countryCodes = "fr";
        obj.timeoutSec = 7;
        obj.homepage = "https://www.free-work.com";
        obj.resultKey = null;
        obj.totalKey = "hydra:totalItems";
        obj.itemsKey = "hydra:member";
        obj.periods = JobSource.defaultPeriods;
        sites.put(obj.name, obj);

        obj = new GermanJobSource(0);
        obj.searchUrl = "https://rest.arbeitsagentur.de/jobboerse/jobsuche-service/pc/v4/jobs";
        obj.detailUrl = "https://rest.arbeitsagentur.de/jobboerse/jobsuche-service/pc/v4/jobdetails/III";
        obj.logo = R.drawable.logo_arbeitsagentur_de;
        obj.flag = R.drawable.flag_de;
        obj.countryCodes = "de";
        obj.name = "Arbeitsagentur DE";
        obj.timeoutSec = 10;
        obj.limit = 48;
        obj.homepage = "https://www.arbeitsagentur.de";
        obj.itemsKey = "stellenangebote";
        // resultKey is never assigned for this source, so it keeps the constructor's value.
        obj.totalKey = "maxErgebnisse";
        sites.put(obj.name, obj);

        obj = new JobListSource(0);
        obj.searchUrl = "https://www.dice.com/jobs";
        obj.logo = R.drawable.logo_dice_us;
        obj.flag = R.drawable.flag_us;
        obj.countryCodes = "us";
        obj.name = "Dice US";
        obj.timeoutSec = 8;
        obj.limit = 15;
        obj.homepage = "https://www.dice.com/";
        obj.retries = 5;
        // Dice US sets no resultKey, totalKey or itemsKey, so all three keep what JobListSource's
        // constructor or JobSource gives them.
        sites.put(obj.name, obj);
    }

    /**
     * Puts each element of list into sites under its name, in iteration order. A later element
     * replaces an earlier one with the same name and also replaces any entry already in the map.
     * It can be called again after class initialization to add more sources.
     */
    public static void registerAll(List list) {
        JobSource obj;
        // An empty list leaves sites unchanged; a null list throws NullPointerException at
        // list.iterator().
        for (Iterator iterator = list.iterator(); iterator.hasNext();) {
            // The raw List needs a cast: an element that is not a JobSource throws
            // ClassCastException, and the elements put before it stay in the map. A null element
            // passes the cast and then fails on obj.name with NullPointerException.
            obj = (JobSource) iterator.next();
            // A null name makes TreeMap.put throw NullPointerException, again after the earlier
            // elements are already stored.
            sites.put(obj.name, obj);
        }
    }

    /**
     * Returns the source stored under exactly this name, or null when there is none. Matching is
     * case-sensitive: getSite("Linkedin") finds the source registered above, while
     * getSite("linkedin") returns null. A null name throws NullPointerException from TreeMap.get,
     * which uses natural ordering here.
     */
    public static JobSource getSite(String name) {
        // The cast is needed because sites is a raw TreeMap; the static block and registerAll put
        // only JobSource values, so it succeeds for entries they stored.
        return (JobSource) sites.get(name);
    }

}
