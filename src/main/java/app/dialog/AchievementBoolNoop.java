/*
 * Provides a shared one-argument Kotlin function that unboxes its argument as a Boolean, ignores
 * it and returns Unit; the achievement panel hands it to its close button.
 */
package app.dialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class AchievementBoolNoop extends Lambda implements Function1 {
   public static final AchievementBoolNoop INSTANCE = new AchievementBoolNoop();

   AchievementBoolNoop() {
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
