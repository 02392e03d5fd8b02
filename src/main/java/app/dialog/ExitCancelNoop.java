/*
 * A zero-argument Kotlin function that does nothing and returns Unit; ExitConfirmScreen passes its
 * shared INSTANCE to the cancel button's handleTouch.
 */
package app.dialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class ExitCancelNoop extends Lambda implements Function0 {

    public static final ExitCancelNoop INSTANCE = new ExitCancelNoop();

    ExitCancelNoop() {
        super(0);
    }

    @Override
    public Object invoke() {
        run();
        return Unit.INSTANCE;
    }

    public final void run() {
    }
}
