/*
 * Stateless shared callback that unboxes a Boolean result, discards it and returns Unit. The
 * continue action hands it to FirestoreRepository.startTraining, so that call's outcome is not
 * acted on.
 */
package app.dialog;

import kotlin.jvm.functions.Function1;
import kotlin.Unit;
import kotlin.jvm.internal.Lambda;

final class ContinueLogResultIgnorer extends Lambda implements Function1 {
    public static final ContinueLogResultIgnorer INSTANCE = new ContinueLogResultIgnorer();

    ContinueLogResultIgnorer() {
        super(1);
    }

    public final void onResult(boolean shouldStartGame) {
    }

    @Override 
    public Object invoke(Object bool) {
        onResult(((Boolean) bool).booleanValue());
        return Unit.INSTANCE;
    }
}
