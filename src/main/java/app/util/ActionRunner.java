/*
 * Declares one action that runs and reports completion with the Done marker.
 */
package app.util;

public interface ActionRunner {
    results.Done execute();
}
