/*
 * Checks the site registry against the country family lists. Each site in a family must be found
 * under its own name by getSite, share the family's group, carry exactly one country code, have a
 * flag, and have a homepage no other site in that family uses. Then every registered site must
 * have a logo, and a registered site outside all families must have no group.
 */
package app.sites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.jalbevel.JobStreet;
import app.jalbevel.JobsDB;
import app.jalbevel.Seek;
import app.jobs3.AdzunaJobSource;
import app.jobs3.FreelanceSite;
import app.jobs3.FreelancermapSource;
import app.jobs3.JoobleSite;
import app.jobs3.SimplyHiredSource;
import sources.JobSource;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SiteRegistryTest {
	@Test
	public void everySiteIsFoundUnderItsOwnNameAndEachCountryFamilyIsOneGroup() {
		Set<Object> inFamily = new HashSet<>();
		for (List<?> family : new List<?>[] {FreelancermapSource.countries, AdzunaJobSource.sites, JobStreet.COUNTRIES,
				JobsDB.COUNTRIES, JoobleSite.countries, Seek.COUNTRIES, FreelanceSite.sites, SimplyHiredSource.countries}) {
			// The family's group comes from its first entry, so an empty family list would throw
			// here.
			String group = ((JobSource) family.get(0)).group;
			assertNotNull(group);
			Set<String> homepages = new HashSet<>();
			for (Object o : family) {
				JobSource site = (JobSource) o;
				// each country is its own entry: a name of its own, one code, a flag, its own site
				assertSame(site.name, site, SiteRegistry.getSite(site.name));
				assertEquals(group, site.group);
				// A name is the group, a space, then the code, as in "Jooble ar" for group
				// "Jooble" and code "ar".
				assertEquals(group + " " + site.countryCodes, site.name);
				assertFalse(site.countryCodes.contains(";"));
				assertNotEquals(site.name, 0, site.flag);
				// Set.add returns false for a homepage already seen, so a repeat within a family
				// fails the test under the site's name.
				assertTrue(site.name, homepages.add(site.homepage));
				inFamily.add(site);
			}
		}
		for (Object name : SiteRegistry.sites.keySet()) {
			JobSource site = SiteRegistry.getSite((String) name);
			assertEquals(name, site.name);
			assertNotEquals(site.name, 0, site.logo);
			// inFamily holds the site objects themselves, so this test relies on getSite returning
			// the same instance the family lists hold, as asserted above.
			if (!inFamily.contains(site)) assertNull(site.name, site.group);
		}
	}
}
