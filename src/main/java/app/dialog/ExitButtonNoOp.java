package app.dialog;

import functional.Producer;
import kotlin.Unit;
import kotlin.jvm.internal.Lambda;

/**
 * Producer that does nothing and returns Unit, filling the button's unused slot.
 */
final class ExitButtonNoOp extends Lambda implements Producer {
    public static final ExitButtonNoOp INSTANCE = new ExitButtonNoOp();

    ExitButtonNoOp() {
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
