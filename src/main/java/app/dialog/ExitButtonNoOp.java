/*
 * Stateless shared zero-argument callback whose invoke runs an empty method and returns Unit. The
 * completion screen passes it to the exit button's handleTouch.
 */
package app.dialog;

import kotlin.jvm.functions.Function0;
import kotlin.Unit;
import kotlin.jvm.internal.Lambda;

final class ExitButtonNoOp extends Lambda implements Function0 {
    public static final ExitButtonNoOp INSTANCE = new ExitButtonNoOp();

    ExitButtonNoOp() {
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
