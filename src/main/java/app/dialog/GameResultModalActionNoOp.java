/*
 * Supplies one shared zero-argument callback that does nothing and returns Unit, filling the
 * fourth handleTouch slot of the result modal's OK button.
 */
package app.dialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class GameResultModalActionNoOp extends Lambda implements Function0 {

  public static final GameResultModalActionNoOp INSTANCE = new GameResultModalActionNoOp();

  GameResultModalActionNoOp() {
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
