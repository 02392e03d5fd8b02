package app.aim;

import java.util.ArrayList;
import java.util.LinkedList;

import app.bitmap.RandomUtil;
import app.math.AngleMath;
import app.power.TableColor;
import billiards.physics.Collision;
import billiards.physics.SpinType;

/**
 * One shot: how it is struck (tip, angle, force, stroke), what the AI aims at, and what it met on
 * the table. Cushion counts are split at the first ball contact. The ball positions at the start
 * are kept in startSnapshot.
 */
public final class Shot {

    /** A candidate aim: the object ball's index, the angle to it and its distance. */
    public static final class Range {
        private int index;
        private float angle;
        private float spread;

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public float getAngle() {
            return angle;
        }

        public void setAngle(float angle) {
            this.angle = angle;
        }

        public float getSpread() {
            return spread;
        }

        public void setSpread(float spread) {
            this.spread = spread;
        }

        /** The distance (spread) to the object ball. */
        public float getLength() {
            return spread;
        }

        public float getDistance() {
            return spread;
        }

        void copyFrom(Range other) {
            index = other.index;
            angle = other.angle;
            spread = other.spread;
        }
    }

    private final BallSnapshot startSnapshot;
    private final float ballRadius;
    private final int shotIndex;
    private final boolean planned;

    private AimSlot tip = new AimSlot();
    private float angle;
    private float power;
    private float force;
    private float speedScale;
    private Range range = new Range();
    private final Range lowRange = new Range();
    private final Range highRange = new Range();
    private float targetDistance;
    private float angleStep;
    private float target;
    private int phase;
    private int rank;
    private int seed = RandomUtil.Companion.getRandom().nextInt(1000);
    private int step = 1600;
    private int balance;
    private float score;
    private ShotType shotType = ShotType.LUCKY_BALL;

    private final LinkedList<Collision> collisions = new LinkedList<>();
    private final LinkedList<Collision> cushionContacts = new LinkedList<>();
    private final LinkedList<Collision> ballContacts = new LinkedList<>();
    private final LinkedList<Integer> hitBalls = new LinkedList<>();
    private final LinkedList<TableColor> colors = new LinkedList<>();
    private int cushionsBeforeHit;
    private int cushionsAfterHit;
    private float thickness;
    private float secondaryThickness;
    private boolean foul;
    private int points;

    /**
     * Keeps the balls' positions now; the cue ball gives the radius (the first ball when none).
     */
    public Shot(ArrayList<Ball> balls, Ball cueBall, boolean planned) {
        this.startSnapshot = new BallSnapshot(balls);
        Ball radiusBall = cueBall != null ? cueBall : balls.get(0);
        this.ballRadius = radiusBall.getRadius();
        this.shotIndex = GameState.INSTANCE.getShotCount();
        this.planned = planned;
    }

    public Shot(ArrayList<Ball> balls) {
        this(balls, null, false);
    }

    /** A copy of the shot, its contacts included, whose snapshot holds the given balls. */
    public static Shot copyOf(ArrayList<Ball> balls, Shot shot) {
        Shot copy = new Shot(balls);
        copy.copyFrom(shot, true);
        return copy;
    }

    /**
     * Takes the other shot's stroke and aim. The contacts and their counts come along only with
     * withResult.
     */
    public void copyFrom(Shot other, boolean withResult) {
        AimSlot t = other.tip;
        tip = new AimSlot(t.getAngle(), t.getX(), t.getY(), t.getSize());
        angle = other.angle;
        power = other.power;
        force = other.force;
        speedScale = other.speedScale;
        range.copyFrom(other.range);
        lowRange.copyFrom(other.lowRange);
        highRange.copyFrom(other.highRange);
        targetDistance = other.targetDistance;
        angleStep = other.angleStep;
        target = other.target;
        phase = other.phase;
        rank = other.rank;
        seed = other.seed;
        balance = other.balance;
        score = other.score;
        shotType = other.shotType;
        if (withResult) {
            reset();
            collisions.addAll(other.collisions);
            cushionContacts.addAll(other.cushionContacts);
            ballContacts.addAll(other.ballContacts);
            hitBalls.addAll(other.hitBalls);
            colors.addAll(other.colors);
            cushionsBeforeHit = other.cushionsBeforeHit;
            cushionsAfterHit = other.cushionsAfterHit;
            thickness = other.thickness;
            secondaryThickness = other.secondaryThickness;
            foul = other.foul;
            points = other.points;
            step = other.step;
        }
    }

