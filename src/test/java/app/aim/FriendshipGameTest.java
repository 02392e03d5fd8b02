package app.aim;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.media.SoundPool;
import app.battle.result.BitmapCache;
import app.feedback.Feedback;
import com.calvania.realbilliards.battle.MainActivity;
import com.calvania.realbilliards.battle.repository.firebase.model.MatchGame;
import com.calvania.realbilliards.battle.repository.firebase.model.Matching;
import com.calvania.realbilliards.battle.repository.firebase.model.User;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.SetOptions;
import com.google.firebase.functions.FirebaseFunctions;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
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

import app.dialog.FriendshipWaitingScreen;
import app.game.view.GameSurfaceView;
import app.math.AngleMath;
import app.overlay.ConfirmDialog;
import app.scene.GameScene;
import app.scene.GameScreen;
import sound.SoundEffect;
import start.StartProgram;

/** A Friendship match: turns and shots go between the two devices as playMatchGame/{uid}/subscribe/{event} documents. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h640dp-port-xxhdpi")
public class FriendshipGameTest {
    private static final String FRIEND = "friendship-test-friend";

    private static DocumentReference message(String toUid, String event) {
        return FirebaseFirestore.getInstance().collection("playMatchGame").document(toUid).collection("subscribe").document(event);
    }

    /** The friend's device sends an event, as its FirestoreRepository.notifyMatchGame would: keys and values alternate. */
    private static void friendSends(String event, Object... data) {
        Map<String, Object> map = new HashMap<>(Collections.singletonMap("timestamp", FieldValue.serverTimestamp()));
        for (int i = 0; i < data.length; i += 2) map.put((String) data[i], data[i + 1]);
        message(User.INSTANCE.getUid(), event).set(map);
    }

    private static String join(float[] values) {
        return Arrays.toString(values).replaceAll("[\\[\\] ]", "");
    }

    @Test
    public void myShotIsSentAndTheFriendsPositionShotAndTurnChangeAreApplied() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        StartProgram.BitmapSurface screen = new StartProgram.BitmapSurface();
        GameSurfaceView view = StartProgram.toLobby(controller, screen);
        GameScene scene = StartProgram.engine(view);
        float[] taps = {780, 980, 721, 1080, 540, 435}; // the Friendship tile, Create Game, four balls basic
        for (int i = 0; i < taps.length; i += 2) {
            StartProgram.run(1000);
            StartProgram.tap(view, taps[i], taps[i + 1]);
        }
        for (int i = 0; i < 100 && !(scene.getTopModal() instanceof FriendshipWaitingScreen); i++) StartProgram.run(100);

        // The friend joins with the game's code: p2 in friendshipGame/{code}, then a Join message.
        Map<String, Object> p2 = new HashMap<>(Map.of("uid", FRIEND, "displayName", "Friend", "level", 1, "turn", 1,
                "maxShotTime", 60, "guidance", 0, "chalkLevel", 1, "chalkValue", 0L));
        FirebaseFirestore.getInstance().collection("friendshipGame").document(GameState.INSTANCE.getPlayerName())
                .set(Collections.singletonMap("p2", p2), SetOptions.merge());
        friendSends("join", "turn", 1);
        for (int i = 0; i < 100 && !(scene.getCurrentSceneValue() instanceof GameScreen); i++) StartProgram.run(100);
        BilliardScene table = ClassicGameTest.startGame(view);
        PlayerPanel me = table.getPlayers().get(0), friend = table.getPlayers().get(1);
        for (int i = 0; i < 100 && me.getRemainingTime() == 0f; i++) StartProgram.run(100); // my turn has begun
        assertEquals(FRIEND, friend.getUid());
        assertTrue(table.isMyTurn() && message(FRIEND, "join").get().getResult().exists());

        // A chat picked from my name box, the Cute theme's Thanks, goes to the friend with its theme and
        // shows with the Cute picture under my name box; the friend's shows the same under theirs.
        Bitmap cuteThanks = BitmapCache.INSTANCE.getChatImage("cute", "thanks");
        User.INSTANCE.getChatTheme().put("cute", true);
        float[] chatTaps = {190, 80, 10 + 101 + 45, 185, 235, 573}; // my name box, the Cute tab, Thanks
        for (int i = 0; i < chatTaps.length; i += 2) {
            StartProgram.tap(view, chatTaps[i], chatTaps[i + 1]);
            StartProgram.run(300);
        }
        Map<?, ?> chat = (Map<?, ?>) message(FRIEND, "chat").get().getResult().getData().get("chat");
        assertEquals(Arrays.asList(0L, "cute", "thanks"), Arrays.asList(((Number) chat.get("turn")).longValue(), chat.get("themeId"), chat.get("messageId")));
        assertEquals(cuteThanks.getPixel(60, 60), screen.snapshot().getPixel(10 + 60, 150 + 60));
        friendSends("chat", "chat", Map.of("turn", 1, "themeId", "cute", "messageId", "thanks"));
        StartProgram.run(300);
        assertEquals(cuteThanks.getPixel(60, 60), screen.snapshot().getPixel(1070 - 60, 150 + 60));
        // Each picture ends above the buttons under the name boxes, which start at the table's top.
        Bitmap frame = screen.snapshot();
        int buttonTop = (int) TableGuide.INSTANCE.top;
        assertTrue(cuteThanks.getPixel(60, 60) != frame.getPixel(70, buttonTop + 2) && cuteThanks.getPixel(60, 60) != frame.getPixel(1010, buttonTop + 2));

        // My shot leaves as a Shot message; once the friend's balls stop too, my miss passes the turn.
        StartProgram.drag(view, 1020, 1150, 1020, 1300);
        Map<String, Object> shot = message(FRIEND, "shot").get().getResult().getData();
        assertEquals(me.getLastShot().getForce(), ((Number) shot.get("power")).floatValue(), 1e-4f);
        assertEquals(AngleMath.INSTANCE.normalize(me.getLastShot().getAngle()), ((Number) shot.get("angle")).floatValue(), 1e-4f);
        friendSends("stoppedBall", "turn", 0);
        for (int i = 0; i < 60 && table.isMyTurn(); i++) StartProgram.run(1000);
        assertFalse(table.isMyTurn());
        assertTrue(message(FRIEND, "changeTurn").get().getResult().exists());

        // The friend's turn: a Position with the balls in reverse order, then its Shot from there.
        ArrayList<Ball> reversed = new ArrayList<>(TableGuide.balls());
        Collections.reverse(reversed);
        BallSnapshot layout = new BallSnapshot(reversed);
        Map<String, Object> position = Map.of("ballsX", join(layout.getXs()), "ballsY", join(layout.getYs()),
                "dotsX", join(layout.getVxs()), "dotsY", join(layout.getVys()));
        friendSends("position", "position", position);
        StartProgram.run(1000);
        assertArrayEquals(layout.getXs(), new BallSnapshot(TableGuide.balls()).getXs(), 0f);
        assertArrayEquals(layout.getYs(), new BallSnapshot(TableGuide.balls()).getYs(), 0f);
        friendSends("shot", "position", position, "angle", 1.0, "spin", shot.get("spin"), "power", shot.get("power"), "stroke", shot.get("stroke"));
        StartProgram.run(1000);
        assertEquals(1, friend.getShotCount());
        assertEquals(1.0f, friend.getLastShot().getAngle(), 1e-4f);
        assertEquals(me.getLastShot().getForce(), friend.getLastShot().getForce(), 1e-4f);

        // When the balls stop here I report it, and the friend's ChangeTurn gives me the turn back.
        for (int i = 0; i < 60 && !message(FRIEND, "stoppedBall").get().getResult().exists(); i++) StartProgram.run(1000);
        friendSends("changeTurn", "turn", 1);
        for (int i = 0; i < 20 && !table.isMyTurn(); i++) StartProgram.run(200);
        assertTrue(table.isMyTurn());
        assertEquals(0, table.getTurnIndex());

        // The friend leaves: one alert tells of it, the win sounds, and a friendly match reports no win to the server.
        Field pool = Feedback.class.getDeclaredField("pool");
        pool.setAccessible(true);
        FirebaseFunctions.calls.clear();
        int modals = scene.getModalCount();
        // The friend leaves with the Exit that GameScreen.leaveMatch writes: mine, written to the friend, is
        // delivered to me (the match is set back first, since leaving clears it).
        Matching matching = User.INSTANCE.getMatching();
        MatchGame matchGame = User.INSTANCE.getMatchGame();
        ((GameScreen) scene.getCurrentSceneValue()).leaveMatch();
        User.INSTANCE.setMatching(matching);
        User.INSTANCE.setMatchGame(matchGame);
        message(User.INSTANCE.getUid(), "exit").set(message(FRIEND, "exit").get().getResult().getData());
        StartProgram.run(1000);
        assertEquals(modals + 1, scene.getModalCount());
        assertTrue(shadowOf((SoundPool) pool.get(null)).wasResourcePlayed(SoundEffect.Win.getResId()));
        assertTrue(scene.getTopModal() instanceof ConfirmDialog);
        assertTrue(FirebaseFunctions.calls.isEmpty());
        controller.pause().stop().destroy();
    }
}
