package app.aim;

import static org.junit.Assert.*;

import com.calvania.realbilliards.battle.MainActivity;
import com.calvania.realbilliards.battle.repository.firebase.model.Mission;
import com.google.firebase.functions.FirebaseFunctions;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import app.dialog.MissionFailScreen;
import app.game.view.GameSurfaceView;
import app.scene.GameScene;
import billiards.physics.TargetType;
import mission.Difficulty;
import start.StartProgram;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h640dp-port-xxhdpi")
public class MissionGameTest {
    private final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
    private GameSurfaceView view;
    private GameScene scene;

    /** From the lobby: the mission button opens Beginner's map, whose Challenge button starts level 1. */
    private BilliardScene startMission() throws Exception {
        view = StartProgram.toLobby(controller);
        scene = StartProgram.engine(view);
        Mission.INSTANCE.getBeginner().setLevel(0); // Beginner 1, whatever ran before
        StartProgram.tap(view, 540, 690); // the mission button
        StartProgram.run(1000);
        BilliardScene table = ClassicGameTest.startGame(view, 540, 1820); // the map's Challenge button
        assertEquals(GameMode.Mission, GameState.INSTANCE.getGameMode());
        return table;
    }

    @Test
    public void aShotThatHitsABallFirstAndScoresCompletesTheMission() throws Exception {
        BilliardScene table = startMission();
        FirebaseFunctions.calls.clear();
        // Beginner 1 wants a ball first and a point: a thin hit on the left side of the left red
        // (ball 2) sends the cue ball off the left cushion onto the right red (ball 3). Aims from
        // -1.924 to -1.915 at powers 0.5 to 0.8 all pass.
        shoot(table, -1.9195f, 0.6f);
        for (int i = 0; i < 40 && missionCalls().isEmpty(); i++) StartProgram.run(500);
        Shot shot = table.getCurrentPlayer().getLastShot();
        assertEquals(TargetType.CIRCLE, shot.getCollisions().getFirst().getTargetType());
        assertTrue(shot.getPoints() > 0 && !shot.isFoul());
        assertEquals(1, missionCalls().size());
        assertEquals(Difficulty.Beginner.getId(), ((Map<?, ?>) missionCalls().get(0)[1]).get("classId"));
        assertFalse(scene.getTopModal() instanceof MissionFailScreen);
        controller.pause().stop().destroy();
    }

    @Test
    public void aShotAwayFromTheBallsFailsAndRetryPutsTheBallsBack() throws Exception {
        BilliardScene table = startMission();
        float[] start = positions();
        FirebaseFunctions.calls.clear();
        shoot(table, 0f, 0.2f); // to the right cushion, away from every ball
        for (int i = 0; i < 40 && !(scene.getTopModal() instanceof MissionFailScreen); i++) StartProgram.run(500);
        assertTrue(scene.getTopModal() instanceof MissionFailScreen);
        assertTrue(missionCalls().isEmpty());
        assertNotEquals(start[0], positions()[0], 1f); // the cue ball has moved
        StartProgram.tap(view, 682, 1155); // Retry
        StartProgram.run(500);
        assertArrayEquals(start, positions(), 0.01f);
        controller.pause().stop().destroy();
    }

    private static void shoot(BilliardScene table, float angle, float power) {
        PlayerPanel me = table.getCurrentPlayer();
        me.getAimController().setAngle(angle);
        me.setSpin(0f, 0f, 0f, 0f);
        me.setThickness(0.5f);
        me.setPower(power);
        table.tryShot(); // what letting go of the power bar does
    }

    private static float[] positions() {
        List<Ball> balls = TableGuide.INSTANCE.getCushions();
        float[] xy = new float[balls.size() * 2];
        for (int i = 0; i < xy.length; i++) xy[i] = i % 2 == 0 ? balls.get(i / 2).getX() : balls.get(i / 2).getY();
        return xy;
    }

    private static List<Object[]> missionCalls() {
        List<Object[]> calls = new ArrayList<>();
        for (Object[] call : FirebaseFunctions.calls.toArray(new Object[0][])) if ("Mission".equals(call[0])) calls.add(call);
        return calls;
    }
}
