/*
 * Provides a shared zero-argument Kotlin function that does nothing and returns Unit, passed to
 * the message dialog's OK button touch handling.
 */
package app.dialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class MessageDialogActionNoop extends Lambda implements Function0 {
   public static final MessageDialogActionNoop INSTANCE = new MessageDialogActionNoop();

   MessageDialogActionNoop() {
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
