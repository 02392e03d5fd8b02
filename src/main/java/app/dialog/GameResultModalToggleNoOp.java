/*
 * Supplies one shared one-argument callback that ignores its Boolean, used in the OK button's
 * third handleTouch slot.
 */
package app.dialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class GameResultModalToggleNoOp extends Lambda implements Function1 {

  public static final GameResultModalToggleNoOp INSTANCE = new GameResultModalToggleNoOp();

  GameResultModalToggleNoOp() {
    super(1);
  }

  public final void onValue(boolean z) {
  }

  @Override // kotlin.jvm.functions.Function1
  public /* bridge */ /* synthetic */ Object invoke(Object obj) {
    // The argument is cast to Boolean before use, so any other type throws ClassCastException and
    // null fails on unboxing.
    onValue(((Boolean) obj).booleanValue());
    return Unit.INSTANCE;
  }
}
