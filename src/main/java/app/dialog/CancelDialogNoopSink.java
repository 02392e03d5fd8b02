package app.dialog;

import functional.Producer;
import kotlin.Unit;
import kotlin.jvm.internal.Lambda;

/**
 * Given to the Cancel button's handleTouch as a callback that does nothing.
 */
final class CancelDialogNoopSink extends Lambda implements Producer {
   public static final CancelDialogNoopSink INSTANCE = new CancelDialogNoopSink();

   CancelDialogNoopSink() {
      super(0);
   }

   @Override
   public Object get() {
      this.run();
      return Unit.INSTANCE;
   }

   public final void run() {
   }
}
