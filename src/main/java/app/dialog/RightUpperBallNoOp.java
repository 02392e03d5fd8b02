package app.dialog;

import functional.Producer;
import kotlin.Unit;
import kotlin.jvm.internal.Lambda;

/**
 * Producer that does nothing and returns Unit. It fills the button's unused callback slot.
 */
final class RightUpperBallNoOp extends Lambda implements Producer {
    public static final RightUpperBallNoOp INSTANCE = new RightUpperBallNoOp();

    RightUpperBallNoOp() {
        super(0);
    }

    @Override // functional.Producer
    public Object get2() {
        doNothing();
        return Unit.INSTANCE;
    }

    public final void doNothing() {
    }
}
