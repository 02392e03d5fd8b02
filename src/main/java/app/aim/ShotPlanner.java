/*
 * Plans and checks a computer player's cue shot by stepping a copy of the cue ball through the
 * table and recording what it meets into the given Shot. The three single-ball traces
 * (simulateSolidFirstShot, simulateShotPath, simulateFullShot) share one pattern: up to 1600
 * steps, each splitting one unit of time into sub-steps that advance to the soonest cushion or
 * ball event. deepSearchWithAngle2 repeatedly shifts a best shot's angle, re-runs simulateFullShot
 * on a normalized copy, and accepts a shift only after the isKiss/isFoul multi-ball replays and
 * ShotEvaluator scoring allow it. applyMistake then perturbs angle, tip spin and force by player
 * level. All methods read the ball count from GameState.INSTANCE and ball positions from
 * TableGuide.INSTANCE, and the traces append to the Shot's lists, so callers copy and normalize a
 * shot before tracing it again.
 */
package app.aim;

import app.battle.result.GlobalSettings;
import app.bitmap.RandomUtil;
import billiards.physics.Collision;
import billiards.physics.SpinType;
import billiards.physics.TargetType;
import kotlin.random.Random;
import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * Holds no fields beyond the singleton, so every result depends only on the arguments and on the
 * shared GameState, TableGuide, PowerLevels and AimTables singletons.
 */
public final class ShotPlanner {
    public static final ShotPlanner INSTANCE = new ShotPlanner();

    private ShotPlanner() {
    }

    /**
     * Mutates bestShot in place, adding an angle error, sometimes a spin error, and a random force
     * increase; call it after the shot is chosen, since the simulation results stored in the Shot
     * no longer match once it runs.
     */
    public final void applyMistake(BilliardScene stage, Shot bestShot) {
        float miss;
        // A player whose high run has reached a share of the level gets the full error (miss = 1)
        // instead of a random fraction; integer division applies, so with level 7 on a four-ball
        // table the threshold is 7 / 2 = 3, and with level 7 on a three-ball table it is 7 / 3 =
        // 2.
        if ((GameState.INSTANCE.getTableSize() == 4 && stage.getCurrentPlayer().getHighRun() >= stage.getCurrentPlayer().getShotSettings().getLevel() / 2) || (GameState.INSTANCE.getTableSize() == 3 && stage.getCurrentPlayer().getHighRun() >= stage.getCurrentPlayer().getShotSettings().getLevel() / 3)) {
            miss = 1.0f;
        } else {
            miss = RandomUtil.Companion.getRandom().nextFloat();
        }
        // The base angle error comes from the level and target distance; miss then scales it to
        // between 0 and its full size.
        float angleError = AimTables.INSTANCE.scaleForLevel(stage.getCurrentPlayer().getShotSettings().getLevel(), bestShot.getTargetDistance());
        // The ternary binds after the &&, so a shot with no cushion hits and a rank at or below
        // limit1 takes its sign from the shot's seed (even seed gives a positive error, so the
        // same shot always errs the same way), while every other shot takes a random sign.
        if (bestShot.getCushionHits() == 0 && bestShot.getRank() <= PowerLevels.INSTANCE.getLimit1() ? bestShot.getSeed() % 2 == 0 : RandomUtil.Companion.getRandom().nextBoolean()) {
            angleError *= miss;
        } else {
            angleError *= -miss;
        }
        GlobalSettings.INSTANCE.logInfo("applyMistake.da/unit: " + (angleError / bestShot.getTargetDistance()) + ", miss: " + miss);
        // A spin mistake is skipped for a tip with size at most 1 and x exactly 0; otherwise it
        // happens with chance 1 in difficulty, because nextInt(difficulty) returns 0 for one of
        // difficulty values.
        if (!(bestShot.getTip().getSize() <= 1.0f && bestShot.getTip().getX() == 0.0f) && RandomUtil.Companion.getRandom().nextInt(stage.getCurrentPlayer().getShotSettings().getDifficulty()) == 0) {
            GlobalSettings globalSettings = GlobalSettings.INSTANCE;
            // A tip smaller than 3 is given a random size in [1, 3) before it is rotated, so the
            // rotated offset keeps at least size 1.
            if (bestShot.getTip().getSize() < 3.0f) {
                float nextFloat = RandomUtil.Companion.getRandom().nextFloat();
                bestShot.getTip().setSize((nextFloat * 2.0f) + 1.0f);
                globalSettings.logInfo("applyMistake.mistakeSpinTipSize: " + nextFloat);
            }
            // The rotation shrinks as level rises and is capped at level 10: level 4 gives (10 -
            // 4) * 0.05 + 0.1 = 0.4, and level 10 or more gives 0.1.
            float spinAngleDelta = ((10 - Math.min(10, stage.getCurrentPlayer().getShotSettings().getLevel())) * 0.05f) + 0.1f;
            if (!RandomUtil.Companion.getRandom().nextBoolean()) {
                spinAngleDelta = -spinAngleDelta;
            }
            bestShot.getTip().setAngle(bestShot.getTip().getAngle() + spinAngleDelta);
            // The tip angle is treated as radians, and x and y are rebuilt from it in polar form
            // so they stay consistent with the new angle and size.
            float cos = (float) Math.cos(bestShot.getTip().getAngle());
            float sin = (float) Math.sin(bestShot.getTip().getAngle());
            bestShot.getTip().setX(cos * bestShot.getTip().getSize());
            bestShot.getTip().setY(sin * bestShot.getTip().getSize());
            globalSettings.logInfo("applyMistake.mistakeSpinAngle: " + spinAngleDelta);
        }
        float levelFactor = AimTables.INSTANCE.getLevelFactor(stage.getCurrentPlayer().getShotSettings().getLevel());
        // The force can grow by at most the level factor and never above the player's maximum
        // force.
        float maxPower = Math.min(stage.getCurrentPlayer().getMaxForce(), bestShot.getForce() + levelFactor);
        // The IntRange is inclusive and works in hundredths: force 0.5, level factor 0.2 and max
        // force 1.0 give a pick from 50..70, so the new force is between 0.50 and 0.70.
        int power = RangesKt.random(new IntRange((int) (bestShot.getForce() * 100.0f), (int) (maxPower * 100.0f)), Random.Default);
        bestShot.setAngle(bestShot.getAngle() + angleError);
        bestShot.setForce(power / 100.0f);
    }

