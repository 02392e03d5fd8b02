/*
 * Provides a shared one-argument Kotlin function that casts its argument to a list item event and
 * returns Unit; the achievement panel hands it to its scrolling list's touch handling.
 */
package app.dialog;

import app.overlay.ListItemEvent;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class AchievementItemNoop extends Lambda implements Function1 {
   public static final AchievementItemNoop INSTANCE = new AchievementItemNoop();

   AchievementItemNoop() {
      super(1);
   }

   public final void onItem(ListItemEvent it) {
      // A null event fails here with Kotlin's null-parameter exception; a non-null one is ignored.
      Intrinsics.checkNotNullParameter(it, "it");
   }

   @Override
   public Object invoke(Object item) {
      this.onItem((ListItemEvent) item);
      return Unit.INSTANCE;
   }
}
