/*
 * Draws predicted cue-ball paths onto a Canvas by stepping a cloned ball through the table physics
 * one time unit at a time. drawTrajectory traces the live aim of a PlayerPanel and writes two
 * results back to it; drawGhostBall replays the panel's pending Shot in grey and writes nothing
 * back. Both use the same loop: an inner loop splits each unit step at the earliest rail or ball
 * contact, records the contact point, resolves it and carries on with the remaining fraction. The
 * outer loop then draws segments from the previous point through any contact points to the new
 * position.
 */
package app.power;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;

import kotlin.collections.CollectionsKt;

import app.aim.Ball;
import app.aim.CueImpulse;
import app.aim.GameState;
import app.aim.PhysicsConfig;
import app.aim.PlayerPanel;
import app.aim.Shot;
import app.aim.ShotPlanner;
import app.aim.TableGuide;
import app.battle.result.GlobalSettings;

import billiards.physics.Spin;
import billiards.physics.TargetType;

import com.calvania.realbilliards.battle.repository.firebase.model.StateGame;
import com.calvania.realbilliards.battle.repository.firebase.model.User;

import java.util.Iterator;

import kotlin.jvm.internal.Intrinsics;

public final class TrajectoryRenderer {
    public static final TrajectoryRenderer INSTANCE = new TrajectoryRenderer();
    /**
     * Semi-transparent white stroke for the live path; drawTrajectory overwrites its width and
     * ARGB on every step, so its settings after a call reflect the last step drawn.
     */
    private static final Paint aimPaint;
    private static final Paint bankPaint;
    /**
     * Grey stroke of width 3 at alpha 128, used only by drawGhostBall.
     */
    private static final Paint ghostPaint;

    static {
        Paint paint = new Paint(1);
        paint.setColor(Color.argb(128, 255, 255, 255));
        paint.setStyle(Paint.Style.STROKE);
        aimPaint = paint;
        Paint paint2 = new Paint(1);
        paint2.setColor(Color.argb(128, 255, 128, 0));
        paint2.setStrokeWidth(2.0f);
        bankPaint = paint2;
        Paint paint3 = new Paint();
        paint3.setAntiAlias(true);
        paint3.setStyle(Paint.Style.STROKE);
        paint3.setStrokeWidth(3.0f);
        paint3.setColor(-8355712);
        paint3.setAlpha(128);
        ghostPaint = paint3;
    }

    private TrajectoryRenderer() {
    }

    /**
     * Turns the distance between the cue ball and the first ball struck into a value reported to
     * the player, using TableGuide's diagonal ratio capped at 1. A ratio of 0.5 gives 0.05 / 0.5 =
     * 0.1, and any ratio of 1 or more gives 0.05. A ratio of 0 yields positive infinity under
     * float division.
     */
    private final float stepSize(Ball from, Ball to) {
        return 0.05f / Math.min(1.0f, TableGuide.INSTANCE.toDiagonalRatio(ShotPlanner.INSTANCE.ballDistance(from, to)));
    }

    /**
     * Rounds strength, power ratio and side spin to steps of 1/precision and joins them with " /
     * "; with precision 100, a strength of 0.4567 becomes rint(45.67) = 46, then 0.46. Math.rint
     * sends halves to the even neighbour, so 0.125 gives 12, not 13.
     */
    private final String formatValues(CueImpulse cueShot, Spin spin, int precision) {
        return ((((float) Math.rint(cueShot.getStrength() * precision)) / precision) + " / " + (((float) Math.rint(cueShot.getPowerRatio() * precision)) / precision)) + " / " + (((float) Math.rint(spin.getSideSpin() * precision)) / precision);
    }

