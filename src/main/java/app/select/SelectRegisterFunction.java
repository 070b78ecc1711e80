/*
 * Register function for a timeout clause. With a non-positive delay, the selector's result is set
 * to Done at once. Otherwise a dispatch task for the selector and clause is scheduled after the
 * delay, and its handle is stored on the selector. Both paths return Done.
 */
package app.select;

import app.common.Done;
import app.context.ExecutionContext;
import app.functions.TriFunction;
import app.runtime.FunctionRef;
import app.schedule.Delays;
import app.tasks.DispatchTask;

public final class SelectRegisterFunction extends FunctionRef implements TriFunction {
   /**
    * Singleton built with arity 3, owner TimeoutClause, and the register name and signature passed
    * on to FunctionRef.
    */
   public static final SelectRegisterFunction INSTANCE = new SelectRegisterFunction(3, TimeoutClause.class, "register", "register(Lkotlinx/coroutines/selects/SelectInstance;Ljava/lang/Object;)V", 0);

   public SelectRegisterFunction(int arity, Class owner, String name, String signature, int flags) {
      super(arity, owner, name, signature, flags);
   }

   @Override
   public final Object invoke(Object clauseObject, Object selectInstance, Object param) {
      TimeoutClause clause = (TimeoutClause) clauseObject;
      Selector selector = (Selector) selectInstance;
      long timeMillis = clause.timeMillis;
      Done done = Done.INSTANCE;
      // For example, 0 or -5 takes this branch, while 100 schedules the task 100 milliseconds
      // ahead.
      if (timeMillis <= 0L) {
         // No time left: select right away
         selector.result = done;
         return done;
      } else {
         DispatchTask task = new DispatchTask(10, selector, clause);
         ExecutionContext context = selector.context;
         selector.handle = Delays.delayFor(context).scheduleAfter(timeMillis, task, context);
         return done;
      }
   }
}
