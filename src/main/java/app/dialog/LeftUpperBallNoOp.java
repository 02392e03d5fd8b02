/*
 * Stateless shared zero-argument callback whose invoke runs an empty method and returns Unit. The
 * training screen passes it to the upper-left ball's handleTouch.
 */
package app.dialog;

import kotlin.jvm.functions.Function0;
import kotlin.Unit;
import kotlin.jvm.internal.Lambda;

final class LeftUpperBallNoOp extends Lambda implements Function0 {
    public static final LeftUpperBallNoOp INSTANCE = new LeftUpperBallNoOp();

    LeftUpperBallNoOp() {
        super(0);
    }

    @Override 
    public Object invoke() {
        doNothing();
        return Unit.INSTANCE;
    }

    public final void doNothing() {
    }
}
