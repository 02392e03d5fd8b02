/*
 * Drives the app from the lobby through a tap on Battle and checks both outcomes. With nobody to
 * pair, the player's matching request and waiting-room entry appear, and the game then starts
 * against the computer. In the second test, the test writes what the server would, the match game
 * and the reply, and expects an online battle whose shot reaches the opponent as a playMatchGame
 * message. requestedSpace, message and player build the Firestore reads and writes that both tests
 * share.
 */
package app.aim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.calvania.realbilliards.battle.MainActivity;
import com.calvania.realbilliards.battle.repository.firebase.model.User;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import app.ads.GameSpaceType;
import app.game.view.GameSurfaceView;
import app.scene.GameScene;
import app.scene.GameScreen;
import app.scene.MainScene;
import start.StartProgram;

/**
 * The Battle tile asks the server for an opponent (matching/{space}) and waits in the space's waiting
 * room; a match arrives as subscribe/{uid}/matching/{id}, else the computer plays.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h640dp-port-xxhdpi")
public class BattleGameTest {
    /**
     * The uid given to the paired opponent; messages addressed to it show what the client sent.
     */
    private static final String OPPONENT = "battle-test-opponent";

    private static FirebaseFirestore db() {
        return FirebaseFirestore.getInstance();
    }

    /** The space whose matching request names this player, as the server reads it; null if none. */
    private static String requestedSpace() {
        // Only Battle-mode spaces count, and the first request naming this player's uid wins.
        for (GameSpaceType space : GameSpaceType.values()) {
            DocumentSnapshot request = db().collection("matching").document(space.name()).get().getResult();
            if (space.getMode() == GameMode.Battle && request.exists()
                    && User.INSTANCE.getUid().equals(request.getData().get("uid"))) return space.name();
        }
        return null;
    }

    /**
     * The path is playMatchGame/{toUid}/subscribe/{event}: the message one device leaves for the
     * other.
     */
    private static DocumentReference message(String toUid, String event) {
        return db().collection("playMatchGame").document(toUid).collection("subscribe").document(event);
    }

    /**
     * Builds one player entry of a match game; in the second test turn 0 is this player and turn 1
     * the opponent.
     */
    private static Map<String, Object> player(String uid, String name, long turn) {
        return new HashMap<>(Map.of("uid", uid, "displayName", name, "level", 1L, "turn", turn,
                "maxShotTime", 60L, "guidance", 0L, "chalkLevel", 1L, "chalkValue", 0L));
    }

    @Test
    public void withNoMatchTheBattleTileWaitsAndThenPlaysTheComputer() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        GameSurfaceView view = StartProgram.toLobby(controller);
        GameScene scene = StartProgram.engine(view);
        StartProgram.tap(view, 780, 1420); // the Battle tile
        // After this run the request and the waiting-room entry must exist while the lobby is
        // still the current scene.
        StartProgram.run(6000);
        String space = requestedSpace();
        assertNotNull(space);
        assertTrue(db().collection(space + ".waitingRoom").document(User.INSTANCE.getUid()).get().getResult().exists());
        assertTrue(scene.getCurrentSceneValue() instanceof MainScene);

        // Polls at most 100 runs for the game screen, so a failure ends the test instead of
        // hanging it.
        for (int i = 0; i < 100 && !(scene.getCurrentSceneValue() instanceof GameScreen); i++) StartProgram.run(100);
        BilliardScene table = ClassicGameTest.startGame(view);
        assertEquals(GameMode.Battle, GameState.INSTANCE.getGameMode());
        // Battle mode without an online match means the computer took the opponent's seat.
        assertFalse(GameState.INSTANCE.isOnlineMatchActive());
        // The AI flag on the second panel is polled, since it may be set after the table starts.
        for (int i = 0; i < 30 && !table.getPlayers().get(1).isAi(); i++) StartProgram.run(100);
        assertTrue(table.getPlayers().get(1).isAi());
        // Destroying the activity keeps it from running into later tests.
        controller.pause().stop().destroy();
    }

    @Test
    public void aMatchFromTheServerStartsAnOnlineBattleWhoseShotsGoThroughPlayMatchGame() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        GameSurfaceView view = StartProgram.toLobby(controller);
        GameScene scene = StartProgram.engine(view);
        StartProgram.tap(view, 780, 1420); // the Battle tile
        StartProgram.run(1000);
        String uid = User.INSTANCE.getUid(), space = requestedSpace();

        // The server pairs the two players: it takes the request and the waiting-room entry, writes a
        // match game in the space and the reply that names it.
        db().collection("matching").document(space).delete();
        db().collection(space + ".waitingRoom").document(uid).delete();
        // This player is p1 at turn 0 and the opponent p2 at turn 1, matching the reply's turn and
        // enemyId below.
        DocumentReference game = db().collection(space).document("battle-test-match");
        game.set(Map.of("p1", player(uid, "Me", 0), "p2", player(OPPONENT, "Opponent", 1),
                "p1Score", 5, "p2Score", 5, "gameSpaceName", space, "createdAt", new Date()));
        // This reply under subscribe/{uid}/matching points at the game by reference and names the
        // opponent.
        db().collection("subscribe").document(uid).collection("matching").document("battle-test-match")
                .set(Map.of("reference", game, "turn", 0L, "enemyId", OPPONENT, "timestamp", new Date()));
        // The opponent's device joins, as a friendly match's does.
        message(uid, "join").set(Map.of("turn", 1L, "timestamp", FieldValue.serverTimestamp()));
        for (int i = 0; i < 100 && !(scene.getCurrentSceneValue() instanceof GameScreen); i++) StartProgram.run(100);
        BilliardScene table = ClassicGameTest.startGame(view);
        PlayerPanel me = table.getPlayers().get(0);
        for (int i = 0; i < 100 && me.getRemainingTime() == 0f; i++) StartProgram.run(100); // my turn has begun
        assertEquals(GameMode.Battle, GameState.INSTANCE.getGameMode());
        // This time the match is online and the opponent is a real uid rather than the computer.
        assertTrue(GameState.INSTANCE.isOnlineMatchActive());
        assertEquals(OPPONENT, table.getPlayers().get(1).getUid());
        assertFalse(table.getPlayers().get(1).isAi());
        // The client has also sent its own join message to the opponent.
        assertTrue(table.isMyTurn() && message(OPPONENT, "join").get().getResult().exists());

        // A drag on the table plays a shot, and its force must reach the opponent as the power
        // field of a shot message.
        StartProgram.drag(view, 1020, 1150, 1020, 1300);
        Map<String, Object> shot = message(OPPONENT, "shot").get().getResult().getData();
        // The comparison allows 1e-4 because power comes back as a Number and is narrowed to
        // float.
        assertEquals(me.getLastShot().getForce(), ((Number) shot.get("power")).floatValue(), 1e-4f);
        controller.pause().stop().destroy();
    }
}