    /**
     * Plain Euclidean distance; the order of subtraction does not matter because both differences
     * are squared.
     */
    public final float pointDistance(PointF p1, PointF p2) {
        float dx = p1.x - p2.x;
        float dy = p2.y - p1.y;
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    public final float ballDistance(Ball ball1, Ball ball2) {
        float dx = ball1.getX() - ball2.getX();
        float dy = ball2.getY() - ball1.getY();
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * Returns the straight-line length from the latest recorded collision to the ball, or 0 for an
     * empty list; the traces store this value in each new Collision as the length of the leg just
     * travelled.
     */
    public final float distanceToLastCollision(LinkedList<Collision> collisions, Ball ball) {
        if (collisions.size() == 0) {
            return 0.0f;
        }
        Collision collision = collisions.get(collisions.size() - 1);
        float dx = collision.getX() - ball.getX();
        float dy = collision.getY() - ball.getY();
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    public final float collisionDistance(Collision collision1, Collision collision2) {
        float dx = collision1.getX() - collision2.getX();
        float dy = collision1.getY() - collision2.getY();
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * No side spin gives NoEnglish; otherwise the result of checkCushion at that time picks Minus
     * (true) or Plus (false).
     */
    public final SpinType getEnglishType(Ball ball, float time) {
        return ball.getSpin().getSideSpin() == 0.0f ? SpinType.NoEnglish : ball.checkCushion(time) ? SpinType.Minus : SpinType.Plus;
    }

    /**
     * time must be the exact value of getLimitX() or getLimitY(), since it is matched with float
     * equality; the sign of the velocity on that axis gives the side (negative x is left, positive
     * x is right, negative y is top, positive y is bottom), and zero velocity or no match gives
     * NONE.
     */
    public final TargetType getCushionSide(Ball ball, float time) {
        if (time == ball.getLimitX()) {
            if (ball.getVelocity().getX() < 0.0f) {
                return TargetType.LINE_LEFT;
            }
            if (ball.getVelocity().getX() > 0.0f) {
                return TargetType.LINE_RIGHT;
            }
        } else if (time == ball.getLimitY()) {
            if (ball.getVelocity().getY() < 0.0f) {
                return TargetType.LINE_TOP;
            }
            if (ball.getVelocity().getY() > 0.0f) {
                return TargetType.LINE_BOTTOM;
            }
        }
        return TargetType.NONE;
    }

    /**
     * On a three-ball table this is the distance between the ball at getNextPlayer() and ball 2;
     * on a four-ball table it is the distance between balls 2 and 3; any other ball count gives 0.
     */
    public final float getTargetDistance(PlayerPanel player) {
        float x;
        float y;
        if (GameState.INSTANCE.getTableSize() == 3) {
            x = TableGuide.INSTANCE.getCushions().get(player.getNextPlayer()).getX() - TableGuide.INSTANCE.getCushions().get(2).getX();
            y = TableGuide.INSTANCE.getCushions().get(2).getY() - TableGuide.INSTANCE.getCushions().get(player.getNextPlayer()).getY();
        } else if (GameState.INSTANCE.getTableSize() == 4) {
            x = TableGuide.INSTANCE.getCushions().get(2).getX() - TableGuide.INSTANCE.getCushions().get(3).getX();
            y = TableGuide.INSTANCE.getCushions().get(3).getY() - TableGuide.INSTANCE.getCushions().get(2).getY();
        } else {
            x = 0.0f;
            y = 0.0f;
        }
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * When bit 8 of mask is set, depth becomes 1 whatever was passed; the search then runs with
     * the resulting depth.
     */
    public static void deepSearchWithAngle2$default(ShotPlanner shotPlanner, PlayerPanel player, Shot bestShot, float angleStep, int depth, int mask, Object marker) {
        if ((mask & 8) != 0) {
            depth = 1;
        }
        shotPlanner.deepSearchWithAngle2(player, bestShot, angleStep, depth);
    }

    /**
     * Sorts in place with the highest score first: for each position i, every later shot with a
     * higher score is swapped into i, so i ends up holding the maximum of i..end. Equal scores are
     * never swapped.
     */
    public final void sortShotsByScore(LinkedList<Shot> usefulShots) {
        int size = usefulShots.size();
        for (int i = 0; i < size; i++) {
            int size2 = usefulShots.size();
            for (int j = i; j < size2; j++) {
                if (usefulShots.get(i).getScore() < usefulShots.get(j).getScore()) {
                    Shot shot = usefulShots.get(j);
                    usefulShots.set(j, usefulShots.get(i));
                    usefulShots.set(i, shot);
                }
            }
        }
    }

    // Traces only the cue ball against the resting balls; returns false when the shot is rejected.
    public final boolean simulateSolidFirstShot(PlayerPanel player, Shot shot) {
        // The trace moves a copy made with withIndex, so the player's start point is not moved by
        // the simulation.
        Ball cue = player.getStartPoint().withIndex(GameState.INSTANCE.getTableSize());
        cue.strike(shot.getTip(), shot.getAngle(), shot.getForce(), shot.getSpeedScale());
        // Each trace begins with a CUE collision at the start position with leg length 0 and the
        // starting heading in degrees, so distanceToLastCollision always has a previous point.
        shot.getCollisions().add(new Collision(TargetType.CUE, cue.getX(), cue.getY(), SpinType.Unknown, 0.0f, (float) Math.toDegrees(cue.getVelocity().getAngle())));
        int lastHit = -1;
        boolean firstHit = false;
        // Setting step to 1600 anywhere inside the loop ends the trace after the current step;
        // shot.step records the step of the second ball contact.
        for (int step = 0; step < 1600; step++) {
            float remaining = 1.0f;
            Ball target = cue;
            float earliest = 1.0f;
            motion:
            while (remaining > 0.0f) {
                TargetType targetType = TargetType.NONE;
                float collideWithRect = cue.collideWithRect(TableGuide.INSTANCE);
                if (collideWithRect < earliest && collideWithRect < remaining) {
                    targetType = getCushionSide(cue, collideWithRect);
                    // Before the first cushion contact, a cue ball that is still near its start
                    // point is rejected.
                    if (shot.getCushionContacts().size() == 0) {
                        float distance = ballDistance(player.getStartPoint(), cue);
                        // The tolerance is one radius on a four-ball table for a human player
                        // outside training mode, and two radii on a three-ball table, for an AI
                        // player, or in training mode.
                        if (GameState.INSTANCE.getTableSize() != 3 && !player.isAi() && !GameState.INSTANCE.isTrainingMode()) {
                            if (distance < player.getStartPoint().getRadius()) {
                                return false;
                            }
                        } else if (distance < player.getStartPoint().getRadius() * 2) {
                            return false;
                        }
                    }
                    earliest = collideWithRect;
                }
                int tableSize = GameState.INSTANCE.getTableSize();
                for (int i = 0; i < tableSize; i++) {
                    // The ball the cue started from and the ball just hit are skipped, so the cue
                    // ball does not collide again with a ball it is touching.
                    if (i == player.getStartPoint().getIndex() || i == lastHit) {
                        continue;
                    }
                    Ball ball = TableGuide.INSTANCE.getCushions().get(i);
                    float timeToCollision = cue.timeToCollision(ball);
                    if (!(timeToCollision < earliest) || !(timeToCollision > 0.0f) || !(timeToCollision < remaining)) {
                        continue;
                    }
                    // This trace only accepts cushion-first shots: a ball reached before any
                    // cushion records that ball as the aim target and rejects the shot.
                    if (shot.getCushionHits() == 0) {
                        shot.getAimTarget().setIndex(i);
                        return false;
                    }
                    // On a four-ball table, touching the ball at getNextPlayer() marks the shot as
                    // a foul and rejects it.
                    if (GameState.INSTANCE.getTableSize() == 4 && i == player.getNextPlayer()) {
                        shot.setFoul(true);
                        return false;
                    }
                    // Every ball contact is appended to getPocketed(), which the cushion case uses
                    // to tell cushions before the first ball from cushions after it.
                    shot.getPocketed().add(Integer.valueOf(i));
                    targetType = TargetType.CIRCLE;
                    // The first ball met becomes the aim target; firstHit is set during this same
                    // scan, so a ball later in index order that would be met even sooner is
                    // handled as the second contact.
                    if (!firstHit) {
                        shot.getAimTarget().setIndex(i);
                        if (GameState.INSTANCE.getTableSize() == 3 || player.isAi()) {
                            float lastDistance = distanceToLastCollision(shot.getCollisions(), cue);
                            // With exactly one cushion before the hit and a long final leg, the
                            // trace ends at this first contact; for example, difficulty 6 needs a
                            // leg longer than radius * (6 / 3 + 2) = 4 radii.
                            if (shot.getCushionsBeforeHit() == 1 && lastDistance > player.getStartPoint().getRadius() * (player.getShotSettings().getDifficulty() / 3 + 2)) {
                                lastHit = i;
                                target = ball;
                                earliest = timeToCollision;
                                step = 1600;
                                firstHit = true;
                                break;
                            }
                        }
                        // The scan continues with earliest lowered to this contact, so only a ball
                        // met even sooner can replace it.
                        lastHit = i;
                        target = ball;
                        earliest = timeToCollision;
                        firstHit = true;
                        continue;
                    }
                    // A second ball contact records the step and ends the trace once this sub-step
                    // is resolved.
                    shot.setStep(step);
                    target = ball;
                    earliest = timeToCollision;
                    step = 1600;
                    break;
                }
                // The cue moves only up to the chosen event, or through the whole remaining time
                // when no event was found.
                float min = Math.min(earliest, remaining);
                cue.move(min);
                switch (targetType) {
                    case LINE_LEFT:
                    case LINE_RIGHT:
                    case LINE_TOP:
                    case LINE_BOTTOM: {
                        // Cushions before any ball contact count as cushion hits; cushions after
                        // the first ball contact count toward getBallHits().
                        if (shot.getPocketed().size() == 0) {
                            shot.setCushionHits(shot.getCushionHits() + 1);
                        } else {
                            shot.setBallHits(shot.getBallHits() + 1);
                        }
                        Collision collision = new Collision(targetType, cue.getX(), cue.getY(), getEnglishType(cue, earliest), distanceToLastCollision(shot.getCollisions(), cue), (float) Math.toDegrees(cue.getVelocity().getAngle()));
                        shot.getCollisions().add(collision);
                        shot.getCushionContacts().add(collision);
                        // The trace stops early once three cushion or ball-hit counts are reached
                        // while getBalance() is -3.
                        if (shot.getCushionHits() + shot.getBallHits() == 3 && shot.getBalance() == -3) {
                            step = 1600;
                            break motion;
                        }
                        // After the first cushion contact, a turn larger than 0.5 rejects the shot
                        // when the English is Minus, or when it is Plus and the contact's
                        // getSpeed() exceeds the table width.
                        float simulateStep = cue.simulateStep(earliest);
                        if (shot.getCushionContacts().size() == 1 && Math.abs(simulateStep) > 0.5f) {
                            Collision first = shot.getCushionContacts().getFirst();
                            if (first.getSpinType() == SpinType.Plus && first.getSpeed() > TableGuide.INSTANCE.width()) {
                                return false;
                            }
                            if (first.getSpinType() == SpinType.Minus) {
                                return false;
                            }
                        }
                        break;
                    }
                    case CIRCLE: {
                        // Ball contacts label the spin by the sign of side spin (negative is Left,
                        // positive is Right) rather than by getEnglishType.
                        SpinType spinType = cue.getSpin().getSideSpin() < 0.0f ? SpinType.Left
                                : cue.getSpin().getSideSpin() > 0.0f ? SpinType.Right : SpinType.NoEnglish;
                        Collision collision = new Collision(targetType, cue.getX(), cue.getY(), spinType, distanceToLastCollision(shot.getCollisions(), cue), (float) Math.toDegrees(cue.getVelocity().getAngle()));
                        shot.getCollisions().add(collision);
                        shot.getBallContacts().add(collision);
                        // When step was set to 1600, this is the final contact, so its
                        // collideSimple result becomes the thickness; an earlier contact only sets
                        // the secondary thickness.
                        if (step == 1600) {
                            shot.setThickness(cue.collideSimple(target));
                            break motion;
                        }
                        shot.setSecondaryThickness(cue.collideSimple(target));
                        break;
                    }
                    // No event in this sub-step: consuming all remaining time makes remaining 0
                    // and ends the sub-step loop.
                    default:
                        min = remaining;
                        break;
                }
                // The leftover time becomes both the new limit and the new earliest, so the next
                // search accepts only events inside what is left.
                earliest = remaining - min;
                remaining = earliest;
            }
            cue.update();
            // On a four-ball table the cue counts as stopped at power max(0.002, force * 0.01) or
            // below (force 0.5 gives 0.005, force 0.1 gives 0.002); on a three-ball table the
            // limit is 0.01; other ball counts stop only when isMoving() is false.
            if ((GameState.INSTANCE.getTableSize() == 4 ? cue.getPower() <= Math.max(0.002f, shot.getForce() * 0.01f) : GameState.INSTANCE.getTableSize() == 3 && cue.getPower() <= 0.01f)
                    || !cue.isMoving()) {
                return true;
            }
        }
        // A shot that exhausts all 1600 steps without being rejected is accepted.
        return true;
    }

    // Traces the cue ball up to its object-ball contacts; reaching a cushion ends the trace.
    public final void simulateShotPath(PlayerPanel player, Shot shot) {
        // Uses the same setup as the other traces, but only ball contacts and the rank cut-offs
        // below shape the result.
        Ball cue = player.getStartPoint().withIndex(GameState.INSTANCE.getTableSize());
        cue.strike(shot.getTip(), shot.getAngle(), shot.getForce(), shot.getSpeedScale());
        shot.getCollisions().add(new Collision(TargetType.CUE, cue.getX(), cue.getY(), SpinType.Unknown, 0.0f, (float) Math.toDegrees(cue.getVelocity().getAngle())));
        int lastHit = -1;
        boolean firstHit = false;
        for (int step = 0; step < 1600; step++) {
            float remaining = 1.0f;
            Ball target = cue;
            float earliest = 1.0f;
            while (remaining > 0.0f) {
                TargetType targetType = TargetType.NONE;
                float collideWithRect = cue.collideWithRect(TableGuide.INSTANCE);
                // Any cushion ends this trace, and it is counted as a cushion hit only when no
                // ball has been hit yet.
                if (collideWithRect < earliest && collideWithRect < remaining) {
                    if (lastHit == -1) {
                        shot.setCushionHits(shot.getCushionHits() + 1);
                    }
                    return;
                }
                int tableSize = GameState.INSTANCE.getTableSize();
                for (int i = 0; i < tableSize; i++) {
                    if (i != player.getStartPoint().getIndex() && i != lastHit) {
                        Ball ball = TableGuide.INSTANCE.getCushions().get(i);
                        float timeToCollision = cue.timeToCollision(ball);
                        if (timeToCollision < earliest && timeToCollision > 0.0f && timeToCollision < remaining) {
                            // A foul on a four-ball table sets the flag and ends the trace without
                            // recording a contact, because targetType stays NONE.
                            if (GameState.INSTANCE.getTableSize() == 4 && i == player.getNextPlayer()) {
                                shot.setFoul(true);
                            } else {
                                targetType = TargetType.CIRCLE;
                                shot.getPocketed().add(Integer.valueOf(i));
                                // A first contact with the planned aim target keeps scanning, so
                                // only a sooner ball can take its place, and the trace goes on
                                // toward a second contact.
                                if (!firstHit) {
                                    int aimIndex = shot.getAimTarget().getIndex();
                                    earliest = timeToCollision;
                                    if (aimIndex == i) {
                                        lastHit = i;
                                        target = ball;
                                        firstHit = true;
                                        continue;
                                    }
                                    // A first contact with any other ball falls through to the
                                    // step = 1600 below, so the trace ends at that contact.
                                    lastHit = i;
                                    target = ball;
                                    firstHit = true;
                                } else {
                                    // A second ball contact stores the step at which it happened,
                                    // which isKiss later uses as its step limit.
                                    shot.setStep(step);
                                    earliest = timeToCollision;
                                    target = ball;
                                }
                            }
                            // Reached for fouls, for a first contact that is not the aim target,
                            // and for second contacts; each of these ends the trace after this
                            // sub-step.
                            step = 1600;
                            break;
                        }
                    }
                }
                float min = Math.min(earliest, remaining);
                cue.move(min);
                switch (targetType) {
                    case CIRCLE: {
                        SpinType spinType = cue.getSpin().getSideSpin() < 0.0f ? SpinType.Left
                                : cue.getSpin().getSideSpin() > 0.0f ? SpinType.Right : SpinType.NoEnglish;
                        Collision collision = new Collision(targetType, cue.getX(), cue.getY(), spinType, distanceToLastCollision(shot.getCollisions(), cue), (float) Math.toDegrees(cue.getVelocity().getAngle()));
                        shot.getCollisions().add(collision);
                        shot.getBallContacts().add(collision);
                        // The final contact sets thickness and returns at once; there is no cue
                        // update after it.
                        if (step == 1600) {
                            shot.setThickness(cue.collideSimple(target));
                            return;
                        }
                        // After the aim ball is hit, the trace stops early (thickness stays unset)
                        // when the shot's rank is too high for the contact or distance: a
                        // secondary thickness under 1.5 power scales needs rank below limit2, and
                        // under 2 scales needs rank below limit4.
                        shot.setSecondaryThickness(cue.collideSimple(target));
                        float secondaryThickness = shot.getSecondaryThickness();
                        if (secondaryThickness < GameState.INSTANCE.getPowerScale() * 1.5f) {
                            if (PowerLevels.INSTANCE.getLimit2() <= shot.getRank()) {
                                return;
                            }
                        } else if (shot.getSecondaryThickness() < GameState.INSTANCE.getPowerScale() * 2.0f && PowerLevels.INSTANCE.getLimit4() <= shot.getRank()) {
                            return;
                        }
                        // The aim distance then picks one band and its limit: under 1.5 scales
                        // uses limit1, under 2 uses limit3, under 3 uses limit4, and anything
                        // farther uses farLimit. For example, 2.5 scales needs a rank below limit4
                        // to keep tracing.
                        if (shot.getAimTarget().getDistance() < GameState.INSTANCE.getPowerScale() * 1.5f) {
                            if (PowerLevels.INSTANCE.getLimit1() <= shot.getRank()) {
                                return;
                            }
                            break;
                        }
                        if (shot.getAimTarget().getDistance() < GameState.INSTANCE.getPowerScale() * 2.0f) {
                            if (PowerLevels.INSTANCE.getLimit3() <= shot.getRank()) {
                                return;
                            }
                            break;
                        }
                        if (shot.getAimTarget().getDistance() < GameState.INSTANCE.getPowerScale() * 3.0f) {
                            if (PowerLevels.INSTANCE.getLimit4() <= shot.getRank()) {
                                return;
                            }
                            break;
                        }
                        if (PowerLevels.INSTANCE.getFarLimit() <= shot.getRank()) {
                            return;
                        }
                        break;
                    }
                    default:
                        min = remaining;
                        break;
                }
                // The unspent time carries into the next pass and also caps which event it can
                // accept.
                remaining -= min;
                earliest = remaining;
            }
            cue.update();
            // Only the four-ball table uses a power threshold here; otherwise the trace ends when
            // the cue has no velocity.
            if (GameState.INSTANCE.getTableSize() == 4 && cue.getPower() <= Math.max(0.002f, shot.getForce() * 0.01f) || !cue.hasVelocity()) {
                break;
            }
        }
    }

    // Traces the cue ball over cushions and balls, recording collisions, contacts and thickness.
    public final void simulateFullShot(PlayerPanel player, Shot shot) {
        Ball cue = player.getStartPoint().withIndex(GameState.INSTANCE.getTableSize());
        cue.strike(shot.getTip(), shot.getAngle(), shot.getForce(), shot.getSpeedScale());
        shot.getCollisions().add(new Collision(TargetType.CUE, cue.getX(), cue.getY(), SpinType.Unknown, 0.0f, (float) Math.toDegrees(cue.getVelocity().getAngle())));
        int lastHit = -1;
        boolean firstHit = false;
        for (int step = 0; step < 1600; step++) {
            float remaining = 1.0f;
            Ball target = cue;
            float earliest = 1.0f;
            motion:
            while (remaining > 0.0f) {
                TargetType targetType = TargetType.NONE;
                float collideWithRect = cue.collideWithRect(TableGuide.INSTANCE);
                // This trace only continues for ball-first shots: a cushion reached before any
                // ball counts one cushion hit and ends the trace.
                if (collideWithRect < earliest && collideWithRect < remaining) {
                    if (lastHit == -1) {
                        shot.setCushionHits(shot.getCushionHits() + 1);
                        return;
                    }
                    targetType = getCushionSide(cue, collideWithRect);
                    earliest = collideWithRect;
                }
                int tableSize = GameState.INSTANCE.getTableSize();
                for (int i = 0; i < tableSize; i++) {
                    if (i == player.getStartPoint().getIndex() || i == lastHit) {
                        continue;
                    }
                    Ball ball = TableGuide.INSTANCE.getCushions().get(i);
                    float timeToCollision = cue.timeToCollision(ball);
                    if (!(timeToCollision < earliest) || !(timeToCollision > 0.0f) || !(timeToCollision < remaining)) {
                        continue;
                    }
                    // A foul sets the flag and ends the trace after this sub-step, while any
                    // cushion event already found still gets resolved in the switch.
                    if (GameState.INSTANCE.getTableSize() == 4 && i == player.getNextPlayer()) {
                        shot.setFoul(true);
                        step = 1600;
                    } else {
                        targetType = TargetType.CIRCLE;
                        shot.getPocketed().add(Integer.valueOf(i));
                        if (!firstHit) {
                            // The aim target counts as a proper first contact on a four-ball
                            // table, or on a three-ball table once step reaches 12 - level; for
                            // example, level 8 requires step 4 or later. An earlier or different
                            // first ball ends the trace at that contact.
                            if (shot.getAimTarget().getIndex() == i && (GameState.INSTANCE.getTableSize() == 4 || step >= 12 - player.getShotSettings().getLevel())) {
                                earliest = timeToCollision;
                                lastHit = i;
                                target = ball;
                                firstHit = true;
                                continue;
                            }
                            earliest = timeToCollision;
                            lastHit = i;
                            target = ball;
                            step = 1600;
                            firstHit = true;
                        } else {
                            // A second ball contact records its step and ends the trace.
                            shot.setStep(step);
                            earliest = timeToCollision;
                            target = ball;
                            step = 1600;
                        }
                    }
                    break;
                }
                float min = Math.min(earliest, remaining);
                cue.move(min);
                switch (targetType) {
                    case LINE_LEFT:
                    case LINE_RIGHT:
                    case LINE_TOP:
                    case LINE_BOTTOM: {
                        // Cushions after the first ball count toward getBallHits() only while the
                        // scoring contacts are incomplete: on three balls until both the ball at
                        // getNextPlayer() and ball 2 are touched; on four balls while the ball at
                        // getNextPlayer() is untouched and balls 2 and 3 are not both touched.
                        int tableSize2 = GameState.INSTANCE.getTableSize();
                        if (tableSize2 != 3) {
                            if (tableSize2 == 4 && !shot.hasContacted(player.getNextPlayer()) && (!shot.hasContacted(2) || !shot.hasContacted(3))) {
                                shot.setBallHits(shot.getBallHits() + 1);
                            }
                        } else if (!shot.hasContacted(player.getNextPlayer()) || !shot.hasContacted(2)) {
                            shot.setBallHits(shot.getBallHits() + 1);
                        }
                        Collision collision = new Collision(targetType, cue.getX(), cue.getY(), getEnglishType(cue, earliest), distanceToLastCollision(shot.getCollisions(), cue), (float) Math.toDegrees(cue.getVelocity().getAngle()));
                        shot.getCollisions().add(collision);
                        shot.getCushionContacts().add(collision);
                        // The trace stops early when two such hits are reached with getBalance()
                        // -2 and the rank is below the level limit.
                        if (shot.getBallHits() == 2 && shot.getBalance() == -2 && shot.getRank() < PowerLevels.INSTANCE.getLevelLimit()) {
                            step = 1600;
                            break motion;
                        }
                        cue.simulateStep(earliest);
                        break;
                    }
                    case CIRCLE: {
                        SpinType spinType = cue.getSpin().getSideSpin() < 0.0f ? SpinType.Left
                                : cue.getSpin().getSideSpin() > 0.0f ? SpinType.Right : SpinType.NoEnglish;
                        Collision collision = new Collision(targetType, cue.getX(), cue.getY(), spinType, distanceToLastCollision(shot.getCollisions(), cue), (float) Math.toDegrees(cue.getVelocity().getAngle()));
                        shot.getCollisions().add(collision);
                        shot.getBallContacts().add(collision);
                        // As in the other traces, the final contact fixes the thickness and
                        // returns, and an earlier contact fills only the secondary thickness.
                        if (step == 1600) {
                            shot.setThickness(cue.collideSimple(target));
                            return;
                        }
                        shot.setSecondaryThickness(cue.collideSimple(target));
                        break;
                    }
                    default:
                        min = remaining;
                        break;
                }
                earliest = remaining - min;
                remaining = earliest;
            }
            cue.update();
            // Uses the same stop rule as simulateSolidFirstShot.
            if ((GameState.INSTANCE.getTableSize() == 4 ? cue.getPower() <= Math.max(0.002f, shot.getForce() * 0.01f) : GameState.INSTANCE.getTableSize() == 3 && cue.getPower() <= 0.01f)
                    || !cue.isMoving()) {
                return;
            }
        }
    }

    /**
     * Returns a signed angle step whose sign points the way that thickened the final contact, in
     * the form deepSearchWithAngle2 takes as angleStep.
     */
    public final float getAngleFactor(PlayerPanel player, Shot bestShot) {
        Shot shot = new Shot(TableGuide.INSTANCE.getCushions());
        shot.copyFrom(bestShot, false);
        shot.normalize();
        // The trial shift is 0.3 of the narrow tolerance for the table diagonal, tried in the
        // positive direction on a normalized copy, so bestShot itself is not changed.
        float narrowTolerance = AimTables.INSTANCE.getNarrowTolerance(TableGuide.INSTANCE.getDiagonal()) * 0.3f;
        shot.setAngle(shot.getAngle() + narrowTolerance);
        simulateFullShot(player, shot);
        // If the positive shift made the contact thicker, the positive step is returned; otherwise
        // the same magnitude is returned negated, including when the thickness is equal.
        if (bestShot.getThickness() < shot.getThickness()) {
            GlobalSettings.INSTANCE.logInfo("getAngleFactor.right: " + narrowTolerance);
        } else {
            GlobalSettings.INSTANCE.logInfo("getAngleFactor.left: " + narrowTolerance);
            narrowTolerance = -narrowTolerance;
        }
        return narrowTolerance;
    }

    // Replays the shot with copies of all balls; true once the cue ball and the ball at getNextPlayer() meet.
    public final boolean isFoul(PlayerPanel player, Shot shot) {
        // Builds fresh balls at the table positions with the start point's radius, so the replay
        // never moves the balls that TableGuide holds.
        ArrayList<Ball> balls = new ArrayList<>();
        int tableSize = GameState.INSTANCE.getTableSize();
        for (int i = 0; i < tableSize; i++) {
            Ball ball = new Ball(i, TableGuide.INSTANCE.getCushions().get(i).getX(), TableGuide.INSTANCE.getCushions().get(i).getY(), player.getStartPoint().getRadius());
            ball.setFillColor(Ball.INSTANCE.getColors().get(i).intValue());
            balls.add(ball);
        }
        // Only the ball at the start point's index is struck; the others move only when hit.
        balls.get(player.getStartPoint().getIndex()).strike(shot.getTip(), shot.getAngle(), shot.getForce(), shot.getSpeedScale());
        // Allows up to 3200 steps, twice the single-ball traces, because every ball can keep
        // moving after collisions.
        for (int step = 0; step < 3200; step++) {
            // mover and other start as ball 0 only as placeholders; they are used only after an
            // event sets them.
            Ball mover = balls.get(0);
            Ball other = balls.get(0);
            float earliest = 1.0f;
            for (float remaining = 1.0f; remaining > 0.0f; remaining = earliest) {
                TargetType targetType = TargetType.NONE;
                int tableSize2 = GameState.INSTANCE.getTableSize();
                for (int i = 0; i < tableSize2; i++) {
                    Ball ball = balls.get(i);
                    float collideWithRect = ball.collideWithRect(TableGuide.INSTANCE);
                    // Scans every ball for its soonest cushion time and keeps the earliest one
                    // within the remaining time.
                    if (collideWithRect < earliest && collideWithRect < remaining) {
                        targetType = getCushionSide(ball, collideWithRect);
                        mover = ball;
                        earliest = collideWithRect;
                    }
                }
                int tableSize3 = GameState.INSTANCE.getTableSize();
                for (int i = 0; i < tableSize3; i++) {
                    Ball ball = balls.get(i);
                    int tableSize4 = GameState.INSTANCE.getTableSize();
                    for (int j = i + 1; j < tableSize4; j++) {
                        Ball ball2 = balls.get(j);
                        float timeToCollision = ball.timeToCollision(ball2);
                        if (timeToCollision < earliest && timeToCollision > 0.0f && timeToCollision < remaining) {
                            targetType = TargetType.CIRCLE;
                            // The replay returns true as soon as the cue and the ball at
                            // getNextPlayer() qualify as the soonest pair found so far in this
                            // scan, in either index order.
                            if (player.getStartPoint().getIndex() == i) {
                                if (j == player.getNextPlayer()) {
                                    return true;
                                }
                            } else if (player.getStartPoint().getIndex() == j && i == player.getNextPlayer()) {
                                return true;
                            }
                            other = ball2;
                            mover = ball;
                            earliest = timeToCollision;
                        }
                    }
                }
                float min = Math.min(earliest, remaining);
                int tableSize5 = GameState.INSTANCE.getTableSize();
                for (int i = 0; i < tableSize5; i++) {
                    // All balls advance together by the same time, so positions stay in step
                    // before the single event is resolved.
                    balls.get(i).advance(min);
                }
                switch (targetType) {
                    case LINE_LEFT:
                    case LINE_RIGHT:
                    case LINE_TOP:
                    case LINE_BOTTOM:
                        // Only one event is resolved per sub-step: a cushion bounce for mover, or
                        // a two-ball collision between mover and other.
                        mover.simulateStep(earliest);
                        break;
                    case CIRCLE:
                        mover.collideWith(other);
                        break;
                    default:
                        min = remaining;
                        break;
                }
                // The for header copies this leftover into remaining, so the sub-step loop ends
                // once no time is left.
                earliest = remaining - min;
            }
            int tableSize6 = GameState.INSTANCE.getTableSize();
            int stopped = 0;
            for (int i = 0; i < tableSize6; i++) {
                balls.get(i).update();
                if (!balls.get(i).isMoving()) {
                    stopped++;
                }
            }
            // The replay ends once every ball reports it is not moving; reaching the step limit
            // also gives false.
            if (stopped == GameState.INSTANCE.getTableSize()) {
                break;
            }
        }
        return false;
    }

    // Replays the shot with copies of all balls and checks each collision against the balls already hit.
    public final boolean isKiss(PlayerPanel player, Shot shot) {
        ArrayList<Ball> balls = new ArrayList<>();
        int tableSize = GameState.INSTANCE.getTableSize();
        for (int i = 0; i < tableSize; i++) {
            Ball ball = new Ball(i, TableGuide.INSTANCE.getCushions().get(i).getX(), TableGuide.INSTANCE.getCushions().get(i).getY(), player.getStartPoint().getRadius());
            ball.setFillColor(Ball.INSTANCE.getColors().get(i).intValue());
            balls.add(ball);
        }
        balls.get(player.getStartPoint().getIndex()).strike(shot.getTip(), shot.getAngle(), shot.getForce(), shot.getSpeedScale());
        // hitFlags[k] records that the cue ball has touched ball k.
        boolean[] hitFlags = new boolean[GameState.INSTANCE.getTableSize()];
        // The replay stops at the step of the planned second contact, so later motion is ignored,
        // and a shot whose step is 0 runs no steps and returns false.
        int maxSteps = shot.getStep();
        for (int step = 0; step < maxSteps; step++) {
            Ball mover = balls.get(0);
            Ball other = balls.get(0);
            float earliest = 1.0f;
            for (float remaining = 1.0f; remaining > 0.0f; remaining = earliest) {
                TargetType targetType = TargetType.NONE;
                int tableSize2 = GameState.INSTANCE.getTableSize();
                for (int i = 0; i < tableSize2; i++) {
                    Ball ball = balls.get(i);
                    float collideWithRect = ball.collideWithRect(TableGuide.INSTANCE);
                    if (collideWithRect < earliest && collideWithRect < remaining) {
                        targetType = getCushionSide(ball, collideWithRect);
                        earliest = collideWithRect;
                        mover = ball;
                    }
                }
                int tableSize3 = GameState.INSTANCE.getTableSize();
                for (int i = 0; i < tableSize3; i++) {
                    Ball ball = balls.get(i);
                    int tableSize4 = GameState.INSTANCE.getTableSize();
                    for (int j = i + 1; j < tableSize4; j++) {
                        Ball ball2 = balls.get(j);
                        float timeToCollision = ball.timeToCollision(ball2);
                        if (timeToCollision < earliest && timeToCollision > 0.0f && timeToCollision < remaining) {
                            targetType = TargetType.CIRCLE;
                            // The cue as the lower index meets ball j: touching an already touched
                            // ball again counts as a kiss while the scoring contacts are
                            // incomplete.
                            if (player.getStartPoint().getIndex() == i) {
                                if (GameState.INSTANCE.getTableSize() == 4) {
                                    // On four balls, this requires j > 1, the ball at
                                    // getNextPlayer() untouched, and balls 2 and 3 not both
                                    // touched.
                                    if (hitFlags[j] && (j > 1 && !hitFlags[player.getNextPlayer()] && (!hitFlags[2] || !hitFlags[3]))) {
                                        return true;
                                    }
                                } else if (GameState.INSTANCE.getTableSize() == 3 && (!hitFlags[player.getNextPlayer()] || !hitFlags[2]) && hitFlags[j]) {
                                    return true;
                                }
                                hitFlags[j] = true;
                            } else if (player.getStartPoint().getIndex() == j) {
                                if (GameState.INSTANCE.getTableSize() == 3 && hitFlags[i] && !hitFlags[2]) {
                                    return true;
                                }
                                hitFlags[i] = true;
                            } else if (player.getStartPoint().getIndex() != i) {
                                if (GameState.INSTANCE.getTableSize() == 4) {
                                    if (i == player.getNextPlayer()) {
                                        if (!hitFlags[player.getNextPlayer()] && !hitFlags[j]) {
                                            return true;
                                        }
                                    } else if (i == 2 && j == 3 && !hitFlags[player.getNextPlayer()] && (!hitFlags[2] || !hitFlags[3])) {
                                        return true;
                                    }
                                } else if (GameState.INSTANCE.getTableSize() == 3 && (!hitFlags[player.getNextPlayer()] || !hitFlags[2])) {
                                    return true;
                                }
                            }
                            other = ball2;
                            mover = ball;
                            earliest = timeToCollision;
                        }
                    }
                }
                float min = Math.min(earliest, remaining);
                int tableSize5 = GameState.INSTANCE.getTableSize();
                for (int i = 0; i < tableSize5; i++) {
                    balls.get(i).advance(min);
                }
                switch (targetType) {
                    case LINE_LEFT:
                    case LINE_RIGHT:
                    case LINE_TOP:
                    case LINE_BOTTOM:
                        mover.simulateStep(earliest);
                        break;
                    case CIRCLE:
                        mover.collideWith(other);
                        break;
                    default:
                        min = remaining;
                        break;
                }
                earliest = remaining - min;
            }
            int tableSize6 = GameState.INSTANCE.getTableSize();
            int stopped = 0;
            for (int i = 0; i < tableSize6; i++) {
                balls.get(i).update();
                if (!balls.get(i).isMoving()) {
                    stopped++;
                }
            }
            if (stopped == GameState.INSTANCE.getTableSize()) {
                break;
            }
        }
        return false;
    }

    // Shifts the angle by angleStep again and again while the shifted shot stays valid and thicker, up to depth 10.
    public final void deepSearchWithAngle2(PlayerPanel player, Shot bestShot, float angleStep, int depth) {
        // The recursion stops at depth 10 or when the contact is already thick enough; with the
        // default depth of 1 that allows at most nine accepted shifts.
        if (depth >= 10 || bestShot.getThickness() >= PowerLevels.INSTANCE.getThicknessLimit()) {
            GlobalSettings.INSTANCE.logInfo("deepSearchWithAngle.thickness2(" + depth + "): " + bestShot.getThickness());
            return;
        }
        // Each try shifts a normalized copy by one more angleStep from bestShot's current angle,
        // so accepted shifts accumulate.
        Shot shot = new Shot(TableGuide.INSTANCE.getCushions());
        shot.copyFrom(bestShot, false);
        shot.normalize();
        shot.setAngle(shot.getAngle() + angleStep);
        simulateFullShot(player, shot);
        // A shift is considered only if it makes the final contact thicker; otherwise the search
        // stops with bestShot unchanged.
        if (bestShot.getThickness() < shot.getThickness()) {
            if (GameState.INSTANCE.getTableSize() == 3) {
                // On three balls, the shifted shot needs at least three counted hits and contact
                // with both the ball at getNextPlayer() and ball 2.
                if (shot.getBallHits() + shot.getCushionHits() >= 3 && shot.hasContacted(player.getNextPlayer()) && shot.hasContacted(2)) {
                    // The kiss replay runs only when getMp() is at least 250.
                    if (player.getShotSettings().getMp() >= 250 && isKiss(player, shot)) {
                        // Past the first level, the previous accepted shift is undone in the angle
                        // only; the thickness and score from that shift stay on bestShot.
                        if (depth > 1) {
                            bestShot.setAngle(bestShot.getAngle() - angleStep);
                        }
                        GlobalSettings.INSTANCE.logInfo("deepSearchWithAngle(" + depth + "): kiss ball");
                        return;
                    }
                    // The last two recorded collisions must be at least a ball radius apart; fewer
                    // than two collisions ends the search through the caught exception.
                    try {
                        Collision collision = shot.getCollisions().get(shot.getCollisions().size() - 2);
                        Collision collision2 = shot.getCollisions().get(shot.getCollisions().size() - 1);
                        if (collisionDistance(collision, collision2) < player.getStartPoint().getRadius()) {
                            GlobalSettings.INSTANCE.logInfo("deepSearchWithAngle(" + depth + "): thickness2 is too close to the cushion.");
                            return;
                        }
                    } catch (IndexOutOfBoundsException e) {
                        GlobalSettings.INSTANCE.logInfo("deepSearchWithAngle.error: " + e);
                        return;
                    }
                    float evaluateShot = ShotEvaluator.INSTANCE.evaluateShot(shot, player.getShotSettings().getLevel());
                    // A score drop of up to 10 is tolerated: best 50 and new 41 pass (51 is not
                    // below 50), while new 39 fails (49 < 50).
                    if (((float) 10) + evaluateShot < bestShot.getScore()) {
                        GlobalSettings.INSTANCE.logInfo("deepSearchWithAngle(" + depth + "): evaluate reduced => " + evaluateShot);
                        return;
                    }
                    GlobalSettings.INSTANCE.logInfo("deepSearchWithAngle.evaluate(" + depth + "): " + bestShot.getScore() + " to " + evaluateShot + ", angle: " + bestShot.getAngle() + " to " + shot.getAngle() + ", thickness2: " + bestShot.getThickness() + " to " + shot.getThickness());
                    // Accepting copies only angle, thickness and score into bestShot, then
                    // recurses one level deeper with the same step.
                    bestShot.setAngle(shot.getAngle());
                    bestShot.setThickness(shot.getThickness());
                    bestShot.setScore(evaluateShot);
                    deepSearchWithAngle2(player, bestShot, angleStep, depth + 1);
                }
            } else if (GameState.INSTANCE.getTableSize() == 4) {
                // On four balls, an AI shot needs at least three counted hits and contact with
                // balls 2 and 3, and is checked for both kiss and foul when getMp() is at least
                // 250.
                if (player.isAi()) {
                    if (shot.getBallHits() + shot.getCushionHits() >= 3 && shot.hasContacted(2) && shot.hasContacted(3)) {
                        if (player.getShotSettings().getMp() >= 250) {
                            boolean isKiss2 = isKiss(player, shot);
                            boolean isFoul2 = isFoul(player, shot);
                            if (isKiss2 || isFoul2) {
                                if (depth > 1) {
                                    bestShot.setAngle(bestShot.getAngle() - angleStep);
                                }
                                GlobalSettings.INSTANCE.logInfo("deepSearchWithAngle(" + depth + "): kiss: " + isKiss2 + ", foul: " + isFoul2);
                                return;
                            }
                        }
                        float evaluateShot = ShotEvaluator.INSTANCE.evaluateShot(shot, player.getShotSettings().getLevel());
                        if (((float) 10) + evaluateShot < bestShot.getScore()) {
                            GlobalSettings.INSTANCE.logInfo("deepSearchWithAngle(" + depth + "): evaluate reduced => " + evaluateShot);
                            return;
                        }
                        GlobalSettings.INSTANCE.logInfo("deepSearchWithAngle.evaluate(" + depth + "): " + bestShot.getScore() + " to " + evaluateShot + ", angle: " + bestShot.getAngle() + " to " + shot.getAngle() + ", thickness2: " + bestShot.getThickness() + " to " + shot.getThickness());
                        bestShot.setAngle(shot.getAngle());
                        bestShot.setThickness(shot.getThickness());
                        bestShot.setScore(evaluateShot);
                        deepSearchWithAngle2(player, bestShot, angleStep, depth + 1);
                    }
                } else if (shot.hasContacted(2) && shot.hasContacted(3)) {
                    // The getMp() needed for the kiss and foul check depends on the hits: 80 with
                    // no cushion or ball hits, 100 with no cushion hits and one ball hit,
                    // otherwise 200.
                    int requiredMp = (shot.getCushionHits() != 0 || shot.getBallHits() != 0) ? (shot.getCushionHits() != 0 || shot.getBallHits() != 1) ? 200 : 100 : 80;
                    if (player.getShotSettings().getMp() >= requiredMp) {
                        boolean isKiss = isKiss(player, shot);
                        boolean isFoul = isFoul(player, shot);
                        if (isKiss || isFoul) {
                            if (depth > 1) {
                                bestShot.setAngle(bestShot.getAngle() - angleStep);
                            }
                            GlobalSettings.INSTANCE.logInfo("deepSearchWithAngle(" + depth + "): kiss: " + isKiss + ", foul: " + isFoul);
                            return;
                        }
                    }
                    // Non-AI shots are scored with evaluateShotCost instead of evaluateShot, under
                    // the same 10-point tolerance.
                    float evaluateShotCost = ShotEvaluator.INSTANCE.evaluateShotCost(shot, player.getShotSettings().getLevel());
                    if (((float) 10) + evaluateShotCost < bestShot.getScore()) {
                        GlobalSettings.INSTANCE.logInfo("deepSearchWithAngle(" + depth + "): evaluate reduced => " + evaluateShotCost);
                        return;
                    }
                    GlobalSettings.INSTANCE.logInfo("deepSearchWithAngle.evaluate(" + depth + "): " + bestShot.getScore() + " to " + evaluateShotCost + ", angle: " + bestShot.getAngle() + " to " + shot.getAngle() + ", thickness2: " + bestShot.getThickness() + " to " + shot.getThickness());
                    bestShot.setAngle(shot.getAngle());
                    bestShot.setThickness(shot.getThickness());
                    bestShot.setScore(evaluateShotCost);
                    deepSearchWithAngle2(player, bestShot, angleStep, depth + 1);
                }
            }
        }
    }
}