    /**
     * Simulates the aimed shot at the global power, draws it with aimPaint and reports two
     * results. setAimSpeed receives railWayLength: 3.0 when no ball was hit or the first ball hit
     * set foulHit, otherwise stepSize for that ball. setRoundCount receives tableWall: -1 when
     * nothing was hit, -2 when a rail came before a non-foul first ball, otherwise the index of
     * the first ball hit.
     */
    public final void drawTrajectory(Canvas canvas, PlayerPanel player) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        Intrinsics.checkNotNullParameter(player, "player");
        // sim carries the shot, while vb is a second copy that later takes each struck ball's
        // position, so contacts are resolved against vb and not against the ball object in
        // TableGuide's list.
        Ball sim = player.getStartPoint().clone(TableGuide.INSTANCE.getCushions().size());
        Ball vb = player.getStartPoint().clone(TableGuide.INSTANCE.getCushions().size() + 1);
        sim.strike(player.cueRotation(), player.getAimController().getAngle(), PhysicsConfig.INSTANCE.getPower(), player.getThickness());
        PointF collCushion = new PointF(0.0f, 0.0f);
        PointF collBall = new PointF(0.0f, 0.0f);
        new PointF(0.0f, 0.0f);
        // gap is the number of outer steps still drawn after the first contact. Example: guidance
        // 40 with an active bonus gives 80, and the local user's panel adds its stroke limit. An
        // opponent's panel gets 0 unless opponent guidance is on, which ends the line at its first
        // contact.
        float gap = player.getGuidance() + (player.getGuidanceBonus().isActive() ? player.getGuidance() : 0.0f);
        if (Intrinsics.areEqual(player.getUid(), User.INSTANCE.getUid())) {
            gap += player.getStrokeLimit();
        } else if (!StateGame.INSTANCE.getOpponentGuidance()) {
            gap = 0.0f;
        }
        GlobalSettings settings = GlobalSettings.INSTANCE;
        // Either setting lifts the limit to 2000, the same as the outer step cap, so the trace
        // runs until the ball stops or another stop condition fires.
        if (settings.getCheatOn()) {
            gap = 2000.0f;
        }
        if (settings.getNotificationsEnabled()) {
            gap = 2000.0f;
        }
        float prevX = sim.getX();
        float prevY = sim.getY();
        // nearBallIndex is skipped in later contact checks so the first ball struck is not counted
        // again; tableWall and railWayLength become the reported results, with -1 and 3.0 meaning
        // nothing was recorded.
        int nearBallIndex = -1;
        int tableWall = -1;
        boolean gapCheck = false;
        boolean drawCushion = false;
        boolean drawBall = false;
        float railWayLength = 3.0f;
        // draw3 marks that a first ball contact has happened, after which a second ball contact
        // ends the trace.
        boolean draw3 = false;
        boolean foulHit = false;
        // step is reset to 0 at the first contact, so up to 2000 steps can run before it and up to
        // 2000 after, with gap usually ending the second run sooner.
        for (float step = 0.0f; step < 2000.0f; step += 1.0f) {
            // After the first collision the guide line only runs for the remaining length
            if (gapCheck) {
                gap += -1.0f;
                if (gap <= 0.0f) {
                    break;
                }
            }
            Ball nextBall = sim;
            float shortest = 1.0f;
            boolean cushionPointSet = false;
            boolean ballPointSet = false;
            // Split the frame at each earliest collision until the whole time step is used
            for (float bestG = 1.0f; 0.0f < bestG; bestG = shortest) {
                TargetType collTypeSim = TargetType.NONE;
                // The value is used as a time within the step and counts only when it lies below
                // both the remaining fraction bestG and the earliest contact found so far.
                float collisionCushionTimeSim = sim.collideWithRect(TableGuide.INSTANCE);
                if (collisionCushionTimeSim < shortest && collisionCushionTimeSim < bestG) {
                    // Only a rail contact before any ball sets -2; once a ball index has been
                    // stored it is kept.
                    if (tableWall == -1) {
                        tableWall = -2;
                    }
                    if (!gapCheck) {
                        // Restarts the 2000-step count at the first contact, from which gap then
                        // counts down.
                        step = 0.0f;
                        gapCheck = true;
                    }
                    collTypeSim = ShotPlanner.INSTANCE.getCushionSide(sim, collisionCushionTimeSim);
                    shortest = collisionCushionTimeSim;
                    nextBall = sim;
                    drawCushion = true;
                }
                int cushionSize = TableGuide.INSTANCE.getCushions().size();
                for (int nb = 0; nb < cushionSize; nb++) {
                    // Skips the cue ball itself and the ball already struck first.
                    if (nb != player.getStartPoint().getIndex() && nb != nearBallIndex) {
                        Ball targetBall = TableGuide.INSTANCE.getCushions().get(nb);
                        Intrinsics.checkNotNullExpressionValue(targetBall, "get(...)");
                        float collisionBallTimeSim = sim.timeToCollision(targetBall);
                        // A contact time of 0 or less is ignored, as is any time not earlier than
                        // the best already found this pass.
                        if (collisionBallTimeSim < shortest && collisionBallTimeSim > 0.0f && collisionBallTimeSim < bestG) {
                            // On a table size of 4, striking the ball at index getNextPlayer sets
                            // foulHit: step jumps to 2000 so the outer loop ends after this step,
                            // and railWayLength is left at its current value.
                            if (GameState.INSTANCE.getTableSize() == 4 && nb == player.getNextPlayer()) {
                                step = 2000.0f;
                                gapCheck = true;
                                foulHit = true;
                            }
                            if (!draw3) {
                                vb.setX(targetBall.getX());
                                vb.setY(targetBall.getY());
                                vb.getX();
                                vb.getY();
                                // prevX and prevY take the ball's position before it advances to
                                // the contact, so this step's drawn segment runs from there to
                                // collBall.
                                prevX = sim.getX();
                                prevY = sim.getY();
                                // With a rail already hit and no foul, tableWall keeps -2;
                                // otherwise it takes the struck ball's index.
                                if (tableWall == -2 && !foulHit) {
                                    railWayLength = stepSize(player.getStartPoint(), vb);
                                    nearBallIndex = nb;
                                } else {
                                    if (!foulHit) {
                                        railWayLength = stepSize(player.getStartPoint(), vb);
                                    }
                                    nearBallIndex = nb;
                                    tableWall = nearBallIndex;
                                }
                                draw3 = true;
                            } else {
                                vb.setX(targetBall.getX());
                                vb.setY(targetBall.getY());
                                vb.getX();
                                vb.getY();
                                prevX = sim.getX();
                                prevY = sim.getY();
                                step = 2000.0f;
                            }
                            collTypeSim = TargetType.CIRCLE;
                            nextBall = vb;
                            if (!gapCheck) {
                                step = 0.0f;
                                gapCheck = true;
                            }
                            drawBall = true;
                            shortest = collisionBallTimeSim;
                        }
                    }
                }
                // Advances to the earliest contact, or through the whole remaining fraction if
                // none was found; a rail at 0.3 of the step advances 0.3 and leaves 0.7 for the
                // next pass.
                float gap2 = Math.min(shortest, bestG);
                sim.advance(gap2);
                // Only the first rail and first ball position in each outer step are kept for
                // drawing.
                if (drawCushion && !cushionPointSet) {
                    collCushion.x = sim.getX();
                    collCushion.y = sim.getY();
                    cushionPointSet = true;
                }
                if (drawBall && !ballPointSet) {
                    collBall.x = sim.getX();
                    collBall.y = sim.getY();
                    ballPointSet = true;
                }
                switch (collTypeSim) {
                    case LINE_LEFT:
                    case LINE_RIGHT:
                    case LINE_TOP:
                    case LINE_BOTTOM:
                        nextBall.simulateStep(shortest);
                        break;
                    case CIRCLE:
                        sim.collideWith(nextBall);
                        break;
                    default:
                        gap2 = bestG;
                        break;
                }
                // The leftover fraction becomes the next bestG, and the inner loop ends once it
                // reaches 0.
                shortest = bestG - gap2;
            }
            sim.update();
            // Width priority: dark mode with top spin gives 5, fine mode gives 3, railWayLength
            // still at 3.0 gives 1, and anything else gives 3.
            if (settings.getDarkMode() && sim.getSpin().getTopSpin() != 0.0f) {
                aimPaint.setStrokeWidth(5.0f);
            } else if (TableGuide.INSTANCE.isFineModeActive()) {
                aimPaint.setStrokeWidth(3.0f);
            } else if (railWayLength == 3.0f) {
                aimPaint.setStrokeWidth(1.0f);
            } else {
                aimPaint.setStrokeWidth(3.0f);
            }
            if (settings.getDarkMode() && Math.abs(sim.getSpin().getScaledSideSpin()) > 0.0f) {
                aimPaint.setARGB(128, 0, 255, 255);
            } else {
                aimPaint.setARGB(128, 255, 255, 255);
            }
            // Segments run from the previous point to the rail point, then the ball point, then
            // the current position, with a ring of the ball's radius at the rail point unless
            // notifications are enabled.
            if (drawCushion) {
                canvas.drawLine(prevX, prevY, collCushion.x, collCushion.y, aimPaint);
                prevX = collCushion.x;
                prevY = collCushion.y;
                if (!settings.getNotificationsEnabled()) {
                    canvas.drawCircle(collCushion.x, collCushion.y, sim.getRadius(), aimPaint);
                }
                drawCushion = false;
            }
            if (drawBall) {
                canvas.drawLine(prevX, prevY, collBall.x, collBall.y, aimPaint);
                prevX = collBall.x;
                prevY = collBall.y;
            }
            canvas.drawLine(prevX, prevY, sim.getX(), sim.getY(), aimPaint);
            // Dark-mode overlay for each impulse. Colours alternate by index and active impulses switch to
            // translucent red. In frames with a contact, a direction line scaled by 10000 and the
            // rounded values are drawn, with text aligned to grow toward the table centre. Labels
            // stack 30 px apart for each visible impulse with positive magnitude.
            if (settings.getDarkMode() && sim.getTrails().size() > 0) {
                Paint paint = new Paint(1);
                paint.setTextSize(25.0f);
                paint.setTextAlign(Paint.Align.CENTER);
                paint.setStrokeWidth(3.0f);
                paint.setShadowLayer(3.0f, 0.0f, 0.0f, -16777216);
                Paint paint2 = new Paint(1);
                paint2.setStrokeWidth(3.0f);
                paint2.setColor(-16777216);
                Iterator something_text_line = sim.getTrails().iterator();
                int text_line_step = 0;
                float hitIndex = 0.0f;
                while (something_text_line.hasNext()) {
                    Object next = something_text_line.next();
                    int text_line_step2 = text_line_step + 1;
                    if (text_line_step < 0) {
                        CollectionsKt.throwIndexOverflow();
                    }
                    CueImpulse shot = (CueImpulse) next;
                    if (text_line_step % 2 == 0) {
                        paint.setARGB(255, 255, 128, 0);
                    } else {
                        paint.setARGB(255, 0, 128, 255);
                    }
                    if (shot.isActiveFlag()) {
                        paint.setARGB(160, 255, 0, 0);
                    }
                    if (shot.isMovingFlag()) {
                        // The first impulse with positive strength redraws this step's last
                        // segment in its own colour.
                        if (text_line_step == 0 && shot.getStrength() > 0.0f) {
                            canvas.drawLine(prevX, prevY, sim.getX(), sim.getY(), paint);
                        }
                        if (shot.getForce() > 0.0f) {
                            canvas.drawLine(prevX, prevY, sim.getX(), sim.getY(), paint);
                            if (cushionPointSet || ballPointSet) {
                                float cos = (float) Math.cos(shot.getAngle());
                                float sin = (float) Math.sin(shot.getAngle());
                                // The line is force × 10000 pixels long along the impulse angle in
                                // radians, so a force of 0.002 draws 20 px.
                                canvas.drawLine(prevX, prevY, prevX + cos * shot.getForce() * 10000.0f, prevY + sin * shot.getForce() * 10000.0f, paint2);
                                if (prevX < TableGuide.INSTANCE.centerX()) {
                                    paint.setTextAlign(Paint.Align.LEFT);
                                } else {
                                    paint.setTextAlign(Paint.Align.RIGHT);
                                }
                                canvas.drawText(formatValues(shot, sim.getSpin(), 100), sim.getX(), sim.getY() + hitIndex, paint);
                            }
                            hitIndex += 30.0f;
                        }
                    }
                    text_line_step = text_line_step2;
                }
            }
            // The next step starts from where this one ended.
            prevX = sim.getX();
            prevY = sim.getY();
            if (drawBall) {
                canvas.drawCircle(collBall.x, collBall.y, sim.getRadius(), aimPaint);
                drawBall = false;
            }
            // Stops once both velocity components are exactly zero.
            if (Math.abs(sim.getVelocity().getX()) + Math.abs(sim.getVelocity().getY()) == 0.0f) {
                break;
            }
        }
        // These values are written back only after the loop ends, so the panel sees the final
        // state of the whole trace.
        player.setAimSpeed(railWayLength);
        player.setRoundCount(tableWall);
    }

    /**
     * Replays the panel's pending Shot, or returns without drawing when there is none. Unlike
     * drawTrajectory, gap is fixed at 2000, nothing is written back to the panel, segments use
     * ghostPaint, no ring is drawn at rail contacts and there is no foul flag.
     */
    public final void drawGhostBall(Canvas canvas, PlayerPanel player) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        Intrinsics.checkNotNullParameter(player, "player");
        Shot aim = player.getPendingShot();
        if (aim == null) {
            return;
        }
        Ball sim = player.getStartPoint().clone(TableGuide.INSTANCE.getCushions().size());
        Ball vb = player.getStartPoint().clone(TableGuide.INSTANCE.getCushions().size() + 1);
        // The pending shot supplies tip, angle, force and speed scale in place of the live aim
        // controller and the global power.
        sim.strike(aim.getTip(), aim.getAngle(), aim.getForce(), aim.getSpeedScale());
        PointF collCushion = new PointF(0.0f, 0.0f);
        PointF collBall = new PointF(0.0f, 0.0f);
        GlobalSettings settings = GlobalSettings.INSTANCE;
        settings.getCheatOn();
        settings.getNotificationsEnabled();
        float prevX = sim.getX();
        float prevY = sim.getY();
        int nearBallIndex = -1;
        float gap = 2000.0f;
        boolean gapCheck = false;
        boolean drawCushion = false;
        boolean drawBall = false;
        boolean draw3 = false;
        // As in drawTrajectory, step restarts at the first contact; with gap at 2000 the trace
        // after contact stops on that count, on a second ball or when the ball comes to rest.
        for (float step = 0.0f; step < 2000.0f; step += 1.0f) {
            if (gapCheck) {
                gap += -1.0f;
                if (gap <= 0.0f) {
                    return;
                }
            }
            Ball nextBall = sim;
            boolean cushionPointSet = false;
            boolean ballPointSet = false;
            float shortest = 1.0f;
            for (float bestG = 1.0f; 0.0f < bestG; bestG = shortest) {
                TargetType collTypeSim = TargetType.NONE;
                float collisionCushionTimeSim = sim.collideWithRect(TableGuide.INSTANCE);
                if (collisionCushionTimeSim < shortest && collisionCushionTimeSim < bestG) {
                    if (!gapCheck) {
                        gapCheck = true;
                        step = 0.0f;
                    }
                    collTypeSim = ShotPlanner.INSTANCE.getCushionSide(sim, collisionCushionTimeSim);
                    nextBall = sim;
                    drawCushion = true;
                    shortest = collisionCushionTimeSim;
                }
                int cushionSize = TableGuide.INSTANCE.getCushions().size();
                for (int nb = 0; nb < cushionSize; nb++) {
                    if (nb != player.getStartPoint().getIndex() && nb != nearBallIndex) {
                        Ball targetBall = TableGuide.INSTANCE.getCushions().get(nb);
                        Intrinsics.checkNotNullExpressionValue(targetBall, "get(...)");
                        float collisionBallTimeSim = sim.timeToCollision(targetBall);
                        if (collisionBallTimeSim < shortest && collisionBallTimeSim > 0.0f && collisionBallTimeSim < bestG) {
                            // A contact with the ball at getNextPlayer on a table size of 4 ends
                            // the trace after this step.
                            if (GameState.INSTANCE.getTableSize() == 4 && nb == player.getNextPlayer()) {
                                step = 2000.0f;
                                gapCheck = true;
                            }
                            if (!draw3) {
                                vb.setX(targetBall.getX());
                                vb.setY(targetBall.getY());
                                prevX = sim.getX();
                                prevY = sim.getY();
                                nearBallIndex = nb;
                                draw3 = true;
                            } else {
                                vb.setX(targetBall.getX());
                                vb.setY(targetBall.getY());
                                prevX = sim.getX();
                                prevY = sim.getY();
                                step = 2000.0f;
                            }
                            collTypeSim = TargetType.CIRCLE;
                            nextBall = vb;
                            if (!gapCheck) {
                                step = 0.0f;
                                gapCheck = true;
                            }
                            drawBall = true;
                            shortest = collisionBallTimeSim;
                        }
                    }
                }
                float gap2 = Math.min(shortest, bestG);
                sim.advance(gap2);
                if (drawCushion && !cushionPointSet) {
                    collCushion.x = sim.getX();
                    collCushion.y = sim.getY();
                    cushionPointSet = true;
                }
                if (drawBall && !ballPointSet) {
                    collBall.x = sim.getX();
                    collBall.y = sim.getY();
                    ballPointSet = true;
                }
                switch (collTypeSim) {
                    case LINE_LEFT:
                    case LINE_RIGHT:
                    case LINE_TOP:
                    case LINE_BOTTOM:
                        nextBall.simulateStep(shortest);
                        break;
                    case CIRCLE:
                        if (draw3) {
                            sim.collideSimple(nextBall);
                            break;
                        }
                        sim.collideWith(nextBall);
                        break;
                    default:
                        gap2 = bestG;
                        break;
                }
                shortest = bestG - gap2;
            }
            sim.update();
            if (drawCushion) {
                canvas.drawLine(prevX, prevY, collCushion.x, collCushion.y, ghostPaint);
                prevX = collCushion.x;
                prevY = collCushion.y;
                drawCushion = false;
            }
            if (drawBall) {
                canvas.drawLine(prevX, prevY, collBall.x, collBall.y, ghostPaint);
                prevX = collBall.x;
                prevY = collBall.y;
            }
            canvas.drawLine(prevX, prevY, sim.getX(), sim.getY(), ghostPaint);
            prevX = sim.getX();
            prevY = sim.getY();
            if (drawBall) {
                canvas.drawCircle(collBall.x, collBall.y, sim.getRadius(), ghostPaint);
                drawBall = false;
            }
            // Stops once both velocity components are exactly zero.
            if (Math.abs(sim.getVelocity().getX()) + Math.abs(sim.getVelocity().getY()) == 0.0f) {
                break;
            }
        }
    }
}
