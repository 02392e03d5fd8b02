package app.aim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calvania.realbilliards.battle.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import app.game.view.GameSurfaceView;
import start.StartProgram;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h640dp-port-xxhdpi")
public class TrainingGameTest {

    @Test
    public void aTrainingShotRollsOutAndTheTableIsReadyForTheNextShot() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        GameSurfaceView view = StartProgram.start(controller, new StartProgram.BitmapSurface());
        StartProgram.run(3000);
        StartProgram.tap(view, 727, 1274); // "agree" on the terms screen
        StartProgram.run(3000);
        // The Training tile opens the picker, whose "3 Balls BASIC" starts the table.
        BilliardScene table = ClassicGameTest.startGame(view, 299, 980, 339, 1139);
        assertEquals(GameMode.Training, GameState.INSTANCE.getGameMode());
        PlayerPanel me = table.getPlayers().get(0);

        StartProgram.drag(view, 1020, 1150, 1020, 1450);
        assertTrue(table.getBallsMoving());
        for (int i = 0; i < 60 && table.getBallsMoving(); i++) StartProgram.run(1000);
        assertFalse(table.getBallsMoving());
        assertEquals(1, me.getShotCount());
        assertEquals(0f, me.getPower(), 0f);
        controller.pause().stop().destroy();
    }
}
