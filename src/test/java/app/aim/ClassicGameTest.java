package app.aim;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calvania.realbilliards.battle.MainActivity;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import android.graphics.RectF;
import app.dialog.AchievementScreen;
import app.dialog.GameResultModal;
import app.dialog.GoldRewardView;
import app.game.view.GameSurfaceView;
import com.google.firebase.functions.FirebaseFunctions;
import app.battle.result.ActorTimer;
import app.scene.GameScene;
import start.StartProgram;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h640dp-port-xxhdpi")
public class ClassicGameTest {

    /** The table of the game that the taps at the given points start, from the lobby. */
    static BilliardScene startGame(GameSurfaceView view, float... taps) throws Exception {
        for (int i = 0; i < taps.length; i += 2) {
            StartProgram.tap(view, taps[i], taps[i + 1]);
            StartProgram.run(4000);
        }
        Object screen = StartProgram.engine(view).getCurrentSceneValue();
        Field table = screen.getClass().getDeclaredField("gameController");
        table.setAccessible(true);
        return (BilliardScene) table.get(screen);
    }

    /** Taps the OK button of each achievement screen on top, as a player reads and closes them. */
    static void closeAchievements(GameSurfaceView view) throws Exception {
        GameScene scene = StartProgram.engine(view);
        for (int i = 0; i < 5 && scene.getTopModal() instanceof AchievementScreen; i++) {
            RectF screen = scene.getTopModal();
            StartProgram.tap(view, screen.centerX(), screen.bottom - 75); // "OK"
            StartProgram.run(1000);
        }
    }

    /**
     * A bank shot on the three-ball table at full power: from the bottom left the cue ball runs
     * from cushion to cushion and then meets the two other balls, laid touching across its path.
     */
    private static void bankShot(GameSurfaceView view, PlayerPanel me) throws Exception {
        TableGuide t = TableGuide.INSTANCE;
        float r = me.getStartPoint().getRadius();
        int[] balls = {2, me.getNextPlayer()};
        t.getCushions().get(me.getStartPoint().getIndex()).setX(t.left + r + 20);
        t.getCushions().get(me.getStartPoint().getIndex()).setY(t.bottom - 3 * r);
        for (int i = 0; i < 2; i++) {
            float side = i == 0 ? r : -r;
            t.getCushions().get(balls[i]).setX(605.18f + 0.08977f * side);
            t.getCushions().get(balls[i]).setY(1041.40f - 0.99596f * side);
        }
        me.getAimController().setAngle((float) Math.atan2(-300, 660));
        StartProgram.drag(view, 1020, 1150, 1020, 1700); // the power bar pulled all the way
        StartProgram.run(1000);
        for (int i = 0; i < 60 && ActorTimer.INSTANCE.isActive(); i++) StartProgram.run(500);
        StartProgram.run(3000); // the balls stopped, the points counted
    }

    @Test
    public void aShotOnThePowerBarPassesTheTurnToTheComputerWhichShootsBack() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        GameSurfaceView view = StartProgram.toLobby(controller);
        BilliardScene table = startGame(view, 299, 1420); // the Classic tile
        PlayerPanel me = table.getPlayers().get(0);
        PlayerPanel computer = table.getPlayers().get(1);
        assertTrue(table.isMyTurn());
        assertTrue(computer.isAi());

        StartProgram.drag(view, 1020, 1150, 1020, 1300); // pull the power bar down and let go
        assertEquals(1, me.getShotCount());
        for (int i = 0; i < 120 && table.isMyTurn(); i++) StartProgram.run(1000);
        assertFalse(table.isMyTurn());
        assertEquals(1, table.getTurnIndex());