    /** Forgets what the shot met, so that it can be simulated again. */
    public void reset() {
        collisions.clear();
        cushionContacts.clear();
        ballContacts.clear();
        hitBalls.clear();
        colors.clear();
        cushionsBeforeHit = 0;
        cushionsAfterHit = 0;
        thickness = 0f;
        secondaryThickness = 0f;
        foul = false;
        points = 0;
        step = 1600;
    }

    /** Wraps the angle into -pi..pi. */
    public void normalize() {
        angle = AngleMath.INSTANCE.normalize(angle);
    }

    public Range lowRange() {
        return lowRange;
    }

    public Range highRange() {
        return highRange;
    }

    public boolean hasHitBall(int index) {
        return hitBalls.contains(index);
    }

    /** The tip's distance from the centre as a share of the largest, 0 for a centre hit. */
    public float getPrecision() {
        return tip.getSize() / 3f;
    }

    /** The shortest way the ball ran into a cushion; 0 before any cushion. */
    public float getLegLength() {
        float shortest = 0f;
        for (Collision c : cushionContacts) {
            if (shortest == 0f || c.getSpeed() < shortest) {
                shortest = c.getSpeed();
            }
        }
        return shortest;
    }

    /** How far the ball ran to its last ball contact from the contact before it. */
    public float getTravelDistance() {
        return ballContacts.isEmpty() ? 0f : ballContacts.getLast().getSpeed();
    }

    /** The quarter of the circle the shot is aimed into, 0 to 3 counted from -pi. */
    public int getDirectionIndex() {
        float a = AngleMath.INSTANCE.normalize(angle) + (float) Math.PI;
        return Math.min(3, (int) (a / (Math.PI / 2)));
    }

    /** The cushions after the first ball contact that the ball met with running (Plus) english. */
    public int getExtraCushionCount() {
        int count = 0;
        if (ballContacts.isEmpty()) {
            return 0;
        }
        int firstBall = collisions.indexOf(ballContacts.getFirst());
        for (Collision c : cushionContacts) {
            if (collisions.indexOf(c) > firstBall && c.getSpin() == SpinType.Plus) {
                count++;
            }
        }
        return count;
    }

    public BallSnapshot getStartSnapshot() {
        return startSnapshot;
    }

    public float getBallRadius() {
        return ballRadius;
    }

    public int getShotIndex() {
        return shotIndex;
    }

    public boolean isPlanned() {
        return planned;
    }

    public AimSlot getTip() {
        return tip;
    }

    public void setTip(AimSlot tip) {
        this.tip = tip;
    }

    /** The tip the ball is struck with. */
    public AimSlot getStroke() {
        return tip;
    }

    public float getAngle() {
        return angle;
    }

    public void setAngle(float angle) {
        this.angle = angle;
    }

    /** The tip's sideways offset as a share of the largest, negative to the left. */
    public float getSpinX() {
        return tip.getX() / 3f;
    }

    /** The tip's offset up or down as a share of the largest. */
    public float getSpinY() {
        return tip.getY() / 3f;
    }

    /** The power grade the AI picks its force samples by (AimTables), 1 for the full range. */
    public float getPower() {
        return power;
    }

    public void setPower(float power) {
        this.power = power;
    }

