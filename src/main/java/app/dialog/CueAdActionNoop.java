/*
 * Provides a shared zero-argument Kotlin function that does nothing and returns Unit, passed to
 * the cue ad panel's button touch handling.
 */
package app.dialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class CueAdActionNoop extends Lambda implements Function0 {
   public static final CueAdActionNoop INSTANCE = new CueAdActionNoop();

   CueAdActionNoop() {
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
