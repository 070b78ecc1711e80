/*
 * Immutable holder for a single string value set once at construction.
 */
package app.ads;

public final class RequesterTag {
   public final String value;

   public RequesterTag(String value) {
      this.value = value;
   }
}
