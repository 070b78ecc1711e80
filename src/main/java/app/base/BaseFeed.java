/*
 * Empty abstract base class that combines the DatabaseHelper and Named interfaces for subclasses.
 */
package app.base;

import app.common.Named;
import app.database.DatabaseHelper;

public abstract class BaseFeed implements DatabaseHelper, Named {
}
