/*
 * Final class with no members of its own that implements only Tagged.
 */
package app.sites;

import app.tags.Tagged;

public final class SiteEntry implements Tagged {
}
