/*
 * Holds the settings that OpenHelperFactory.createHelper receives: a context, database name, a j_2
 * callback and two flags, each assigned once in the constructor.
 */
package app.database;

import a0.j_2;

import android.content.Context;

public final class OpenConfig {

	public final Context context;
	public final String databaseName;
	public final j_2 callback;
	public final boolean noBackupDirectory;
	public final boolean inMemory;

	public OpenConfig(Context context, String databaseName, j_2 callback, boolean noBackupDirectory, boolean inMemory) {
		this.context = context;
		this.databaseName = databaseName;
		this.callback = callback;
		this.noBackupDirectory = noBackupDirectory;
		this.inMemory = inMemory;
	}
}
