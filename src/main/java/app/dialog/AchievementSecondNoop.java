/*
 * Provides a shared zero-argument Kotlin function that does nothing and returns Unit; the
 * achievement panel passes it to its list's touch handling.
 */
package app.dialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class AchievementSecondNoop extends Lambda implements Function0 {
   public static final AchievementSecondNoop INSTANCE = new AchievementSecondNoop();

   AchievementSecondNoop() {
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
