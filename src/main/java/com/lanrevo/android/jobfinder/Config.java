/*
 * Builds the app's registry of job sources once, when the class loads, keyed by each source's
 * name. A static initializer copies the two build flags into Source, then uses them to choose
 * which sources to register: a general set when neither flag is set, a freelance set when
 * ONLY_FREELANCE is set, and a USA set when ONLY_USA is set. Sources arrive either as single
 * instances or as lists from a getSourceList factory, and both paths end in one map put. Callers
 * then look a source up by name or read the whole map that the initializer filled.
 */
package com.lanrevo.android.jobfinder;

import com.lanrevo.android.jobfinder.model.source.Source;
import com.lanrevo.android.jobfinder.model.source.html.CollegeRecruiter;
import com.lanrevo.android.jobfinder.model.source.html.DaijobJp;
import com.lanrevo.android.jobfinder.model.source.html.Dribbble;
import com.lanrevo.android.jobfinder.model.source.html.FreelanceRu;
import com.lanrevo.android.jobfinder.model.source.html.FreelanceUa;
import com.lanrevo.android.jobfinder.model.source.html.FreelancehuntUa;
import com.lanrevo.android.jobfinder.model.source.html.HasJobIN;
import com.lanrevo.android.jobfinder.model.source.html.InfoJobsBr;
import com.lanrevo.android.jobfinder.model.source.html.JobboerseDE;
import com.lanrevo.android.jobfinder.model.source.html.Jobkorea;
import com.lanrevo.android.jobfinder.model.source.html.KadrofRu;
import com.lanrevo.android.jobfinder.model.source.html.Linkedin;
import com.lanrevo.android.jobfinder.model.source.html.PchelNetRu;
import com.lanrevo.android.jobfinder.model.source.html.PostJobFree;
import com.lanrevo.android.jobfinder.model.source.html.ProjectsCoId;
import com.lanrevo.android.jobfinder.model.source.html.Weblancer;
import com.lanrevo.android.jobfinder.model.source.html.ZipRecruiter;
import com.lanrevo.android.jobfinder.model.source.json.AarpUS;
import com.lanrevo.android.jobfinder.model.source.json.Adzuna;
import com.lanrevo.android.jobfinder.model.source.json.AllfreelancersSu;
import com.lanrevo.android.jobfinder.model.source.json.ArbeitsagenturDE;
import com.lanrevo.android.jobfinder.model.source.json.Careerjet;
import com.lanrevo.android.jobfinder.model.source.json.DevITJobs;
import com.lanrevo.android.jobfinder.model.source.json.DevJobsDe;
import com.lanrevo.android.jobfinder.model.source.json.Findwork;
import com.lanrevo.android.jobfinder.model.source.json.FreeWorkFr;
import com.lanrevo.android.jobfinder.model.source.json.Freelance;
import com.lanrevo.android.jobfinder.model.source.json.FreelanceNl;
import com.lanrevo.android.jobfinder.model.source.json.Freelancer;
import com.lanrevo.android.jobfinder.model.source.json.Freelancermap;
import com.lanrevo.android.jobfinder.model.source.json.Gulp;
import com.lanrevo.android.jobfinder.model.source.json.HabrCareerRu;
import com.lanrevo.android.jobfinder.model.source.json.HeadHunter;
import com.lanrevo.android.jobfinder.model.source.json.HeyJobsDe;
import com.lanrevo.android.jobfinder.model.source.json.ITJobsPt;
import com.lanrevo.android.jobfinder.model.source.json.IlanceEU;
import com.lanrevo.android.jobfinder.model.source.json.JobindexDk;
import com.lanrevo.android.jobfinder.model.source.json.JobliftDe;
import com.lanrevo.android.jobfinder.model.source.json.Jobs2CareersUS;
import com.lanrevo.android.jobfinder.model.source.json.JobsCh;
import com.lanrevo.android.jobfinder.model.source.json.JobsInNetwork;
import com.lanrevo.android.jobfinder.model.source.json.Jooble;
import com.lanrevo.android.jobfinder.model.source.json.KarriereAt;
import com.lanrevo.android.jobfinder.model.source.json.LandingJobs;
import com.lanrevo.android.jobfinder.model.source.json.MustakbilPk;
import com.lanrevo.android.jobfinder.model.source.json.NaukriIn;
import com.lanrevo.android.jobfinder.model.source.json.RabotaUa;
import com.lanrevo.android.jobfinder.model.source.json.ReedCoUk;
import com.lanrevo.android.jobfinder.model.source.json.RubrainRu;
import com.lanrevo.android.jobfinder.model.source.json.ShineIn;
import com.lanrevo.android.jobfinder.model.source.json.SimplyHired;
import com.lanrevo.android.jobfinder.model.source.json.StellenOnlineDE;
import com.lanrevo.android.jobfinder.model.source.json.TheMuse;
import com.lanrevo.android.jobfinder.model.source.json.Truelancer;
import com.lanrevo.android.jobfinder.model.source.json.USAJobs;
import com.lanrevo.android.jobfinder.model.source.json.WeAreDevelopers;
import com.lanrevo.android.jobfinder.model.source.json.Workana;
import com.lanrevo.android.jobfinder.model.source.json.WorkingNomads;
import com.lanrevo.android.jobfinder.model.source.json.YouDoRu;
import com.lanrevo.android.jobfinder.model.source.json.extra.JobStreet;
import com.lanrevo.android.jobfinder.model.source.json.extra.JobsDB;
import com.lanrevo.android.jobfinder.model.source.json.extra.Seek;
import com.lanrevo.android.jobfinder.model.source.xml.ClearedConnectionsUS;
import com.lanrevo.android.jobfinder.model.source.xml.ElutaCa;
import com.lanrevo.android.jobfinder.model.source.xml.Jobicy;
import com.lanrevo.android.jobfinder.model.source.xml.Jobspresso;
import com.lanrevo.android.jobfinder.model.source.xml.Monster;
import com.lanrevo.android.jobfinder.model.source.xml.NexxtUS;
import com.lanrevo.android.jobfinder.model.source.xml.RemoteOk;
import com.lanrevo.android.jobfinder.model.source.xml.VirtualVocationsUS;
import com.lanrevo.android.jobfinder.model.source.xml.WeWorkRemotely;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class Config {
	/**
	 * TreeMap orders keys by String natural order, so iterating the map yields sources
	 * alphabetically by name regardless of the order of the addToMap calls. A name registered
	 * twice keeps only the last source put.
	 */
	private static final Map<String, Source> sourceMap = new TreeMap<String, Source>();

	static {
		// The flags are stored in Source first because the mode checks below read them back
		// through Source rather than BuildConfig. With this build's values, ONLY_FREELANCE is true
		// and ONLY_USA is false, so only the freelance block runs.
		Source.setONLY_FREELANCE(BuildConfig.ONLY_FREELANCE);
		Source.setONLY_USA(BuildConfig.ONLY_USA);

		// Default mode (neither freelance nor USA only)
		if (!Source.isONLY_FREELANCE() && !Source.isONLY_USA()) {
			// This block runs only when both flags are false. The three blocks are separate ifs,
			// so if both flags were true, the freelance and USA blocks would both fill the same
			// map, and a USA entry would replace any freelance entry with the same name.
			addToMap(new AarpUS());
			addToMap(new Careerjet()); // JSON
			addToMap(new CollegeRecruiter());
			addToMap(new DaijobJp());
			addToMap(new Dribbble());
			addToMap(new ElutaCa());
			addToMap(new Findwork());
			addToMap(new Gulp());
			addToMap(new HabrCareerRu());
			addToMap(new HasJobIN());
			addToMap(new HeyJobsDe());
			addToMap(new InfoJobsBr());
			addToMap(new ITJobsPt());
			addToMap(new JobboerseDE());
			addToMap(new JobindexDk());
			addToMap(new Jobkorea());
			addToMap(new JobliftDe());
			addToMap(new JobsCh());
			addToMap(new Jobs2CareersUS());
			addToMap(new JobsInNetwork());
			addToMap(new Jobspresso());
			addToMap(new KarriereAt());
			addToMap(new Linkedin());
			addToMap(new LandingJobs());
			addToMap(new MustakbilPk());
			addToMap(new NaukriIn());
			addToMap(new NexxtUS());
			addToMap(new PostJobFree());
			addToMap(new RabotaUa());
			addToMap(new ReedCoUk());
			addToMap(new TheMuse());
			addToMap(new USAJobs());
			addToMap(new VirtualVocationsUS());
			addToMap(new WeAreDevelopers());
			addToMap(new WorkingNomads());
			addToMap(new ZipRecruiter());
			// Source lists
			addToMap(Adzuna.getSourceList());
			// Each getSourceList call registers every element of the returned list, giving one map
			// entry per distinct name.
			addToMap(HeadHunter.getSourceList());
			addToMap(JobStreet.getSourceList());
			addToMap(JobsDB.getSourceList());
			addToMap(Jooble.getSourceList());
			addToMap(DevITJobs.getSourceList());
			addToMap(Monster.getSourceList());// XML
			addToMap(SimplyHired.getSourceList());
			addToMap(Seek.getSourceList());
			// Single sources placed after the lists still go into the same map. Their position
			// among the calls has no effect on iteration order, because the keys are sorted.
			addToMap(new ShineIn());
			addToMap(new StellenOnlineDE());



			addToMap(new ClearedConnectionsUS());
			addToMap(new FreeWorkFr());
			addToMap(new ArbeitsagenturDE());
			addToMap(new DevJobsDe());
		}

		// ONLY_FREELANCE
		if (Source.isONLY_FREELANCE()) {
			// This is the freelance block used by this build. Many of these sources also appear in
			// the default block, but only one of those two blocks runs when a single flag is set,
			// so each source is registered once.
			addToMap(new AllfreelancersSu());
			addToMap(new Careerjet()); // JSON
			addToMap(new Dribbble());
			addToMap(new FreelancehuntUa());
			addToMap(new Freelancer());
			addToMap(new FreelanceRu());
			addToMap(new FreelanceUa());
			addToMap(new Gulp());
			addToMap(new ITJobsPt());
			addToMap(new Jobkorea());
			addToMap(new JobsCh());
			addToMap(new JobsInNetwork());
			addToMap(new Jobspresso());
			addToMap(new KadrofRu());
			addToMap(new Linkedin());
			addToMap(new MustakbilPk());
			addToMap(new PchelNetRu());
			addToMap(new ProjectsCoId());
			addToMap(new RemoteOk());
			addToMap(new RubrainRu());
			addToMap(new Truelancer());
			addToMap(new VirtualVocationsUS());
			addToMap(new Weblancer());
			addToMap(new WeWorkRemotely());
			addToMap(new Workana());
			addToMap(new WorkingNomads());
			addToMap(new YouDoRu());
			addToMap(Freelancermap.getSourceList());
			addToMap(Adzuna.getSourceList());
			addToMap(JobStreet.getSourceList());
			addToMap(JobsDB.getSourceList());
			addToMap(Jooble.getSourceList());
			addToMap(Seek.getSourceList());
			addToMap(Freelance.getSourceList());
			addToMap(SimplyHired.getSourceList());
			addToMap(new IlanceEU());
			addToMap(new FreelanceNl());
			addToMap(new FreeWorkFr());
			addToMap(new ArbeitsagenturDE());
			addToMap(new DevJobsDe());
		}
		
		// ONLY_USA
		if (Source.isONLY_USA()) {
			addToMap(new AarpUS());
			addToMap(new Dribbble());
			addToMap(new Careerjet()); // JSON
			addToMap(new ClearedConnectionsUS());
			addToMap(new Findwork());
			addToMap(new Jobs2CareersUS());
			addToMap(new Jobspresso());
			addToMap(new Linkedin());
			addToMap(new NexxtUS());
			addToMap(new PostJobFree());
			addToMap(new USAJobs());
			addToMap(new VirtualVocationsUS());
			addToMap(new WeWorkRemotely());
			addToMap(new WorkingNomads());
			// The USA block takes only the first element of these lists. An empty list would make
			// get(0) throw IndexOutOfBoundsException during static initialization, and that
			// failure surfaces as ExceptionInInitializerError on first use of Config.
			addToMap(DevITJobs.getSourceList().get(0));
			addToMap(Jooble.getSourceList().get(0));
			addToMap(SimplyHired.getSourceList().get(0));
			
			// These calls add to the same map as the entries above, so a name already present is
			// overwritten rather than duplicated.
			addToMap(new CollegeRecruiter());
			addToMap(Monster.getSourceList().get(0));//  XML
			addToMap(new Jobicy());
			addToMap(new TheMuse());

		}
	}

	/**
	 * This overload is public, so sources can be added after initialization. put replaces any
	 * earlier source with the same name. A null name makes TreeMap throw NullPointerException,
	 * because it compares keys.
	 */
	public static void addToMap(Source source) {
		sourceMap.put(source.getName(), source);
	}

	/**
	 * The list overload passes each element to the single-source overload. If two elements share a
	 * name, the later one replaces the earlier one.
	 */
	private static void addToMap(List<Source> sourceList) {
		for (Source source : sourceList) {
			addToMap(source);
		}
	}

	/**
	 * Returns null for a name that was never registered. A null argument throws
	 * NullPointerException, because TreeMap compares keys.
	 */
	public static Source getByName(String name) {
		return sourceMap.get(name);
	}

	/**
	 * Returns the live map, not a copy, so a caller that changes it also changes what getByName
	 * returns.
	 */
	public static Map<String, Source> getSourceMap() {
		return sourceMap;
	}

}
