/*
 * Builds a DatabaseHelper from one OpenConfig describing the database.
 */
package app.database;

public interface OpenHelperFactory {

	DatabaseHelper createHelper(OpenConfig configuration);
}
