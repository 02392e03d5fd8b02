/*
 * Action for the random position button, which is built only in Training. It resets the current
 * player's shot, lays out the cushions with argument 1 and then starts a new turn, in that order.
 */
package app.aim;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class ResetStageAction extends Lambda implements Function0 {
    final BilliardScene $stage;

    ResetStageAction(BilliardScene billiardScene) {
        super(0);
        this.$stage = billiardScene;
    }

    @Override
    public Object invoke() {
        execute();
        return Unit.INSTANCE;
    }

    public final void execute() {
        this.$stage.getCurrentPlayer().resetShot();
        TableGuide.INSTANCE.layoutCushions(1);
        this.$stage.startTurn(true);
    }
}
