/*
 * Models the billiard table rectangle and its balls as one process-wide singleton, and handles
 * ball motion, contact booking, scoring, touch aiming and drawing. All state sits in static fields
 * shared by every caller, including the ball list, recorded trail, contact history and color
 * sequence. reset() has to run before simulate or touch handling, because it builds the balls from
 * GameState's table size and places them. simulate is called repeatedly, and each call uses up one
 * unit of time; once every ball is at rest it scores the shot and invokes the completion callback.
 * onTouchEvent switches between dragging balls in selection mode and drag aiming.
 */
package app.aim;

import app.ads.AnalyticsEvent;
import app.ads.FirestoreRepository;

import app.battle.result.GlobalSettings;

import app.feedback.Feedback;
import app.geometry.NormalizedPoint;
import app.haptics.Haptics;
import app.math.AngleMath;
import app.power.TableColor;
import app.scene.GameScene;
import app.scene.ScreenBounds;
import app.scene.ScreenSpec;

import billiards.physics.Collision;
import billiards.physics.SpinType;
import billiards.physics.TargetType;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.MotionEvent;

import com.calvania.realbilliards.battle.repository.firebase.model.Mission;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

import kotlin.TuplesKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.IntRange;

import kotlin.jvm.functions.Function0;

/**
 * The instance itself is the playfield rectangle: 700 wide by 1400 tall, centered on the screen
 * bounds.
 */
public final class TableGuide extends RectF {
    /**
     * True from a touch-down inside bounds until the matching touch-up, while a drag-aim gesture
     * is in progress.
     */
    private static boolean fineMode = false;
    private static boolean shotMade = false;
    /**
     * True once slow aiming has engaged during the current gesture; it scales rotation by 0.1.
     */
    private static boolean fineModeActive = false;
    /**
     * Time of the touch-down, used for both the tap test (under 250 ms) and the fine-mode hold
     * (over 1200 ms).
     */
    private static long touchStartTime = 0;
    private static long lastTouchTime = 0;
    /**
     * Farthest the finger has wandered from the touch-down point during the current gesture.
     */
    private static float maxDragDistance = 0f;
    private static boolean selecting = false;
    /**
     * Set by reset to 2.1 times a ball's radius; it is both the pick radius for selecting a ball
     * and the minimum clearance when dragging one.
     */
    private static float touchRadius = 0f;
    /**
     * Table diagonal set by reset; drag distances are divided by it to get a 0..1 ratio.
     */
    private static float diagonal = 0f;
    private static boolean recording = false;

    /**
     * Must be declared before bounds, because bounds reads this instance's edges during static
     * initialization.
     */
    public static final TableGuide INSTANCE = new TableGuide();
    /**
     * Translucent white used for the selection rings and the crosshair lines.
     */
    private static final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Shared paint whose color and style drawTrail changes for each circle and segment.
     */
    private static Paint linePaint;
    /**
     * The table grown by 70 on every side, so touches slightly outside the cloth still start an
     * aim or a selection.
     */
    public static final RectF bounds = new RectF(
            INSTANCE.left - 70,
            INSTANCE.top - 70,
            INSTANCE.right + 70,
            INSTANCE.bottom + 70
    );
    /**
     * The balls, created by reset in index order, so list position i holds the ball whose index is
     * i.
     */
    private static ArrayList<Ball> cushions = new ArrayList<>();
    private static float speedScale = 1.0f;
    /**
     * Where the current touch began, and the reference point for the tap and hold distance checks.
     */
    private static PointF lastTouchPoint = new PointF();
    /**
     * Index of the ball being dragged in selection mode, or -1 when none is held.
     */
    private static int selectedIndex = -1;
    /**
     * Every booked contact is appended here across shots; only clearContacts empties it.
     */
    private static final LinkedList<Collision> contactHistory = new LinkedList<>();
    /**
     * Positions of the player's ball recorded while recording, drawn as a polyline by drawTrail.
     */
    private static final LinkedList<PointF> trailPoints = new LinkedList<>();
    /**
     * Running color sequence of contacts: the hit ball's color for ball contacts and Green for
     * cushions.
     */
    private static final LinkedList<TableColor> ballColors = new LinkedList<>();

    static {
        // The paints are set up once, when the class loads.
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(Color.argb(64, 0xff, 0xff, 0xff));

        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        linePaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setTextSize(19f);
    }

    /**
     * Centers the rectangle on the screen: 350 units either side horizontally and 700 vertically.
     */
    private TableGuide() {
        super(ScreenBounds.SCREEN_BOUNDS.centerX() - 350f,
                ScreenBounds.SCREEN_BOUNDS.centerY() - 700f,
                ScreenBounds.SCREEN_BOUNDS.centerX() + 350f,
                ScreenBounds.SCREEN_BOUNDS.centerY() + 700f);
    }

    /**
     * Returns the angle in radians from the player's ball to (x, y). A point straight to the right
     * gives 0, and one straight below gives π/2 because screen y grows downward.
     */
    private final float angleFromBall(PlayerPanel player, float x, float y) {
        return (float) Math.atan2(y - player.getStartPoint().getY(),
                x - player.getStartPoint().getX());
    }

