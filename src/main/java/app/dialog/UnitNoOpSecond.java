/*
 * Shared zero-argument callback that does nothing and returns Unit; TrainingEndModal passes
 * INSTANCE to the OK button's touch handling as one of its callbacks.
 */
package app.dialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class UnitNoOpSecond extends Lambda implements Function0 {
    public static final UnitNoOpSecond INSTANCE = new UnitNoOpSecond();
    UnitNoOpSecond() { super(0); }

    @Override
    public Object invoke() {
        runNoOpSecond();
        return Unit.INSTANCE;
    }

    public final void runNoOpSecond() {
        // no-op
    }
}
