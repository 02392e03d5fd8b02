/*
 * Shared one-argument callback that unboxes its Boolean and ignores it; StageControls passes
 * INSTANCE to the Path > button. A null argument would throw on unboxing.
 */
package app.aim;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class NoOpBoolLoad extends Lambda implements Function1 {
    public static final NoOpBoolLoad INSTANCE = new NoOpBoolLoad();

    NoOpBoolLoad() {
        super(1);
    }

    public final void execute(boolean z) {
    }

    @Override
    public Object invoke(Object obj) {
        execute(((Boolean) obj).booleanValue());
        return Unit.INSTANCE;
    }
}
