/*
 * Callback that receives the grant result after ConfirmAdAction opens the gold sack. A refused
 * grant hides the loading screen. The success flag captured at construction then picks one of two
 * paths: open the replay review, or navigate back.
 */
package app.aim;

import java.util.Iterator;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class AdRewardAction extends Lambda implements Function1 {
    final BilliardScene $stage;
    final boolean $success;

    AdRewardAction(BilliardScene billiardScene, boolean z) {
        super(1);
        this.$stage = billiardScene;
        this.$success = z;
    }

    public final void execute(boolean granted) {
        // Loading is hidden here only when the grant is refused; a granted call leaves the loading
        // screen as it is.
        if (!granted) {
            this.$stage.getStage().getGameControllerValue().hideLoading();
        }
        // Only $success, fixed when the dialog answered, decides which branch runs; granted plays
        // no part in that choice.
        if (this.$success) {
            // Path search is stopped on every player before the replay flag is set and showLatest
            // is called on the review overlay.
            Iterator it = this.$stage.getPlayers().iterator();
            while (it.hasNext()) {
                ((PlayerPanel) it.next()).getShotSettings().setSearching(false);
            }
            GameState.INSTANCE.setReplay(true);
            this.$stage.getReviewOverlay().showLatest(this.$stage);
            return;
        }
        this.$stage.getStage().navigateBack();
    }

    @Override
    public Object invoke(Object obj) {
        execute(((Boolean) obj).booleanValue());
        return Unit.INSTANCE;
    }
}
