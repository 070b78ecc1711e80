/*
 * Closeable statement with parameters bound by index; only bindText takes the value before the
 * index.
 */
package app.database;

import java.io.Closeable;

public interface SqlStatement extends Closeable {

	void bindNull(int index);

	void bindLong(int index, long value);

	void bindDouble(int index, double value);

	void bindText(String value, int index);

	void bindBlob(int index, byte[] value);
}
