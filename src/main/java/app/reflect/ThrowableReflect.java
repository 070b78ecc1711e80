/*
 * Looks up the public Throwable method named addSuppressed that takes exactly one Throwable, once
 * when the class loads. The method is stored in suppressedAddMethod, which stays null if no such
 * method exists.
 */
package app.reflect;

import java.lang.reflect.Method;

import app.runtime.Equality;

public abstract class ThrowableReflect {
   public static final Method suppressedAddMethod;

   static {
      Method[] methods = Throwable.class.getMethods();
      Method found = null;

      // Look for addSuppressed(Throwable)
      for (Method method : methods) {
         if (Equality.areEqual(method.getName(), "addSuppressed")) {
            Class[] parameterTypes = method.getParameterTypes();
            Object parameterType = null;
            // Methods with any other parameter count leave parameterType null, which never equals
            // Throwable.class.
            if (parameterTypes.length == 1) {
               parameterType = parameterTypes[0];
            }

            if (Equality.areEqual(parameterType, Throwable.class)) {
               found = method;
               break;
            }
         }
      }

      suppressedAddMethod = found;

      // The result of this lookup is not kept
      for (Method method : methods) {
         if (Equality.areEqual(method.getName(), "getSuppressed")) {
            break;
         }
      }
   }
}
