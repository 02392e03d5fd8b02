/*
 * Wraps a BilliardScene as a scene. Each lifecycle, touch, draw and back call is forwarded to that
 * controller, which the constructor builds with this screen as its owner. destroy first leaves any
 * active match, telling the match repository that this player exited, and then releases the
 * controller. The navigation helpers close all of the root GameScene's modals and then go back.
 */
package app.scene;

import android.graphics.Canvas;
import android.view.MotionEvent;
import app.ads.AnalyticsEvent;
import app.ads.FirestoreRepository;
import app.aim.BilliardScene;
import app.aim.GameState;
import app.battle.result.ProtocolHandler;
import app.engine.BaseScene;
import com.calvania.realbilliards.battle.repository.firebase.model.Matching;
import com.calvania.realbilliards.battle.repository.firebase.model.User;
import java.util.HashMap;
import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * ## GameScreen
 * 머신 시뮬레이션 및 유저가 샷을 하는 화면.
 */
public final class GameScreen extends BaseScene {

    private final GameScene root;

    private final ProtocolHandler eventHandler;

    private final BilliardScene gameController;

    /**
     * Default-argument constructor: when bit value 2 of the mask i is set, the passed eventHandler
     * is ignored and root.getGameController() is used instead. For example, i = 2 takes the root's
     * controller, while i = 0 keeps the passed handler.
     */
    public GameScreen(GameScene root, ProtocolHandler eventHandler, int i, DefaultConstructorMarker defaultMarker) {
        this(root, (i & 2) != 0 ? root.getGameController() : eventHandler);
    }

    @Override
    public void onShow() {
        gameController.load();
    }

    @Override
    public void onEnter() {
        gameController.start();
    }

    @Override
    public void onResume() {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gameController.onTouch(event);
    }

    @Override
    public void onRecycle() {
        gameController.recycle();
    }

    @Override
    public void onDraw(Canvas canvas) {
        gameController.draw(canvas);
    }

    @Override
    public boolean onBackPressed() {
        return gameController.onBackPressed();
    }

    @Override
    public void destroy() {
        // Leaves the match before releasing the controller, because leaveMatch reads the current
        // player's seat from it.
        leaveMatch();
        gameController.release();
    }

    public final void leaveMatch() {
        if (GameState.INSTANCE.hasActiveMatch()) {
            User user = User.INSTANCE;
            Matching matching = user.getMatching();
            // The exit notice is sent only when a matching with a reference exists. A null
            // matching or a null reference skips it.
            if ((matching != null ? matching.getReference() : null) != null) {
                // The map holds one entry, the Turn value mapped to the current player's seat, as in every other message.
                HashMap map = MapsKt.hashMapOf( TuplesKt.to( AnalyticsEvent.Turn.getKey(), this.gameController.getCurrentPlayer().getSeat() ) );
                // The local match state below is cleared right after this call, without waiting
                // for the callback.
                FirestoreRepository.INSTANCE.notifyMatchGame(AnalyticsEvent.Exit, map, new Function1<Boolean, Unit>() {
                    public void onResult(boolean result) {
                    }

                    @Override
                    public Unit invoke(Boolean o) {
                        this.onResult(o.booleanValue());
                        return Unit.INSTANCE;
                    }
                });
            }

            // Matching and match game are cleared whether or not a notice was sent.
            user.setMatching(null);
            user.setMatchGame(null);
        }
        else {
            User user = User.INSTANCE;
            user.setMatching(null);
            user.setMatchGame(null);
        }

    }

    public final ProtocolHandler getEventHandler() {
        return this.eventHandler;
    }

    public final GameScene getRoot() {
        return this.root;
    }

    public GameScreen(GameScene root, ProtocolHandler eventHandler) {
        super(root.getContext(), ScreenBounds.SCREEN_BOUNDS);
        this.root = root;
        this.eventHandler = eventHandler;
        // The controller is created last, so the root and event handler are already set when it
        // receives this screen.
        this.gameController =  new BilliardScene(this);
    }

    public final void resetGame() {
        this.gameController.playDemo();
    }

    public final void restartLevel() {
        this.gameController.nextMission();
    }

    /**
     * Dismisses modals first, then navigates back. finish and exitGame both go through here.
     */
    public final void reloadScene() {
        this.root.dismissAllModals();
        this.root.navigateBack();
    }

    /** Reloads the scene (reloadScene). */
    public final void finish() {
        reloadScene();
    }

    public final void exitGame() {
        reloadScene();
    }

}
