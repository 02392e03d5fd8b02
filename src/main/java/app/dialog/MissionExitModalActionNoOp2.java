/*
 * Supplies one shared zero-argument callback that does nothing and returns Unit, for the OK
 * button's fourth handleTouch slot.
 */
package app.dialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class MissionExitModalActionNoOp2 extends Lambda implements Function0 {

  public static final MissionExitModalActionNoOp2 INSTANCE = new MissionExitModalActionNoOp2();

  MissionExitModalActionNoOp2() {
    super(0);
  }

  @Override
  public Object invoke() {
    onNoop();
    return Unit.INSTANCE;
  }

  public final void onNoop() {
  }
}
