package app.aim;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;

import com.calvania.realbilliards.battle.repository.firebase.model.User;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.ads.GameSpaceType;
import app.scene.GameScene;
import app.scene.GameScreen;
import app.scene.SceneType;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-port-xxhdpi")
public class ShotPlannerTest {

    /**
     * Four balls: a half-ball hit on the first red sends the cue ball along the tangent line, where
     * the second red waits. The planner's trace hits both reds, no foul, and the direct shot
     * scores.
     */
    @Test
    public void thePlannerTracesADirectShotOnBothRedsAndItScores() throws Exception {
        User.INSTANCE.setDisplayName("Tester");
        GameScene scene = new GameScene(RuntimeEnvironment.getApplication(), new Handler(Looper.getMainLooper()));
        GameState.INSTANCE.startGame(GameMode.Training, GameSpaceType.T1, false);
        scene.navigateTo(SceneType.Game, false);
        Field controller = GameScreen.class.getDeclaredField("gameController");
        controller.setAccessible(true);
        BilliardScene stage = (BilliardScene) controller.get(scene.getCurrentSceneValue());
        PlayerPanel player = stage.getCurrentPlayer();

        TableGuide table = TableGuide.INSTANCE;
        ArrayList<Ball> balls = table.getCushions();
        float r = balls.get(0).getRadius();
        float cx = table.centerX();
        // cue ball 0 straight below red 2, off its centre by one radius: a half-ball hit
        place(balls.get(0), cx, table.top + 1100f);
        place(balls.get(1), cx - 250f, table.top + 1300f);
        place(balls.get(2), cx + r, table.top + 700f);
        // where the cue ball touches red 2, and the line it leaves along
        float py = balls.get(2).getY() + (float) Math.sqrt(4 * r * r - r * r);
        float nx = r / (2 * r);
        float ny = (balls.get(2).getY() - py) / (2 * r);
        // the cue ball runs straight up, (0, -1); it keeps only the part across the line of centres
        float dot = -ny;
        float tx = -dot * nx;
        float ty = -1f - dot * ny;
        float len = (float) Math.sqrt(tx * tx + ty * ty);
        place(balls.get(3), cx + tx / len * 250f, py + ty / len * 250f);

        Shot shot = new Shot(balls, player.getStartPoint(), false);
        shot.setAngle((float) (-Math.PI / 2));
        shot.setForce(0.5f);
        shot.getRange().setIndex(2);
        ShotPlanner.INSTANCE.simulateFullShot(player, shot);

        assertTrue(shot.hasHitBall(2));
        assertTrue(shot.hasHitBall(3));
        assertFalse(shot.isFoul());
        assertTrue(ShotEvaluator.INSTANCE.evaluateShotCost(shot, 1) > 0f);
    }

    private static void place(Ball ball, float x, float y) {
        ball.setX(x);
        ball.setY(y);
    }
}