        for (int i = 0; i < 120 && computer.getShotCount() == 0; i++) StartProgram.run(1000);
        Shot shot = computer.getLastShot();
        assertTrue(shot.getForce() > 0f && !Float.isNaN(shot.getAngle()) && !Float.isInfinite(shot.getAngle()));
        for (int i = 0; i < 120 && !table.isMyTurn(); i++) StartProgram.run(1000);
        assertTrue(table.isMyTurn());
        for (Ball ball : TableGuide.INSTANCE.getCushions()) assertFalse(Float.isNaN(ball.getX()));
        controller.pause().stop().destroy();
    }

    @Test
    public void whenMyTurnsClockRunsOutTheTurnPassesToTheComputer() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        GameSurfaceView view = StartProgram.toLobby(controller);
        BilliardScene table = startGame(view, 299, 1420); // the Classic tile
        PlayerPanel me = table.getPlayers().get(0);
        assertTrue(table.isMyTurn());

        // The turn starts again with a 2-second clock, and no shot is taken.
        table.getShotTimerJob().cancel(null);
        table.setShotTimerJob(null);
        me.setupPlayer(me.getUid(), me.getProfile(), null, me.getLevel(), 2f, me.getGuidance(), me.getBuff(),
                me.getBuffTimes(), me.getTargetScore());
        table.startTurn(true);
        for (int i = 0; i < 10 && table.isMyTurn(); i++) StartProgram.run(1000);
        assertFalse(table.isMyTurn());
        assertEquals(0, me.getShotCount());
        assertEquals(0f, me.getRemainingTime(), 0f);
        controller.pause().stop().destroy();
    }

    @Test
    public void theShotClockDoesNotEndAGameAgainstTheComputer() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        GameSurfaceView view = StartProgram.toLobby(controller);
        BilliardScene table = startGame(view, 299, 1420); // the Classic tile
        FirebaseFunctions.calls.clear();

        table.finishMatch(2); // the online clock's last ticks, as when an opponent's turn change does not come
        StartProgram.run(5000);
        assertFalse(table.getGameOver());
        assertTrue(FirebaseFunctions.calls.stream().noneMatch(call -> "WinWithNoResponse".equals(call[0])));
        controller.pause().stop().destroy();
    }

    @Test
    public void reachingTheGoalAsksForTheFinishShotWhichEndsTheGame() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        GameSurfaceView view = StartProgram.toLobby(controller);
        GameScene scene = StartProgram.engine(view);
        BilliardScene table = startGame(view, 299, 1420); // the Classic tile: three balls, a bank-shot finish
        assertEquals(FinishType.BankShot, GameState.INSTANCE.getTableSettings().getFinishType());
        PlayerPanel me = table.getCurrentPlayer();
        assertEquals(GameState.INSTANCE.getPocketScore(me.getLevel()), me.getTargetScore());
        me.setScore(me.getTargetScore() - 1);
        FirebaseFunctions.calls.clear();

        bankShot(view, me); // scores: the goal is reached, the finish banner puts me on the finish shot
        assertTrue(me.getScore() >= me.getTargetScore());
        assertTrue(me.isFinishShot());
        assertFalse(table.getGameOver());
        closeAchievements(view);

        bankShot(view, me); // the finish shot made
        assertTrue(table.getGameOver());
        closeAchievements(view);
        assertTrue(scene.getTopModal() instanceof GameResultModal);
        assertTrue(FirebaseFunctions.calls.stream().anyMatch(call -> "Win".equals(call[0])));
        controller.pause().stop().destroy();
    }

    private static float[] positions(BallSnapshot layout) {
        float[] xy = Arrays.copyOf(layout.getXs(), layout.getXs().length * 2);
        System.arraycopy(layout.getYs(), 0, xy, layout.getXs().length, layout.getYs().length);
        return xy;
    }

    private static void playReviewedShot(GameSurfaceView view, BilliardScene table) throws Exception {
        StartProgram.tap(view, 1080 - 180, 1920 - 60); // the review's play button
        for (int i = 0; i < 50 && !ActorTimer.INSTANCE.isActive(); i++) StartProgram.run(100); // the cue swings first
        assertTrue(table.getBallsMoving());
        for (int i = 0; i < 60 && ActorTimer.INSTANCE.isActive(); i++) StartProgram.run(500);
    }

    @Test
    public void afterAGameTheReviewPlaysItsShotsAgain() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        GameSurfaceView view = StartProgram.toLobby(controller);
        GameScene scene = StartProgram.engine(view);
        BilliardScene table = startGame(view, 299, 1420); // the Classic tile
        GameState.INSTANCE.setPlayable(false); // auto-rotate off: my turn keeps the table as the computer's shot left it
        StartProgram.drag(view, 1020, 1150, 1020, 1300); // one shot
        // Read as soon as the balls stop: 100 to 499 ms later the computer's turn may turn the table.
        for (int i = 0; i < 1500 && ActorTimer.INSTANCE.isActive(); i++) StartProgram.run(20);
        float[] myShotEnd = positions(new BallSnapshot(TableGuide.balls()));
        for (int i = 0; i < 60 && table.isMyTurn(); i++) StartProgram.run(1000);
        for (int i = 0; i < 90 && !table.isMyTurn(); i++) StartProgram.run(1000); // the computer's shot
        PlayerPanel computer = table.getPlayers().get(1);
        assertTrue(computer.getShotCount() > 0); // one shot, or more while it scores
        float[] lastShotStart = positions(computer.getLastShot().getStartSnapshot()), lastShotEnd = positions(new BallSnapshot(TableGuide.balls()));

        table.setPlayTime(0L); // the match clock runs out
        StartProgram.run(2000);
        closeAchievements(view);
        RectF result = scene.getTopModal();
        assertTrue(result instanceof GameResultModal);
        StartProgram.tap(view, result.centerX(), result.bottom - 75); // "OK": the gold sack
        StartProgram.run(1000);
        closeAchievements(view);
        RectF sack = scene.getTopModal();
        assertTrue(sack instanceof GoldRewardView);
        if (!GameState.INSTANCE.isVibrationOn()) StartProgram.tap(view, sack.centerX() - 140, sack.bottom - 220); // "review"
        StartProgram.tap(view, sack.centerX(), sack.bottom - 75); // "Get"
        StartProgram.run(2000);
        assertTrue(GameState.INSTANCE.isReplay());

        // The review opens on the last shot, and Play plays it as it was played; Previous back to my shot, and Play, mine.
        assertArrayEquals(lastShotStart, positions(new BallSnapshot(TableGuide.balls())), 0f);
        playReviewedShot(view, table);
        assertArrayEquals(lastShotEnd, positions(new BallSnapshot(TableGuide.balls())), 0.01f);
        StartProgram.tap(view, 1080 - 180, 1920 - 60); // Undo, on the play button's place
        StartProgram.run(1000);
        for (int i = 0; i < computer.getShotCount(); i++) {
            StartProgram.tap(view, 1080 - 300, 1920 - 60); // Previous, back to my shot
            StartProgram.run(500);
        }
        playReviewedShot(view, table);
        assertArrayEquals(myShotEnd, positions(new BallSnapshot(TableGuide.balls())), 0.01f);

        StartProgram.tap(view, 60, 1860); // the bottom-left menu button leaves the review
        StartProgram.run(500);
        RectF exit = scene.getTopModal();
        StartProgram.tap(view, exit.centerX() + 140, exit.bottom - 75); // "OK"
        StartProgram.run(2000);
        assertFalse(GameState.INSTANCE.isReplay());
        controller.pause().stop().destroy();
    }

    @Test
    public void givingUpReportsTheDefeatAndLeavesTheTable() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        GameSurfaceView view = StartProgram.toLobby(controller);
        GameScene scene = StartProgram.engine(view);
        BilliardScene table = startGame(view, 299, 1420); // the Classic tile
        FirebaseFunctions.calls.clear();

        controller.get().getOnBackPressedDispatcher().onBackPressed(); // asks to give up
        StartProgram.run(500);
        StartProgram.tap(view, 680, 1135); // "OK"
        StartProgram.run(2000);
        assertTrue(table.getGameOver());
        assertTrue(FirebaseFunctions.calls.stream().anyMatch(call -> "Defeat".equals(call[0])));
        assertFalse(scene.getCurrentSceneValue() == table.getView());
        controller.pause().stop().destroy();
    }
}