    /** The speed the cue ball is struck with. */
    public float getForce() {
        return force;
    }

    public void setForce(float force) {
        this.force = force;
    }

    public float getSpeedScale() {
        return speedScale;
    }

    public void setSpeedScale(float speedScale) {
        this.speedScale = speedScale;
    }

    public Range getRange() {
        return range;
    }

    /** The aimed range: the cue's vector and the aim target are both this range. */
    public Range getCueVector() {
        return range;
    }

    public Range getAimTarget() {
        return range;
    }

    public void setRange(Range range) {
        this.range = range;
    }

    public float getTargetDistance() {
        return targetDistance;
    }

    public void setTargetDistance(float targetDistance) {
        this.targetDistance = targetDistance;
    }

    /** How far the AI turns the aim between two tries, in radians. */
    public float getAngleStep() {
        return angleStep;
    }

    public void setAngleStep(float angleStep) {
        this.angleStep = angleStep;
    }

    /** The cue's aim when the AI began its search. */
    public float getTarget() {
        return target;
    }

    public void setTarget(float target) {
        this.target = target;
    }

    /** The search phase the shot was tried in (0 to 3: low range, then high range, each way). */
    public int getPhase() {
        return phase;
    }

    public void setPhase(int phase) {
        this.phase = phase;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public int getSeed() {
        return seed;
    }

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public int getBalance() {
        return balance;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    /** The score the AI gave the shot. */
    public float getEvaluation() {
        return score;
    }

    public void setEvaluation(float evaluation) {
        this.score = evaluation;
    }

    public ShotType getShotType() {
        return shotType;
    }

    public void setShotType(ShotType shotType) {
        this.shotType = shotType;
    }

    public LinkedList<Collision> getCollisions() {
        return collisions;
    }

    public LinkedList<Collision> getCushionContacts() {
        return cushionContacts;
    }

    public LinkedList<Collision> getBallContacts() {
        return ballContacts;
    }

    public LinkedList<Integer> getHitBalls() {
        return hitBalls;
    }

    public LinkedList<Integer> getPocketed() {
        return hitBalls;
    }

    public LinkedList<TableColor> getColors() {
        return colors;
    }

    public int getCushionsBeforeHit() {
        return cushionsBeforeHit;
    }

    public void setCushionsBeforeHit(int count) {
        this.cushionsBeforeHit = count;
    }

    public int getCushionsAfterHit() {
        return cushionsAfterHit;
    }

    public void setCushionsAfterHit(int count) {
        this.cushionsAfterHit = count;
    }

    /** Cushions met before the first ball (cushion hits), and contacts after it (ball hits). */
    public int getCushionHits() {
        return cushionsBeforeHit;
    }

    public void setCushionHits(int count) {
        this.cushionsBeforeHit = count;
    }

    public int getBallHits() {
        return cushionsAfterHit;
    }

    public void setBallHits(int count) {
        this.cushionsAfterHit = count;
    }

    public boolean hasContacted(int index) {
        return hasHitBall(index);
    }

    public boolean hasContact(int index) {
        return hasHitBall(index);
    }

    /** The same counts as bank and cushion counts, and the distance to the aimed ball as speed. */
    public int getBankCount() {
        return cushionsBeforeHit;
    }

    public int getCushionCount() {
        return cushionsAfterHit;
    }

    public float getSpeed() {
        return targetDistance;
    }

    public float getThickness() {
        return thickness;
    }

    public void setThickness(float thickness) {
        this.thickness = thickness;
    }

    public float getSecondaryThickness() {
        return secondaryThickness;
    }

    public void setSecondaryThickness(float thickness) {
        this.secondaryThickness = thickness;
    }

    public boolean isFoul() {
        return foul;
    }

    public void setFoul(boolean foul) {
        this.foul = foul;
    }

    public int getPoints() {
        return points;
    }

    public void setPoints(int points) {
        this.points = points;
    }
}
