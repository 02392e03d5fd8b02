package app.aim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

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
public class BattleGameTest {

    @Test
    public void aBattleShotCountsItsPointsAndTheComputerTakesTheNextTurn() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        GameSurfaceView view = StartProgram.toLobby(controller);
        BilliardScene table = ClassicGameTest.startGame(view, 780, 1420); // the Battle tile
        assertEquals(GameMode.Battle, GameState.INSTANCE.getGameMode());
        PlayerPanel me = table.getPlayers().get(0);

        StartProgram.drag(view, 1020, 1150, 1020, 1300);
        for (int i = 0; i < 120 && table.isMyTurn(); i++) StartProgram.run(1000);
        assertFalse(table.isMyTurn());
        assertEquals(me.getResult().getPoints(), me.getScore());
        controller.pause().stop().destroy();
    }
}
