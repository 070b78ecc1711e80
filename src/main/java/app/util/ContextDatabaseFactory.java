/*
 * Creates SQLite open helpers from an open configuration, using a stored Android context, and
 * refuses configurations that have no database name.
 */
package app.util;

import android.content.Context;

import app.database.DatabaseHelper;
import app.database.OpenConfig;
import app.database.OpenHelperFactory;
import checks.Check;
import persistence.OpenCallback;
import sqlitehelper.FileOpenHelper;

public final class ContextDatabaseFactory implements ObjectWrapper, OpenHelperFactory {
    /**
     * Kept as Object and cast to Context on each createHelper call, so a value that is not a
     * Context fails there rather than at construction.
     */
    public final Object context;

    public ContextDatabaseFactory(Object context) {
        this.context = context;
    }

    @Override // app.database.OpenHelperFactory
    public DatabaseHelper createHelper(OpenConfig configuration) {
        Context context = (Context) this.context;
        String name = configuration.databaseName;
        OpenCallback callback = configuration.callback;

        // Null and empty names both go to Check.fail and then return null, so a caller gets null
        // if Check.fail returns normally.
        if (name == null || name.length() == 0) {
            Check.fail("Must set a non-null database name to a configuration that uses the no backup directory.");
            return null;
        }

        // Both boolean flags are fixed to true for every helper built here.
        return new FileOpenHelper(context, name, callback, true, true);
    }
}
