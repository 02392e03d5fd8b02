package app.dialog;

import functional.Producer;
import kotlin.Unit;
import kotlin.jvm.internal.Lambda;

/**
 * Given to the OK button's handleTouch as a callback that does nothing.
 */
final class ConfirmDialogNoopSink extends Lambda implements Producer {
   public static final ConfirmDialogNoopSink INSTANCE = new ConfirmDialogNoopSink();

   ConfirmDialogNoopSink() {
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
