/*
 * Stateless shared callback taking one Boolean: invoke unboxes it, onResult discards it, and Unit
 * is returned. The training screen passes it to the lower-right ball's handleTouch.
 */
package app.dialog;

import kotlin.jvm.functions.Function1;
import kotlin.Unit;
import kotlin.jvm.internal.Lambda;

final class RightLowerBallBoolIgnorer extends Lambda implements Function1 {
    public static final RightLowerBallBoolIgnorer INSTANCE = new RightLowerBallBoolIgnorer();

    RightLowerBallBoolIgnorer() {
        super(1);
    }

    public final void onResult(boolean shouldStartGame) {
    }

    @Override 
    public Object invoke(Object bool) {
        onResult(((Boolean) bool).booleanValue());
        return Unit.INSTANCE;
    }
}
