/*
 * Empty abstract base class joining the DatabaseHelper and Named interfaces for its subclasses.
 */
package app.base;

import app.common.Named;
import app.database.DatabaseHelper;

public abstract class BaseSource implements DatabaseHelper, Named {
}
