package app.dialog;

import functional.Callback1;
import kotlin.Unit;
import kotlin.jvm.internal.Lambda;

/**
 * Discards the Boolean result of the exit log call. invoke throws on null or on a non-Boolean.
 */
final class ExitLogResultIgnorer extends Lambda implements Callback1 {
    public static final ExitLogResultIgnorer INSTANCE = new ExitLogResultIgnorer();

    ExitLogResultIgnorer() {
        super(1);
    }

    public final void onResult(boolean shouldStartGame) {
    }

    @Override // functional.Callback1
    public Object invoke(Object bool) {
        onResult(((Boolean) bool).booleanValue());
        return Unit.INSTANCE;
    }
}
