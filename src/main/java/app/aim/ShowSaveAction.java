/*
 * Action for the Save button: it hands the scene it was built with to StageActions.saveShot.
 * StageControls redraws after the button reports the touch handled.
 */
package app.aim;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class ShowSaveAction extends Lambda implements Function0 {
    final BilliardScene $stage;

    ShowSaveAction(BilliardScene billiardScene) {
        super(0);
        this.$stage = billiardScene;
    }

    @Override
    public Object invoke() {
        execute();
        return Unit.INSTANCE;
    }

    public final void execute() {
        StageActions.INSTANCE.saveShot(this.$stage);
    }
}
