package app.aim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calvania.realbilliards.battle.MainActivity;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import app.game.view.GameSurfaceView;
import com.google.firebase.functions.FirebaseFunctions;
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
