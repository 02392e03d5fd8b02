/*
 * Shared no-argument callback with an empty body, which ConfirmDialog passes to the Cancel
 * button's touch handler; invoke only returns Unit.
 */
package app.dialog;

import kotlin.jvm.functions.Function0;
import kotlin.Unit;
import kotlin.jvm.internal.Lambda;

final class CancelDialogNoopSink extends Lambda implements Function0 {
   public static final CancelDialogNoopSink INSTANCE = new CancelDialogNoopSink();

   CancelDialogNoopSink() {
      super(0);
   }

   @Override
   public Object invoke() {
      this.run();
      return Unit.INSTANCE;
   }

   public final void run() {
   }
}
