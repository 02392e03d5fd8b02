/*
 * Action for the game button outside Training. It marks the scene's game over, then builds a
 * GoldRewardView whose callback is a ConfirmAdAction and shows it as a modal on the scene's stage.
 */
package app.aim;

import app.dialog.GoldRewardView;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class StartTrainingAction extends Lambda implements Function0 {
    final BilliardScene $stage;

    StartTrainingAction(BilliardScene billiardScene) {
        super(0);
        this.$stage = billiardScene;
    }

    @Override
    public Object invoke() {
        execute();
        return Unit.INSTANCE;
    }

    public final void execute() {
        this.$stage.setGameOver(true);
        GoldRewardView dialog = new GoldRewardView(this.$stage.getStage(), new ConfirmAdAction(this.$stage));
        this.$stage.getStage().showModal(dialog);
    }
}
