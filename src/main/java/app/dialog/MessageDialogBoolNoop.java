/*
 * Provides a shared one-argument Kotlin function that unboxes its argument as a Boolean, ignores
 * it and returns Unit; the message dialog passes it to its OK button.
 */
package app.dialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class MessageDialogBoolNoop extends Lambda implements Function1 {
   public static final MessageDialogBoolNoop INSTANCE = new MessageDialogBoolNoop();

   MessageDialogBoolNoop() {
      super(1);
   }

   public final void onResult(boolean it) {
   }

   @Override
   public Object invoke(Object value) {
      this.onResult((Boolean) value);
      return Unit.INSTANCE;
   }
}
