/*
 * Scores hand-built shots with ShotEvaluator.evaluateShot: shotOnTable lays out three balls,
 * contact appends hits one by one in the order they happen, and each test then checks the shot
 * type and score the evaluator gives.
 */
package app.aim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import billiards.physics.Collision;
import billiards.physics.SpinType;
import billiards.physics.TargetType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShotEvaluatorTest {

    /**
     * Three balls of radius 20 with ids 0 to 2; the shot starts from this layout with no
     * collisions recorded.
     */
    private static Shot shotOnTable() {
        ArrayList<Ball> balls = new ArrayList<>();
        balls.add(new Ball(0, 300f, 900f, 20f));
        balls.add(new Ball(1, 400f, 900f, 20f));
        balls.add(new Ball(2, 350f, 400f, 20f));
        return new Shot(balls);
    }

    /**
     * Adds the collision to the shot's full collision list, and to its ball contacts for CIRCLE or
     * its cushion contacts for any line, so calls must follow the order of the hits.
     */
    private static void contact(Shot shot, TargetType type, SpinType spin, float distance) {
        Collision c = new Collision(type, 0f, 0f, spin, distance, 0f);
        shot.getCollisions().add(c);
        if (type == TargetType.CIRCLE) {
            shot.getBallContacts().add(c);
        } else {
            shot.getCushionContacts().add(c);
        }
    }

    @Test
    public void threeCushionsAfterTheFirstBallScore() {
        Shot shot = shotOnTable();
        shot.getTip().setSize(2f);
        shot.getTip().setX(2f);
        shot.getTip().setY(1f);
        shot.setThickness(0.6f);
        // The first ball, then three cushions (top, left, bottom), then the second ball.
        contact(shot, TargetType.CIRCLE, SpinType.Right, 300f);
        contact(shot, TargetType.LINE_TOP, SpinType.Plus, 400f);
        contact(shot, TargetType.LINE_LEFT, SpinType.Plus, 500f);
        contact(shot, TargetType.LINE_BOTTOM, SpinType.Plus, 600f);
        contact(shot, TargetType.CIRCLE, SpinType.Right, 200f);
        shot.setCushionsAfterHit(3);

        float score = ShotEvaluator.INSTANCE.evaluateShot(shot, 1);

        // short, long, short rail, all with running english and the tip on the right: an outside
        // angle shot, whose type score is 100
        assertEquals(ShotType.OUT_SIDE_ANGLE_SHOT, shot.getShotType());
        assertTrue(score > 100f);
    }

    @Test
    public void aShotThatMissesTheSecondBallScoresNothing() {
        Shot shot = shotOnTable();
        // The same first ball and three cushions as the scoring test, but no second CIRCLE
        // contact, so the score must be exactly 0.
        contact(shot, TargetType.CIRCLE, SpinType.Right, 300f);
        contact(shot, TargetType.LINE_TOP, SpinType.Plus, 400f);
        contact(shot, TargetType.LINE_LEFT, SpinType.Plus, 500f);
        contact(shot, TargetType.LINE_BOTTOM, SpinType.Plus, 600f);
        shot.setCushionsAfterHit(3);

        assertEquals(0f, ShotEvaluator.INSTANCE.evaluateShot(shot, 1), 0f);
    }
}
