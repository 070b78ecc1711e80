/*
 * Holds one select clause: its payload, register and process functions, result, timeout and
 * cancellation handler. It also holds state and index, which are filled in later. dispose releases
 * whatever state holds at that time.
 */
package app.select;

import androidx.emoji2.text.p_2;

import app.continuation.SuspendBlock;
import app.functions.TriFunction;
import app.schedule.Disposable;
import app.segments.SlotSegment;

public final class SelectHandle {
   public final Object payload;
   public final TriFunction onCancellation;
   public final TriFunction registerBlock;
   public final SuspendBlock timeout;
   public final Selector select;
   public final Object result;
   public final TriFunction processBlock;
   public Object state;
   public int index;

   public SelectHandle(Selector select, Object payload, TriFunction registerBlock, TriFunction processBlock, p_2 result, SuspendBlock timeout, TriFunction onCancellation) {
      this.select = select;
      this.payload = payload;
      this.registerBlock = registerBlock;
      this.processBlock = processBlock;
      this.result = result;
      this.timeout = timeout;
      this.onCancellation = onCancellation;
      // Starts at -1. dispose passes index to cancelSlot when state is a slot segment.
      this.index = -1;
   }

   /**
    * A slot segment has the slot at index cancelled in the select's context, and a Disposable is
    * disposed. Any other state, including null, is ignored.
    */
   public final void dispose() {
      Object state = this.state;
      if (state instanceof SlotSegment) {
         ((SlotSegment) state).cancelSlot(this.index, this.select.context);
         return;
      }

      Disposable handle;
      if (state instanceof Disposable) {
         handle = (Disposable) state;
      } else {
         handle = null;
      }

      if (handle != null) {
         handle.dispose();
      }
   }
}
