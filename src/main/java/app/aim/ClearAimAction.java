package app.aim;

import app.overlay.ShapedButton;
import app.battle.result.GlobalSettings;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class ClearAimAction extends Lambda implements Function0 {
    final BilliardScene $stage;
    final StageControls this$0;

    ClearAimAction(BilliardScene billiardScene, StageControls stageControls) {
        super(0);
        this.$stage = billiardScene;
        this.this$0 = stageControls;
    }

    @Override
    public Object invoke() {
        execute();
        return Unit.INSTANCE;
    }

    /**
     * Ai.Lv DOWN action. It lowers the current player's level, then rewrites the level button
     * with the current level label and music state. The relabel is skipped when the button is
     * null.
     */
    public final void execute() {
        PlayerPanel player = this.$stage.getCurrentPlayer();
        player.setLevel(player.getLevel() - 1);
        GlobalSettings musicState = GlobalSettings.INSTANCE;
        String state = musicState.getMusicEnabled() ? "ON" : "OFF";
        ShapedButton levelButton = StageControls.getLevelButton(this.this$0);
        if (levelButton != null) {
            levelButton.setTexts("Level: " + this.$stage.getCurrentPlayer().getLevel(), state);
        }
    }
}
