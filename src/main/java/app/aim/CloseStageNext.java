/*
 * Zero-argument callback that only asks its BilliardScene to redraw; StageControls passes it as
 * the first callback to the game button's handleTouch.
 */
package app.aim;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class CloseStageNext extends Lambda implements Function0 {
    final BilliardScene $stage;

    CloseStageNext(BilliardScene billiardScene) {
        super(0);
        this.$stage = billiardScene;
    }

    @Override
    public Object invoke() {
        execute();
        return Unit.INSTANCE;
    }

    public final void execute() {
        this.$stage.requestRedraw();
    }
}
