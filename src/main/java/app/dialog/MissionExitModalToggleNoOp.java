/*
 * Supplies one shared one-argument callback that ignores its Boolean, for the Cancel button's
 * third handleTouch slot.
 */
package app.dialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class MissionExitModalToggleNoOp extends Lambda implements Function1 {

  public static final MissionExitModalToggleNoOp INSTANCE = new MissionExitModalToggleNoOp();

  MissionExitModalToggleNoOp() {
    super(1);
  }

  public final void onValue(boolean z) {
  }

  @Override // kotlin.jvm.functions.Function1
  public /* bridge */ /* synthetic */ Object invoke(Object obj) {
    // Casting to Boolean means any other type throws ClassCastException and null fails on
    // unboxing.
    onValue(((Boolean) obj).booleanValue());
    return Unit.INSTANCE;
  }
}
