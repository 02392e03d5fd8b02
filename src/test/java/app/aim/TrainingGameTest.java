package app.aim;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calvania.realbilliards.battle.MainActivity;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import app.ads.GameSpaceType;
import app.battle.result.ActorTimer;
import app.battle.result.GlobalSettings;
import app.game.view.GameSurfaceView;
import app.storage.SettingKey;
import app.achievement.AchievementType;
import android.graphics.RectF;
import app.dialog.TrainingCompletionScreen;
import com.calvania.realbilliards.battle.repository.firebase.model.User;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import com.google.firebase.functions.FirebaseFunctions;
import inventory.InventoryManager;
import start.StartProgram;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h640dp-port-xxhdpi")
public class TrainingGameTest {

    private static float[] positions() { // x and y of each ball in turn
        float[] xy = new float[TableGuide.INSTANCE.getCushions().size() * 2];
        for (int i = 0; i < xy.length; i++) {
            Ball ball = TableGuide.INSTANCE.getCushions().get(i / 2);
            xy[i] = i % 2 == 0 ? ball.getX() : ball.getY();
        }
        return xy;
    }

    private static void place(int ball, float x, float y) {
        TableGuide.INSTANCE.getCushions().get(ball).setX(x);
        TableGuide.INSTANCE.getCushions().get(ball).setY(y);
    }

    private ActivityController<MainActivity> controller;
    private GameSurfaceView view;