    /**
     * Rejects the point if any existing point lies within powerScale of it (distance <=
     * powerScale). An empty list always accepts.
     */
    private final boolean isSpacedFrom(ArrayList<PointF> list, PointF point) {
        for (PointF p : list) {
            float dist = ShotPlanner.INSTANCE.pointDistance(p, point);
            if (dist <= GameState.INSTANCE.getPowerScale()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Battle mode only, and called right after each cushion contact is booked, so the counters
     * already include that cushion. On a four-ball table it fires when the total reaches exactly
     * 3: for example 2 before plus 1 after. A fourth cushion makes the total 4, so the bonus
     * flashes once, at the third. On other table sizes it needs exactly one cushion before the
     * first ball and none after.
     */
    private final void applyBonusCushion(BilliardScene stage, Shot shot) {
        GameState gs = GameState.INSTANCE;
        
        if (gs.getGameMode() == GameMode.Battle) {
            if (gs.getTableSize() == 4) {
                if (shot.getCushionsBeforeHit() + shot.getCushionsAfterHit() == 3) {
                    // The last cushion contact is the one simulate has just added, so the flash
                    // appears where the ball met the rail.
                    Collision c = (Collision) CollectionsKt.last(shot.getCushionContacts());
                    stage.getCurrentPlayer().flashAnimator(
                            app.battle.result.GameMode.DoubleDamage3Cushion.localize(),
                            c.getX(), c.getY(), c.getTargetType()
                    );
                    
                    // The banner text and the cushionHit flag are applied only while
                    // isAimLineEnabled() is false.
                    if (!gs.isAimLineEnabled()) {
                        gs.setCushionHit(true);
                        stage.getStage().showText(app.battle.result.GameMode.DoubleDamage3Cushion.localize(), centerX(), centerY());
                    }
                }
            } else if (shot.getCushionsBeforeHit() == 1 && shot.getCushionsAfterHit() == 0) {
                Collision c = (Collision) CollectionsKt.last(shot.getCushionContacts());
                stage.getCurrentPlayer().flashAnimator(
                        app.battle.result.GameMode.DoubleDamageBankShot.localize(),
                        c.getX(), c.getY(), c.getTargetType()
                );
                
                // The banner and setBallPocketed(true) apply only while isBallPocketedFlag() is
                // false.
                if (!gs.isBallPocketedFlag()) {
                    gs.setBallPocketed(true);
                    stage.getStage().showText(app.battle.result.GameMode.DoubleDamageBankShot.localize(), centerX(), centerY());
                }
            }
        }
    }

    /**
     * Called once from simulate when all balls are at rest and not recording. Branches where no
     * setPoints runs leave the shot's points as they were.
     */
    private final void applyScoreRule(PlayerPanel player, Shot shot) {
        GameState gs = GameState.INSTANCE;
        
        // Four-ball table. A human shot that is not a three-cushion finish works as follows: a
        // clean shot hitting two balls earns threeCushionScore with 3 or more cushions, otherwise
        // 1; a clean shot hitting exactly one ball sets nothing; a foul or a miss costs 1 point
        // when the miss penalty is on.
        if (gs.getTableSize() == 4) {
            if (!player.isAi() && (!player.isFinishShot() ||
                    gs.getTableSettings().getFinishType() != FinishType.ThreeCushionShot)) {
                if (!shot.isFoul() && shot.getHitBalls().size() != 0) {
                    if (shot.getHitBalls().size() >= 2) {
                        if (shot.getCushionsBeforeHit() + shot.getCushionsAfterHit() >= 3) {
                            shot.setPoints(gs.getTableSettings().getThreeCushionScore());
                        } else {
                            shot.setPoints(1);
                        }
                    }
                } else if (gs.getTableSettings().isMissPenaltyEnabled()) {
                    shot.setPoints(-1);
                }
            } else if (!shot.isFoul() && shot.getHitBalls().size() >= 2
                    && shot.getCushionsBeforeHit() + shot.getCushionsAfterHit() >= 3) {
                shot.setPoints(gs.getTableSettings().getThreeCushionScore());
            }
        } else if (player.isFinishShot() && gs.getTableSettings().getFinishType() == FinishType.BankShot) {
            if (shot.getHitBalls().size() >= 2 && shot.getCushionsBeforeHit() > 0) {
                if (shot.getCushionsBeforeHit() + shot.getCushionsAfterHit() >= 3) {
                    shot.setPoints(1);
                }
            }
        } else if (shot.getHitBalls().size() == 0) {
            if (gs.getTableSettings().isMissPenaltyEnabled()) {
                shot.setPoints(-1);
            }
        } else if (shot.getHitBalls().size() >= 2
                && shot.getCushionsBeforeHit() + shot.getCushionsAfterHit() >= 3) {
            if (shot.getCushionsBeforeHit() > 0) {
                shot.setPoints(gs.getTableSettings().getBankShotScore());
            } else {
                shot.setPoints(1);
            }
        }
    }

    /**
     * Draws random points until one clears every point already in the list by more than
     * powerScale, then appends it.
     */
    private final void addRandomPoint(ArrayList<PointF> list) {
        PointF point = randomPoint();
        if (isSpacedFrom(list, point)) {
            list.add(point);
        } else {
            addRandomPoint(list);
        }
    }

    /**
     * Shuffling the inclusive integer range and taking the last element gives a uniform pick. The
     * inset of powerScale is twice the ball radius set in reset. For example, with a width of 700
     * and powerScale 40, x ranges over left+40 through right-40.
     */
    private final PointF randomPoint() {
        GameState gs = GameState.INSTANCE;
        
        float startX = left + gs.getPowerScale();
        float endX = right - gs.getPowerScale();
        int x = CollectionsKt.last(CollectionsKt.shuffled(new IntRange((int) startX, (int) endX))).intValue();
        
        int y = CollectionsKt.last(CollectionsKt.shuffled(new IntRange(
                (int) (top + gs.getPowerScale()),
                (int) (bottom - gs.getPowerScale())))).intValue();
        
        return new PointF(x, y);
    }

    /**
     * Each draw call appends the ball's current position, so the trail grows by one point per
     * frame while recording.
     */
    private final void drawTrail(Canvas canvas, PlayerPanel player) {
        trailPoints.add(new PointF(player.getStartPoint().getX(), player.getStartPoint().getY()));
        linePaint.setARGB(64, 0xff, 0xff, 0xff);
        linePaint.setStrokeWidth(2.0f);
        
        int size = trailPoints.size();
        for (int i = 0; i < size; i++) {
            // The first iteration draws the balls' starting positions from the last shot's start
            // snapshot, not their current ones.
            if (i == 0) {
                // Starting positions of all balls, the player's own ball filled
                int tableSize = GameState.INSTANCE.getTableSize();
                for (int j = 0; j < tableSize; j++) {
                    // Index 0 is drawn yellow, index 1 white, and every other index red, all at
                    // alpha 64.
                    if (j == 0) {
                        linePaint.setARGB(64, 0xff, 0xff, 0);
                    } else if (j != 1) {
                        linePaint.setARGB(64, 0xff, 0, 0);
                    } else {
                        linePaint.setARGB(64, 0xff, 0xff, 0xff);
                    }
                    
                    if (j == player.getStartPoint().getIndex()) {
                        linePaint.setStyle(Paint.Style.FILL);
                        canvas.drawCircle(player.getLastShot().getStartSnapshot().getXs()[j],
                                player.getLastShot().getStartSnapshot().getYs()[j],
                                player.getStartPoint().getRadius(), linePaint);
                    } else {
                        // Other balls are outlined one unit smaller than the radius, so the stroke
                        // stays inside the ball's footprint.
                        linePaint.setStyle(Paint.Style.STROKE);
                        canvas.drawCircle(player.getLastShot().getStartSnapshot().getXs()[j],
                                player.getLastShot().getStartSnapshot().getYs()[j],
                                player.getStartPoint().getRadius() - 1, linePaint);
                    }
                }
            } else {
                // From the second point on, each iteration draws the segment from the previous
                // point to this one in translucent white.
                if (i == 1) {
                    linePaint.setARGB(64, 0xff, 0xff, 0xff);
                }
                if (trailPoints.size() >= i) {
                    canvas.drawLine(trailPoints.get(i - 1).x, trailPoints.get(i - 1).y,
                            trailPoints.get(i).x, trailPoints.get(i).y, linePaint);
                }
            }
        }
    }

    /**
     * Copies the elements into the shared list, so later changes to the caller's list are not
     * reflected here.
     */
    public final void setBallColors(LinkedList<TableColor> colors) {
        Intrinsics.checkNotNullParameter(colors, "colors");
        ballColors.clear();
        for (TableColor color : colors) {
            ballColors.add(color);
        }
    }

    public final void setFineMode(boolean value) {
        fineMode = value;
    }

    /**
     * Positions are fractions of the span left after insetting one ball radius (powerScale/2) on
     * each side. For example, with width 700 and powerScale 40, the span is 660, and a fraction of
     * 0.5 gives left+20+330, the center.
     */
    public final void layoutForTutorial(ScreenSpec tutorial) {
        Intrinsics.checkNotNullParameter(tutorial, "tutorial");
        
        float powerScale = GameState.INSTANCE.getPowerScale();
        float halfScale = powerScale / 2;
        float spacing = 2 * halfScale;
        
        NormalizedPoint[] positions;
        float widthSpace = INSTANCE.width() - spacing;
        float heightSpace = INSTANCE.height() - spacing;
        
        switch (tutorial) {
            case GuidanceBonus:
                positions = new NormalizedPoint[]{
                        new NormalizedPoint(0.50f, 0.700f),
                        new NormalizedPoint(0.40f, 0.500f),
                        new NormalizedPoint(0.95f, 0.650f),
                        new NormalizedPoint(0.95f, 0.770f)
                };
                break;
            default:
                positions = new NormalizedPoint[]{
                        new NormalizedPoint(0.50f, 0.700f),
                        new NormalizedPoint(0.40f, 0.800f),
                        new NormalizedPoint(0.50f, 0.500f),
                        new NormalizedPoint(0.70f, 0.445f)
                };
                break;
        }
        
        // The layout applies only when there are exactly four balls; otherwise every ball keeps
        // its current position.
        if (cushions.size() == positions.length) {
            int index = 0;
            for (Ball ball : cushions) {
                ball.setX(INSTANCE.left + halfScale + widthSpace * positions[index].getX());
                ball.setY(INSTANCE.top + halfScale + heightSpace * positions[index].getY());
                index++;
            }
        }
    }

    /**
     * Clears any earlier trail so the new recording starts empty.
     */
    public final void startRecording() {
        trailPoints.clear();
        recording = true;
    }

    /**
     * Leaves the trail points in place; only startRecording clears them.
     */
    public final void stopRecording() {
        recording = false;
    }

    /**
     * Each pass finds the earliest event within the remaining time, either a ball reaching a rail
     * or two balls meeting. It moves every ball to that instant, resolves the event and subtracts
     * the elapsed time. Contacts of the player's ball are booked into the shot only while fewer
     * than two balls have been hit and there is no foul.
     */
    public final void simulate(BilliardScene stage, Function1<? super Ball, ?> kiss, Function0<?> onComplete) {
        Intrinsics.checkNotNullParameter(stage, "stage");
        Intrinsics.checkNotNullParameter(kiss, "kiss");
        Intrinsics.checkNotNullParameter(onComplete, "completed");
        
        PlayerPanel player = stage.getCurrentPlayer();
        // While recording, contacts are booked on the replay copy rather than on the
        // last shot.
        Shot shot = recording ? player.getReplayShot() : player.getLastShot();
        
        float timeRemaining = 1f;
        // These keep their values across passes; a pass's own result is signalled by
        // lastCollision.
        int railBall = -1;
        int collideA = -1;
        int collideB = -1;
        TargetType lastCollision = TargetType.NONE;
        // Each pair of flags allows at most one trail point per call for a rail contact and one
        // for a ball contact.
        boolean trailRecordedForRail = false;
        boolean trailAddedForRail = false;
        boolean trailRecordedForCollision = false;
        boolean trailAddedForCollision = false;
        
        // Step the frame from one contact to the next until its time is used up
        while (0f < timeRemaining) {
            lastCollision = TargetType.NONE;
            float minTime = timeRemaining;
            int tableSize = GameState.INSTANCE.getTableSize();
            
            for (int i = 0; i < tableSize; i++) {
                Ball ball = cushions.get(i);
                // The time until this ball meets a rail of the table rectangle.
                float t = ball.collideWithRect(this);
                
                if (t < minTime && t < timeRemaining) {
                    railBall = ball.getIndex();
                    
                    float speed = ball.getCushionSpeed(t);
                    // The cushion sound plays whenever a rail candidate beats the current minimum,
                    // before the ball-pair search runs.
                    Feedback.INSTANCE.play("Cushion", speed);
                    
                    if (recording && i == player.getStartPoint().getIndex()) {
                        trailRecordedForRail = true;
                    }
                    
                    lastCollision = ShotPlanner.INSTANCE.getCushionSide(ball, t);
                    
                    minTime = t;
                }
            }
            
            tableSize = GameState.INSTANCE.getTableSize();
            for (int i = 0; i < tableSize; i++) {
                Ball ballA = cushions.get(i);
                int nextIndex = i + 1;
                int size = GameState.INSTANCE.getTableSize();
                
                // Starting j at i + 1 tests each unordered pair once and never pairs a ball with
                // itself.
                for (int j = nextIndex; j < size; j++) {
                    Ball ballB = cushions.get(j);
                    float t = ballA.timeToCollision(ballB);
                    
                    // Requiring t > 0 skips pairs already touching at the start of the pass.
                    if (t < minTime && t > 0.0 && t < timeRemaining) {
                        collideA = ballA.getIndex();
                        collideB = ballB.getIndex();
                        minTime = t;
                        lastCollision = TargetType.CIRCLE;
                    }
                }
            }
            
            // Only the pass's winning pair is booked: a pair found earlier in the search may
            // be beaten by a sooner contact, and is then booked in the pass in which it happens.
            if (lastCollision == TargetType.CIRCLE) {
                int i = collideA;
                int j = collideB;
                if (recording && (i == player.getStartPoint().getIndex()
                        || j == player.getStartPoint().getIndex())) {
                    trailRecordedForCollision = true;
                }
                
                if (player.getStartPoint().getIndex() == i ||
                        player.getStartPoint().getIndex() == j) {
                    int otherBallIndex;
                    if (player.getStartPoint().getIndex() == i) {
                        otherBallIndex = j;
                    } else {
                        otherBallIndex = i;
                    }
                    
                    GameState gs = GameState.INSTANCE;
                    // On a four-ball table, striking a ball whose index is below 2 is a foul, and
                    // nothing is booked.
                    if (gs.getTableSize() == 4 && otherBallIndex < 2) {
                        shot.setFoul(true);
                    } else if (shot.getHitBalls().size() < 2 && !shot.isFoul()) {
                        Collision collision = new Collision(
                                lastCollision,
                                player.getStartPoint().getX(),
                                player.getStartPoint().getY(),
                                SpinType.Unknown,
                                ShotPlanner.INSTANCE.distanceToLastCollision(shot.getCollisions(),
                                        player.getStartPoint()),
                                (float) Math.toDegrees(player.getStartPoint().getVelocity().getAngle())
                        );
                        
                        contactHistory.add(collision);
                        
                        // A second contact with an already-counted ball is not booked again; it is
                        // reported through kiss with the player's ball.
                        if (shot.hasHitBall(otherBallIndex)) {
                            kiss.invoke(player.getStartPoint());
                        } else {
                            shot.getHitBalls().add(otherBallIndex);
                            
                            if (shot.getHitBalls().size() >= 2) {
                                // On a reversed three-ball table, the second distinct hit calls
                                // stage.nextPlayer() and passes the result to Haptics, unless the
                                // guidance bonus is active.
                                if (gs.getTableSize() == 3 && gs.isReversed()) {
                                    if (!player.getGuidanceBonus().isActive()) {
                                        Haptics.INSTANCE.trigger(stage.nextPlayer());
                                    }
                                }
                            }
                            
                            shot.getCollisions().add(collision);
                            shot.getBallContacts().add(collision);
                            
                            // The color is matched against opaque red, yellow and white; any other
                            // fill color adds no entry.
                            int color = cushions.get(otherBallIndex).getFillColor();
                            switch (color) {
                                case 0xffff0000:
                                    shot.getColors().add(TableColor.Red);
                                    ballColors.add(TableColor.Red);
                                    break;
                                case 0xffffff00:
                                    shot.getColors().add(TableColor.Yellow);
                                    ballColors.add(TableColor.Yellow);
                                    break;
                                case 0xffffffff:
                                    shot.getColors().add(TableColor.White);
                                    ballColors.add(TableColor.White);
                                    break;
                            }
                        }
                    }
                } else if (shot.getHitBalls().size() < 2 && !shot.isFoul()) {
                    // Two balls other than the player's collided: report the faster one as a kiss
                    if (GameState.INSTANCE.getTableSize() == 3) {
                        kiss.invoke(cushions.get(i).getPower() > cushions.get(j).getPower() ?
                                cushions.get(i) : cushions.get(j));
                    } else if (cushions.get(i).getFillColor() == 0xffff0000 &&
                            cushions.get(j).getFillColor() == 0xffff0000) {
                        kiss.invoke(cushions.get(i).getPower() > cushions.get(j).getPower() ?
                                cushions.get(i) : cushions.get(j));
                    }
                }
            }
            
            // A cushion is booked only when a rail won this pass, the rail ball is the player's,
            // and fewer than two balls have been hit.
            if (lastCollision != TargetType.CIRCLE && lastCollision != TargetType.NONE
                    && railBall == player.getStartPoint().getIndex() && shot.getHitBalls().size() < 2) {
                if (!shot.isFoul()) {
                    Collision collision = new Collision(
                            lastCollision,
                            player.getStartPoint().getX(),
                            player.getStartPoint().getY(),
                            ShotPlanner.INSTANCE.getEnglishType(player.getStartPoint(), minTime),
                            ShotPlanner.INSTANCE.distanceToLastCollision(shot.getCollisions(),
                                    player.getStartPoint()),
                            (float) Math.toDegrees(player.getStartPoint().getVelocity().getAngle())
                    );
                    
                    // Whether any ball contact has been booked yet decides if this cushion counts
                    // as before or after the first hit.
                    if (shot.getBallContacts().size() == 0) {
                        shot.setCushionsBeforeHit(shot.getCushionsBeforeHit() + 1);
                    } else {
                        shot.setCushionsAfterHit(shot.getCushionsAfterHit() + 1);
                    }
                    
                    contactHistory.add(collision);
                    shot.getCollisions().add(collision);
                    shot.getCushionContacts().add(collision);
                    shot.getColors().add(TableColor.Green);
                    ballColors.add(TableColor.Green);
                    // This runs after the counters are updated, so the bonus sees the totals that
                    // include this cushion.
                    applyBonusCushion(stage, shot);
                }
            }
            
            // With no event found, minTime still equals timeRemaining, so the balls advance
            // through the whole remainder.
            float deltaTime = Math.min(minTime, timeRemaining);
            tableSize = GameState.INSTANCE.getTableSize();
            for (int i = 0; i < tableSize; i++) {
                // Every ball moves to the event instant before the event is resolved.
                cushions.get(i).advance(deltaTime);
            }
            
            // The trail point is added after advancing, so it marks where the ball is at the
            // contact.
            if (recording && trailRecordedForRail && !trailAddedForRail) {
                trailPoints.add(new PointF(player.getStartPoint().getX(),
                        player.getStartPoint().getY()));
                trailAddedForRail = true;
            }
            
            if (recording && trailRecordedForCollision && !trailAddedForCollision) {
                trailPoints.add(new PointF(player.getStartPoint().getX(),
                        player.getStartPoint().getY()));
                trailAddedForCollision = true;
            }
            
            switch (lastCollision) {
                case LINE_LEFT:
                case LINE_RIGHT:
                case LINE_TOP:
                case LINE_BOTTOM:
                    if (railBall >= 0) {
                        // Resolves the rail contact for the one ball that reached it.
                        cushions.get(railBall).simulateStep(minTime);
                    }
                    break;
                case CIRCLE:
                    if (collideA >= 0 && collideB >= 0) {
                        // The value returned by collideWith, divided by 13, is the sound
                        // intensity; above 0.5 it plays the CollisionUp cue.
                        float intensity = cushions.get(collideA).collideWith(cushions.get(collideB)) / 13.0f;
                        
                        if (intensity > 0.5f) {
                            Feedback.INSTANCE.play("CollisionUp", intensity);
                        } else {
                            Feedback.INSTANCE.play("CollisionDown", intensity);
                        }
                    }
                    break;
                default:
                    // With no event, the whole remainder is consumed and the loop ends after this
                    // pass.
                    deltaTime = timeRemaining;
                    break;
            }
            
            timeRemaining -= deltaTime;
        }
        
        // After stepping, each ball is updated and the balls without velocity are counted.
        int stoppedCount = 0;
        for (Ball ball : cushions) {
            ball.update();
            if (!ball.hasVelocity()) {
                stoppedCount++;
            }
        }
        
        // Scoring and onComplete run on every call in which every ball is at rest. While
        // recording, the score is left untouched.
        if (stoppedCount == GameState.INSTANCE.getTableSize()) {
            if (!recording) {
                applyScoreRule(player, shot);
            }
            onComplete.invoke();
        }
    }

    /**
     * Flips selection mode and drops any held ball in either direction, so a drag never outlives
     * the mode.
     */
    public final boolean toggleSelection() {
        selecting = !selecting;
        selectedIndex = -1;
        return selecting;
    }

    public final void clearBallColors() {
        ballColors.clear();
    }

    /**
     * For example, a 700 by 1400 table has a diagonal of about 1565.2, so a length of 313 gives
     * roughly 0.2.
     */
    public final float toDiagonalRatio(float length) {
        return length / diagonal;
    }

    /**
     * Returns the live shared list rather than a copy; changes through it move the real balls.
     */
    public final ArrayList<Ball> getCushions() {
        return cushions;
    }

    /** The balls on the table: the cushions list itself. */
    public final ArrayList<Ball> getBalls() {
        return cushions;
    }

    /**
     * Static access to the same list that getBalls returns.
     */
    public static ArrayList<Ball> balls() {
        return cushions;
    }

    public final LinkedList<TableColor> getBallColors() {
        return ballColors;
    }

    public final boolean isSelecting() {
        return selecting;
    }

    public final boolean isFineModeActive() {
        return fineModeActive;
    }

    public final float getDiagonal() {
        return diagonal;
    }

    public final RectF getBounds() {
        return bounds;
    }

    public final boolean isFineMode() {
        return fineMode;
    }

    public final boolean isRecording() {
        return recording;
    }

    public final boolean isShotMade() {
        return shotMade;
    }

    /**
     * Clears all touch and selection state and stops recording, but keeps the trail points. It
     * then rebuilds the balls from the table size and places them according to the game mode.
     */
    public final void reset() {
        fineMode = false;
        shotMade = false;
        fineModeActive = false;
        speedScale = 1.0f;
        touchStartTime = 0;
        lastTouchTime = 0;
        lastTouchPoint.set(0f, 0f);
        maxDragDistance = 0f;
        selecting = false;
        selectedIndex = -1;
        // The diagonal is computed here, so toDiagonalRatio only gives meaningful values after a
        // reset.
        diagonal = (float) Math.sqrt(width() * width() + height() * height());
        
        stopRecording();
        
        GameState gs = GameState.INSTANCE;
        float powerScale = gs.getPowerScale();
        cushions.clear();
        
        int tableSize = gs.getTableSize();
        for (int i = 0; i < tableSize; i++) {
            // The radius is half of powerScale, and the color is taken from Ball's color list at
            // the same index.
            Ball ball = new Ball(i, 0f, 0f, powerScale / 2);
            ball.setFillColor(((Number) Ball.INSTANCE.getColors().get(i)).intValue());
            cushions.add(ball);
        }
        
        if (gs.isRanked()) {
            // Training falls to the default layout in layoutForTutorial, which moves the balls
            // only on a four-ball table.
            layoutForTutorial(ScreenSpec.Training);
        } else if (gs.getGameMode() == GameMode.Mission) {
            Mission.INSTANCE.setPositions(cushions, 
                    Mission.INSTANCE.getCurrentMission().getPositions());
        } else if (gs.getGameMode() == GameMode.MissionTraining) {
            Mission.INSTANCE.setPositions(cushions, gs.getAiLevel().getPositions());
        } else if (gs.isPractice() || gs.getCurrentGameSpace().isBasic()) {
            // Practice and basic game spaces use the fixed rack for the table size.
            BallSnapshot.Factory.applyRack(this, gs.getTableSize());
        } else {
            // Every other mode gets a random layout, starting with attempt 1.
            layoutCushions(1);
        }
        
        // Reads ball 0, so the table size has to be at least one here.
        touchRadius = cushions.get(0).getRadius() * 2.1f;
        ballColors.clear();
    }

    public final void clearContacts() {
        contactHistory.clear();
    }

    /**
     * Returns true when the event was consumed: by a ball drag, the aim gesture or a selection
     * tap.
     */
    public final boolean onTouchEvent(MotionEvent event, BilliardScene stage) {
        Intrinsics.checkNotNullParameter(event, "event");
        Intrinsics.checkNotNullParameter(stage, "stage");
        
        PlayerPanel player = stage.getCurrentPlayer();
        
        switch (event.getAction()) {
            // Releasing a dragged ball ends the drag and does nothing else.
            case MotionEvent.ACTION_UP:
                if (selectedIndex > -1) {
                    selectedIndex = -1;
                    return true;
                }
                
                if (fineMode) {
                    fineMode = false;
                    fineModeActive = false;
                    
                    // A short tap inside the table aims straight at the touched point
                    if (bounds.contains(event.getX(), event.getY())) {
                        float distance = ShotPlanner.INSTANCE.pointDistance(lastTouchPoint,
                                new PointF(event.getX(), event.getY()));
                        // A tap counts when the finger moved under 16 units and lifted within 250
                        // ms. It then aims straight at the touched point and sets shotMade.
                        if (distance < 16.0f && System.currentTimeMillis() - touchStartTime < 250) {
                            shotMade = true;
                            player.getAimController().setAngle(
                                    angleFromBall(player, event.getX(), event.getY()));
                        }
                    }
                    
                    // The normalized aim angle is reported whenever a match is active, whether or
                    // not the tap changed it. The result callback ignores the outcome.
                    if (GameState.INSTANCE.hasActiveMatch()) {
                        HashMap params = MapsKt.hashMapOf(
                                TuplesKt.to(AnalyticsEvent.Angle.getKey(),
                                        AngleMath.INSTANCE.normalize(player.getAimController().getAngle()))
                        );
                        FirestoreRepository.INSTANCE.notifyMatchGame(
                                AnalyticsEvent.Angle, params,
                                NoOpBooleanCallback.INSTANCE
                        );
                    }
                    return true;
                }
                break;
            
            // In selection mode, the held ball follows the finger unless that would bring it
            // within touchRadius of another ball.
            case MotionEvent.ACTION_MOVE:
                if (selectedIndex > -1) {
                    for (Ball ball : cushions) {
                        if (ball.getIndex() != selectedIndex) {
                            float dx = event.getX() - ball.getX();
                            float dy = event.getY() - ball.getY();
                            float distance = (float) Math.sqrt(dx * dx + dy * dy);
                            float distanceRatio = distance / diagonal;
                            
                            GlobalSettings.INSTANCE.logInfo(
                                    ball.getIndex() + " => distance: " + distance + ", rate: " + distanceRatio);
                            
                            // Too close to another ball: the move is consumed but the held ball
                            // stays where it is.
                            if (distance < touchRadius) {
                                return true;
                            }
                        }
                    }
                    
                    // The edges are inset by the ball's radius, so the whole ball stays on the
                    // cloth.
                    float left = this.left + cushions.get(selectedIndex).getRadius();
                    float right = this.right - cushions.get(selectedIndex).getRadius();
                    float top = this.top + cushions.get(selectedIndex).getRadius();
                    float bottom = this.bottom - cushions.get(selectedIndex).getRadius();
                    
                    if (event.getX() > left && event.getX() < right &&
                            event.getY() > top && event.getY() < bottom) {
                        cushions.get(selectedIndex).setX(event.getX());
                        cushions.get(selectedIndex).setY(event.getY());
                    }
                    return true;
                }
                
                // Aim turns by the finger's angular change around the ball. That change is scaled
                // by aim speed, by the finger's distance as a fraction of the diagonal (capped at
                // 1), and by 0.1 in fine mode. For example, 0.1 rad at ratio 0.2 with speed 3
                // gives 0.06 rad, or 0.006 in fine mode.
                if (fineMode) {
                    float angle = angleFromBall(player, event.getX(), event.getY());
                    float deltaAngle = AngleMath.INSTANCE.angleDifference(
                            player.getAimController().getTouchAngle(), angle);
                    float distance = ShotPlanner.INSTANCE.pointDistance(
                            new PointF(player.getStartPoint().getX(),
                                    player.getStartPoint().getY()),
                            new PointF(event.getX(), event.getY())
                    );
                    float distanceRatio = toDiagonalRatio(distance);
                    distanceRatio = Math.min(1.0f, distanceRatio);
                    
                    // Holding still long enough switches to slow, precise aiming
                    if (player.getAimSpeed() == 3.0f && !fineModeActive &&
                            player.getRoundCount() == -2) {
                        // maxDragDistance is measured from the touch-down point, so wandering past
                        // 32 units blocks fine mode until the next touch-down. Fine mode also
                        // needs aim speed exactly 3, roundCount -2 (the guide line meets a cushion
                        // first) and a hold of over 1200 ms.
                        maxDragDistance = Math.max(maxDragDistance,
                                ShotPlanner.INSTANCE.pointDistance(lastTouchPoint,
                                        new PointF(event.getX(), event.getY())));
                        
                        if (maxDragDistance < 32.0f &&
                                System.currentTimeMillis() - touchStartTime > 1200) {
                            fineModeActive = true;
                            stage.getStage().showText(app.battle.result.GameMode.FineMode.localize(), event.getX(), event.getY() - 160.0f);
                        }
                    }
                    
                    speedScale = fineModeActive ? 0.1f : 1.0f;
                    player.getAimController().rotate(deltaAngle * player.getAimSpeed() *
                            distanceRatio * speedScale);
                    // Storing the new angle makes the next move measure only its own change.
                    player.getAimController().setTouchAngle(angle);
                    return true;
                }
                break;
            
            // Touches outside the expanded bounds fall through and return false.
            case MotionEvent.ACTION_DOWN:
                if (bounds.contains(event.getX(), event.getY())) {
                    if (selecting) {
                        // Every ball within touchRadius is tested; if several qualify, the last
                        // one in list order is selected.
                        for (Ball ball : cushions) {
                            float dx = event.getX() - ball.getX();
                            float dy = event.getY() - ball.getY();
                            float distance = (float) Math.sqrt(dx * dx + dy * dy);
                            
                            if (distance < touchRadius) {
                                Feedback.INSTANCE.play("Touch");
                                selectedIndex = ball.getIndex();
                            }
                        }
                        // In selection mode a touch-down is consumed even when it lands on no
                        // ball.
                        return true;
                    }
                    
                    // Starts a new aim gesture and resets the tap and hold measurements it relies
                    // on.
                    fineMode = true;
                    shotMade = false;
                    fineModeActive = false;
                    
                    player.getAimController().setTouchAngle(
                            angleFromBall(player, event.getX(), event.getY()));
                    lastTouchTime = touchStartTime = System.currentTimeMillis();
                    lastTouchPoint.set(event.getX(), event.getY());
                    maxDragDistance = 0f;
                    return true;
                }
                break;
        }
        
        return false;
    }

    /**
     * Places balls at random, well-spaced points. Attempts are numbered from 1, and a call with
     * attempt above 3 returns at once, so there are at most three layouts. The points are matched
     * to balls in list order, which assumes the list holds exactly tableSize balls.
     */
    public final void layoutCushions(int attempt) {
        if (attempt > 3) {
            return;
        }
        
        ArrayList<PointF> points = new ArrayList<>();
        int tableSize = GameState.INSTANCE.getTableSize();
        
        for (int i = 0; i < tableSize; i++) {
            addRandomPoint(points);
        }
        
        int index = 0;
        for (Ball ball : cushions) {
            ball.setX(points.get(index).x);
            ball.setY(points.get(index).y);
            index++;
        }
        
        // Retry while the last two balls of a four-ball table land too close together
        GameState gs = GameState.INSTANCE;
        // On a four-ball table outside Training, the last two balls must be at least 350 apart,
        // otherwise the layout is redrawn. The third layout stays even if the pair is still close,
        // because attempt 4 returns immediately.
        if (gs.getGameMode() != GameMode.Training && gs.getTableSize() == 4) {
            PointF p1 = points.get(points.size() - 2);
            PointF p2 = CollectionsKt.last(points);
            
            if (ShotPlanner.INSTANCE.pointDistance(p1, p2) < 350.0f) {
                layoutCushions(attempt + 1);
            }
        }
    }

    /**
     * Draws only while recording; each call also extends the trail through drawTrail.
     */
    public final void drawRecording(Canvas canvas, PlayerPanel player) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        Intrinsics.checkNotNullParameter(player, "player");
        if (recording) {
            drawTrail(canvas, player);
        }
    }

    public final void drawCushions(Canvas canvas, Bitmap shadow) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        Intrinsics.checkNotNullParameter(shadow, "shadow");
        
        // All shadows are drawn first, so no shadow falls on top of a ball; each bitmap is
        // centered on its ball.
        for (Ball ball : cushions) {
            canvas.drawBitmap(shadow,
                    ball.getX() - shadow.getWidth() / 2,
                    ball.getY() - shadow.getHeight() / 2,
                    null
            );
        }
        
        for (Ball ball : cushions) {
            ball.draw(canvas);
            
            // In selection mode every ball gets a pick ring; the held ball also gets crosshair
            // lines across the table and a stronger ring at alpha 128.
            if (selecting) {
                if (ball.getIndex() == selectedIndex) {
                    Ball selected = cushions.get(selectedIndex);
                    canvas.drawLine(INSTANCE.left, selected.getY(), INSTANCE.right, selected.getY(), fillPaint);
                    canvas.drawLine(selected.getX(), INSTANCE.top, selected.getX(), INSTANCE.bottom, fillPaint);
                    fillPaint.setAlpha(128);
                } else {
                    fillPaint.setAlpha(64);
                }
                canvas.drawCircle(ball.getX(), ball.getY(), touchRadius, fillPaint);
            }
        }
    }

    /**
     * Turns the table half a turn by reflecting each ball through the center. For example, a ball
     * 100 left of and 200 above the center moves to 100 right of and 200 below it.
     */
    public final void rotateTable(PlayerPanel player) {
        Intrinsics.checkNotNullParameter(player, "player");
        
        Feedback.INSTANCE.play("TableRotate");
        
        for (Ball ball : cushions) {
            float dx = INSTANCE.centerX() - ball.getX();
            float dy = INSTANCE.centerY() - ball.getY();
            ball.setX(INSTANCE.centerX() + dx);
            ball.setY(INSTANCE.centerY() + dy);
        }
        
        // atan2(-1, 0) is -π/2, so this is -π: the aim turns half a turn to match the balls.
        float angle = (float) Math.atan2(-1f, 0f) * 2;
        float rotatedAngle = player.getAimController().getAngle() + angle;
        rotatedAngle = AngleMath.INSTANCE.normalize(rotatedAngle);
        player.getAimController().setAngle(rotatedAngle);
        // The guide is refreshed after the aim angle changes, so it reflects the new direction.
        player.updateGuide();
    }
}
