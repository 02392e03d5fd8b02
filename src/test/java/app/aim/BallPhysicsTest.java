package app.aim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.RectF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BallPhysicsTest {

    @Test
    public void cueBallStruckStraightPassesItsSpeedToTheObjectBall() {
        Ball cue = new Ball(1, 100f, 500f, 20f);
        Ball object = new Ball(2, 300f, 500f, 20f);
        cue.strike(new AimSlot(), 0f, 0.5f, 0f);

        float t = cue.timeToCollision(object);
        // The gap between the balls is 200 - 40 = 160; the cue runs at 0.5 * 12.987 + 0.013.
        assertEquals(160f / 6.5065f, t, 0.01f);
        cue.advance(t);
        object.advance(t);
        cue.collideWith(object);

        // Head on: the resting ball takes 0.75 of the impact along the line of centres, and both
        // lose 7%; the cue ball stops.
        assertEquals(6.5065f * 0.75f * 0.93f, object.getVelocity().getX(), 0.001f);
        assertEquals(0f, object.getVelocity().getY(), 0.001f);
        assertEquals(0f, cue.getVelocity().getLength(), 0.001f);
        assertEquals(0f, object.getEnergy(), 0f);
    }

    @Test
    public void ballAgainstACushionComesBack() {
        RectF table = new RectF(0f, 0f, 700f, 1400f);
        Ball ball = new Ball(1, 600f, 700f, 20f);
        ball.strike(new AimSlot(), 0f, 0.5f, 0f);

        float t = ball.collideWithRect(table);
        // (700 - 600 - 20) / 6.5065
        assertEquals(80f / 6.5065f, t, 0.01f);
        ball.advance(t);
        ball.simulateStep(t);

        assertEquals(680f, ball.getX(), 0.01f);
        assertTrue(ball.getVelocity().getX() < 0f);
        assertEquals(0f, ball.getVelocity().getY(), 0.001f);
    }

    @Test
    public void spinnedBallBendsOffTheCushion() {
        RectF table = new RectF(0f, 0f, 700f, 1400f);
        Ball plain = new Ball(1, 600f, 700f, 20f);
        Ball spun = new Ball(1, 600f, 700f, 20f);
        float angle = 0.3f;
        plain.strike(new AimSlot(), angle, 0.5f, 0f);
        spun.strike(new AimSlot(0f, 3f, 0f, 3f), angle, 0.5f, 0f);

        for (Ball ball : new Ball[]{plain, spun}) {
            float t = ball.collideWithRect(table);
            ball.advance(t);
            ball.simulateStep(t);
        }

        // Both come back off the right cushion and keep heading down; side spin turns the
        // rebound away from the plain ball's line.
        assertTrue(plain.getVelocity().getX() < 0f && plain.getVelocity().getY() > 0f);
        assertTrue(Math.abs(spun.getVelocity().getAngle() - plain.getVelocity().getAngle()) > 0.01f);
    }
}