    /** The table of a Training game in T0, opened from the lobby. */
    private BilliardScene openTraining() throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class);
        view = toTrainingLobby(controller, true);
        return ClassicGameTest.startGame(view, 299, 980, 340, 736); // the Training tile, then T0
    }

    /** The lobby, for a player who has or has not finished the first-play tutorial, ready to open a Training. */
    static GameSurfaceView toTrainingLobby(ActivityController<MainActivity> controller, boolean tutorialDone) throws Exception {
        // No training started within the cool-down (the TrainingAt setting the game loads at start),
        // and chalk enough to start without the chalk panel.
        CountDownLatch saved = new CountDownLatch(1);
        GlobalSettings.INSTANCE.saveSetting(RuntimeEnvironment.getApplication(), SettingKey.TrainingAt, false, "0",
                setting -> { saved.countDown(); return kotlin.Unit.INSTANCE; });
        assertTrue(saved.await(10, TimeUnit.SECONDS));
        GameState.INSTANCE.setStartTime(null);
        GameSurfaceView view = StartProgram.toLobby(controller);
        // The first-play tutorial only while the player has not finished it.
        if (User.INSTANCE.getAchievements() == null) User.INSTANCE.setAchievements(new LinkedHashMap<>());
        if (tutorialDone) User.INSTANCE.getAchievements().put(AchievementType.Tutorial.getKey(), new Date());
        else User.INSTANCE.getAchievements().remove(AchievementType.Tutorial.getKey());
        if (InventoryManager.INSTANCE.getChalk().getValue() < 16L) InventoryManager.INSTANCE.getChalk().setValue(50L);
        return view;
    }

    @Test
    public void aTrainingShotScoresByTheRuleAndRetryTakesItBack() throws Exception {
        BilliardScene table = openTraining();
        assertEquals(GameMode.Training, GameState.INSTANCE.getGameMode());
        assertEquals(GameSpaceType.T0, GameState.INSTANCE.getCurrentGameSpace());
        TableGuide t = TableGuide.INSTANCE; // T0 starts from the basic position: ball 2 on the top spot
        assertEquals(t.centerX(), t.getCushions().get(2).getX(), 0f);
        assertEquals(t.top + 350f, t.getCushions().get(2).getY(), 0f);
        PlayerPanel me = table.getCurrentPlayer();
        placeScoringShot(me);
        float[] start = positions();
        int score = me.getScore();
        int shots = me.getShotCount();

        StartProgram.drag(view, 1020, 1150, 1020, 1300); // pull the power bar down and let go
        assertEquals(shots + 1, me.getShotCount());
        StartProgram.run(1000);
        for (int i = 0; i < 60 && ActorTimer.INSTANCE.isActive(); i++) StartProgram.run(1000);
        StartProgram.run(2000); // the balls stopped, the points counted
        assertFalse(Arrays.equals(start, positions()));
        Shot shot = me.getLastShot(); // both object balls hit: a scoring shot by the four-ball rule
        assertTrue(shot.getHitBalls().size() == 2 && shot.getPoints() > 0);
        assertEquals(score + shot.getPoints(), me.getScore());

        AtomicBoolean undone = new AtomicBoolean();
        table.undo(true, () -> { undone.set(true); return kotlin.Unit.INSTANCE; });
        for (int i = 0; i < 50 && !undone.get(); i++) StartProgram.run(100);
        StartProgram.run(1000); // the Main-thread part of the undo
        assertTrue(undone.get() && !ActorTimer.INSTANCE.isActive());
        assertEquals(score, me.getScore());
        assertEquals(shots, me.getShotCount());
        assertArrayEquals(start, positions(), 0.01f);
        controller.pause().stop().destroy();
    }

    /**
     * The balls placed as the Free shortcut lets one: the cue ball (0 or 1) aimed straight up between
     * the two touching object balls (2 and 3), the other player's ball in a corner out of the way.
     */
    private void placeScoringShot(PlayerPanel me) {
        TableGuide t = TableGuide.INSTANCE;
        float r = me.getStartPoint().getRadius();
        place(me.getStartPoint().getIndex(), t.centerX(), t.centerY() + 300);
        place(2, t.centerX() - r, t.centerY() - 100);
        place(3, t.centerX() + r, t.centerY() - 100);
        place(me.getNextPlayer(), t.left + 2 * r, t.bottom - 2 * r);
        me.getAimController().setAngle((float) (1.5 * Math.PI));
    }

    /** The cue ball aimed straight up between the two touching object balls: a scoring shot. */
    private void scoringShot(PlayerPanel me) throws Exception {
        placeScoringShot(me);
        StartProgram.drag(view, 1020, 1150, 1020, 1300); // pull the power bar down and let go
        StartProgram.run(1000);
        for (int i = 0; i < 60 && ActorTimer.INSTANCE.isActive(); i++) StartProgram.run(1000);
        StartProgram.run(2000); // the balls stopped, the points counted
    }

    @Test
    public void aTrainingCompletesWhenItsGoalIsReached() throws Exception {
        BilliardScene table = openTraining();
        PlayerPanel me = table.getCurrentPlayer();
        assertEquals(FinishType.None, GameState.INSTANCE.getTableSettings().getFinishType());
        assertEquals(GameState.INSTANCE.getPocketScore(me.getLevel()), me.getTargetScore());
        me.setScore(me.getTargetScore() - 1);

        scoringShot(me);
        assertTrue(me.getScore() >= me.getTargetScore());
        ClassicGameTest.closeAchievements(view);
        assertTrue(StartProgram.engine(view).getTopModal() instanceof TrainingCompletionScreen);
        FirebaseFunctions.calls.clear();
        StartProgram.tap(view, 682, 1185); // "Continue": the training's time, in seconds, goes to the back end
        StartProgram.run(500);
        Object[] training = FirebaseFunctions.calls.stream().filter(call -> "Training".equals(call[0])).findFirst().get();
        assertEquals(table.getPlayTime(), ((Number) ((Map<?, ?>) training[1]).get("time")).longValue());
        controller.pause().stop().destroy();
    }

    @Test
    public void theReplayShortcutPlaysTheLastShotAgainWithoutCountingIt() throws Exception {
        BilliardScene table = openTraining();
        PlayerPanel me = table.getCurrentPlayer();
        scoringShot(me);
        ClassicGameTest.closeAchievements(view);
        int score = me.getScore();
        int shots = me.getShotCount();
        float[] end = positions();

        RectF replay = table.getRotateMenuBar().findButton("Replay");
        StartProgram.tap(view, replay.centerX(), replay.centerY());
        for (int i = 0; i < 30 && !TableGuide.INSTANCE.isRecording(); i++) StartProgram.run(100);
        assertTrue(TableGuide.INSTANCE.isRecording()); // the shot plays again
        for (int i = 0; i < 60 && ActorTimer.INSTANCE.isActive(); i++) StartProgram.run(500);
        StartProgram.run(1000);
        assertArrayEquals(end, positions(), 0f); // every ball ran as in the shot
        assertEquals(score, me.getScore());
        assertEquals(shots, me.getShotCount());

        scoringShot(me); // the next shot counts as usual
        assertEquals(shots + 1, me.getShotCount());
        assertTrue(me.getLastShot().getPoints() > 0);
        assertEquals(score + me.getLastShot().getPoints(), me.getScore());
        controller.pause().stop().destroy();
    }

    /** Another ball meets a cushion earlier in the frame in which mine meets one: mine counts once. */
    @Test
    public void myCushionCountsOnceWhenAnotherBallMeetsOneEarlierInTheSameFrame() throws Exception {
        BilliardScene table = openTraining();
        PlayerPanel me = table.getCurrentPlayer();
        TableGuide t = TableGuide.INSTANCE;
        float r = me.getStartPoint().getRadius();
        Shot shot = me.getLastShot(); // no shot played yet
        place(me.getStartPoint().getIndex(), t.right - r - 6, t.centerY()); // 0.6 of a frame from the right cushion
        place(3, t.left + r + 3, t.centerY() - 200);                         // 0.3 of a frame from the left one
        place(2, t.centerX(), t.top + 4 * r);
        place(me.getNextPlayer(), t.centerX(), t.bottom - 4 * r);
        me.getStartPoint().getVelocity().set(10f, 0f);
        t.getCushions().get(3).getVelocity().set(-10f, 0f);

        t.simulate(table, ball -> kotlin.Unit.INSTANCE, () -> kotlin.Unit.INSTANCE);
        assertEquals(0, shot.getBallContacts().size());
        assertEquals(1, shot.getCushionsBeforeHit());
        assertEquals(1, shot.getCushionContacts().size());
        controller.pause().stop().destroy();
    }
}
