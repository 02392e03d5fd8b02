/*
 * Action for the Load button: it hands the scene it was built with to
 * StageActions.restoreShotSnapshot. StageControls redraws after the button reports the touch
 * handled.
 */
package app.aim;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class ShowLoadAction extends Lambda implements Function0 {
    final BilliardScene $stage;

    ShowLoadAction(BilliardScene billiardScene) {
        super(0);
        this.$stage = billiardScene;
    }

    @Override
    public Object invoke() {
        execute();
        return Unit.INSTANCE;
    }

    public final void execute() {
        StageActions.INSTANCE.restoreShotSnapshot(this.$stage);
    }
}
