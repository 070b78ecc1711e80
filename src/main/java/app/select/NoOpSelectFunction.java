/*
 * Shared instance of a three-argument function that ignores its arguments and always returns null.
 */
package app.select;

import app.functions.TriFunction;

public final class NoOpSelectFunction implements TriFunction {
   public static final NoOpSelectFunction INSTANCE = new NoOpSelectFunction();

   @Override
   public final Object invoke(Object first, Object second, Object third) {
      return null;
   }
}
