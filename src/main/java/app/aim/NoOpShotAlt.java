/*
 * Shared zero-argument callback that does nothing and returns Unit; StageControls passes INSTANCE
 * as the third callback of the Shot button.
 */
package app.aim;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class NoOpShotAlt extends Lambda implements Function0 {
    public static final NoOpShotAlt INSTANCE = new NoOpShotAlt();

    NoOpShotAlt() {
        super(0);
    }

    @Override
    public Object invoke() {
        execute();
        return Unit.INSTANCE;
    }

    public final void execute() {
    }
}
