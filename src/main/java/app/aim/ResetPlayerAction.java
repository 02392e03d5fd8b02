package app.aim;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class ResetPlayerAction extends Lambda implements Function0 {
    final BilliardScene $stage;

    ResetPlayerAction(BilliardScene billiardScene) {
        super(0);
        this.$stage = billiardScene;
    }

    @Override
    public Object invoke() {
        execute();
        return Unit.INSTANCE;
    }

    /**
     * Fills the current player's mp first, then refreshes the skill buttons so they reflect it.
     */
    public final void execute() {
        PlayerPanel player = this.$stage.getCurrentPlayer();
        player.setMp(player.getMaxMp());
        this.$stage.updateSkillButtons();
    }
}
