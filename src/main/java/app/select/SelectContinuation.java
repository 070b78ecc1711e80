/*
 * Resumes a select. invokeSuspend stores the resumed value, sets the sign bit of label, and calls
 * the selector's doSelect again with this continuation.
 */
package app.select;

import app.continuation.ContinuationBase;

public final class SelectContinuation extends ContinuationBase {
   public Selector owner;
   public final Selector select;
   public int label;
   public Object value;

   public SelectContinuation(Selector select, ContinuationBase completion) {
      super(completion);
      this.select = select;
   }

   @Override
   public final Object invokeSuspend(Object value) {
      this.value = value;
      this.label |= Integer.MIN_VALUE;
      return this.select.doSelect(this);
   }
}
