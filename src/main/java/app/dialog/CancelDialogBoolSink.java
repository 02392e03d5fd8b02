/*
 * Shared do-nothing boolean callback that ConfirmDialog passes to the Cancel button's touch
 * handler.
 */
package app.dialog;

import kotlin.jvm.functions.Function1;
import kotlin.Unit;
import kotlin.jvm.internal.Lambda;

final class CancelDialogBoolSink extends Lambda implements Function1 {
   public static final CancelDialogBoolSink INSTANCE = new CancelDialogBoolSink();

   CancelDialogBoolSink() {
      super(1);
   }

   public final void accept(boolean value) {
   }

   @Override
   public Object invoke(Object value) {
      // The cast and unboxing mean a null or non-Boolean argument throws instead of being ignored.
      this.accept((Boolean)value);
      return Unit.INSTANCE;
   }
}
