package app.dialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Stateless zero-argument callback that does nothing and returns Unit.
 */
final class UnitNoOp extends Lambda implements Function0 {
    public static final UnitNoOp INSTANCE = new UnitNoOp();
    UnitNoOp() { super(0); }

    @Override
    public Object invoke() {
        runNoOp();
        return Unit.INSTANCE;
    }

    public final void runNoOp() {
        // no-op
    }
}
