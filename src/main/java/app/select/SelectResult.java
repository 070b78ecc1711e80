/*
 * The four possible outcomes of a select attempt, declared in this order.
 */
package app.select;

public enum SelectResult {
   SUCCESSFUL, REREGISTER, CANCELLED, ALREADY_SELECTED;

   private SelectResult() {
   }
}
