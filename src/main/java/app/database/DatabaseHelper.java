/*
 * Closeable helper giving a database name, a write-ahead logging switch and a c_2.
 */
package app.database;

import java.io.Closeable;

import k1.c_2;

public interface DatabaseHelper extends Closeable {

	String getDatabaseName();

	void setWriteAheadLoggingEnabled(boolean enabled);

	c_2 getDatabase();
}
