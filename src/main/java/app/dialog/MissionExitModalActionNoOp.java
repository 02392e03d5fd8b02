/*
 * Supplies one shared zero-argument callback that does nothing and returns Unit, for the Cancel
 * button's fourth handleTouch slot.
 */
package app.dialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class MissionExitModalActionNoOp extends Lambda implements Function0 {

  public static final MissionExitModalActionNoOp INSTANCE = new MissionExitModalActionNoOp();

  MissionExitModalActionNoOp() {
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
