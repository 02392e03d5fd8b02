/*
 * Records and replays ball positions. A snapshot keeps, for each ball in list order, its x and y
 * and its spin trail's two offsets, in four parallel float arrays sized once from the list given
 * to the constructor. capture copies live balls into the arrays. restore resets each ball and
 * writes the stored values back. copyFrom clones another snapshot of equal size. Each of these
 * three silently does nothing when the sizes differ. The nested Factory works separately: its
 * applyRack sets starting spots directly on a TableGuide's balls for one-, three- or four-ball
 * layouts.
 */
package app.aim;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Iterator;

public final class BallSnapshot {

    /**
     * Stateless holder for applyRack, reached through the static Factory field; the public marker
     * constructor only delegates to the private one.
     */
    public static final class Factory {

        public Factory(DefaultConstructorMarker marker) {
            this();
        }

        private Factory() {
        }

        // Places the balls at their starting spots for the given number of balls
        public final void applyRack(TableGuide table, int count) {
            Intrinsics.checkNotNullParameter(table, "table");
            // Only counts 1, 3 and 4 move anything; any other count leaves every ball where it is.
            // Rows are measured 350 units in from the bottom or top edge. In the three-ball layout
            // balls 0 and 1 share the bottom row and ball 2 sits near the top.
            switch (count) {
                // With one ball, the first list element is placed whatever its getIndex() returns.
                case 1:
                    ((Ball) table.getBalls().get(0)).setX(table.centerX() + ((Ball) table.getBalls().get(0)).getRackShift() * 4);
                    ((Ball) table.getBalls().get(0)).setY(table.bottom - 350.0F);
                    break;
                case 3:
                    for (Object item : table.getBalls()) {
                        Ball ball = (Ball) item;
                        // Balls are matched by getIndex(), not by list position, so a ball whose
                        // index the layout does not name keeps its current spot.
                        switch (ball.getIndex()) {
                            case 0:
                                // Every layout shifts ball 0 sideways by four times its radius.
                                ball.setX(table.centerX() + ((Ball) table.getBalls().get(0)).getRackShift() * 4);
                                ball.setY(table.bottom - 350.0F);
                                break;
                            case 1:
                                ball.setX(table.centerX());
                                ball.setY(table.bottom - 350.0F);
                                break;
                            case 2:
                                ball.setX(table.centerX());
                                ball.setY(table.top + 350.0F);
                                break;
                            default:
                                break;
                        }
                    }
                    break;
                case 4:
                    for (Object item : table.getBalls()) {
                        Ball ball = (Ball) item;
                        switch (ball.getIndex()) {
                            case 0:
                                // The offset is read from the first list element rather than from
                                // this ball; the two are the same ball only when list order
                                // matches getIndex().
                                ball.setX(table.centerX() + ((Ball) table.getBalls().get(0)).getRackShift() * 4);
                                ball.setY(table.bottom - 350.0F);
                                break;
                            case 1:
                                ball.setX(table.centerX());
                                // Ball 1 sits 175 units from the bottom, half as far in as the row
                                // shared by balls 0 and 3, so it lies between that row and the
                                // bottom edge.
                                ball.setY(table.bottom - 175.0F);
                                break;
                            case 2:
                                ball.setX(table.centerX());
                                ball.setY(table.top + 350.0F);
                                break;
                            case 3:
                                ball.setX(table.centerX());
                                // Ball 3 shares ball 0's row, four radii left of it.
                                ball.setY(table.bottom - 350.0F);
                                break;
                            default:
                                break;
                        }
                    }
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * Length of all four arrays, fixed at construction; capture, restore and copyFrom compare list
     * or snapshot sizes against it.
     */
    private final int ballCount;
    /**
     * Indexed by list position at capture time; the getters return these arrays themselves, so a
     * caller writing into one changes the snapshot.
     */
    private final float[] xs;
    private final float[] ys;
    /**
     * vxs and vys hold the spin trail's offsets, not the ball's velocity.
     */
    private final float[] vxs;
    private final float[] vys;

    public final float[] getXs() {
        return this.xs;
    }

    public final float[] getYs() {
        return this.ys;
    }

    public final float[] getVxs() {
        return this.vxs;
    }

    public final float[] getVys() {
        return this.vys;
    }

    /**
     * Balls must be in the order used by capture.
     */
    public final void restore(ArrayList balls) {
        Intrinsics.checkNotNullParameter(balls, "balls");
        // A list of a different size is ignored with no exception; for example, a 3-ball snapshot
        // given a 4-ball list changes nothing.
        if (balls.size() == this.ballCount) {
            int position = 0;
            Iterator iterator = balls.iterator();

            while(iterator.hasNext()) {
                Object item = iterator.next();
                int index = position++;
                // index only turns negative if the int counter wraps past Integer.MAX_VALUE, which
                // this check turns into an exception instead of a bad array access.
                if (index < 0) {
                    CollectionsKt.throwIndexOverflow();
                }

                Ball ball = (Ball) item;
                // A restored ball is at rest, with no spin or impulses left from earlier shots.
                ball.reset();
                // Values are written after reset(), so they are what the ball holds when restore
                // returns, whatever reset sets.
                ball.setX(this.xs[index]);
                ball.setY(this.ys[index]);
                ball.getSpinTrail().setOffsetX(this.vxs[index]);
                ball.getSpinTrail().setOffsetY(this.vys[index]);
            }
        }

    }

    /**
     * Copies element by element rather than sharing arrays, so later changes to position leave
     * this snapshot alone. A mismatched count leaves this unchanged. Returns this for chaining.
     */
    public final BallSnapshot copyFrom(BallSnapshot position) {
        Intrinsics.checkNotNullParameter(position, "position");
        int count = position.ballCount;
        if (count == this.ballCount) {

            for(int i = 0; i < count; ++i) {
                this.xs[i] = position.xs[i];
                this.ys[i] = position.ys[i];
                this.vxs[i] = position.vxs[i];
                this.vys[i] = position.vys[i];
            }
        }

        return this;
    }

    /**
     * Overwrites the existing arrays in place and returns this, so one snapshot can be refreshed
     * repeatedly without allocating. A size mismatch keeps the old values.
     */
    public final BallSnapshot capture(ArrayList balls) {
        Intrinsics.checkNotNullParameter(balls, "balls");
        if (balls.size() == this.ballCount) {
            int position = 0;
            Iterator iterator = balls.iterator();

            while(iterator.hasNext()) {
                Object item = iterator.next();
                int index = position++;
                if (index < 0) {
                    CollectionsKt.throwIndexOverflow();
                }

                Ball ball = (Ball) item;
                this.xs[index] = ball.getX();
                this.ys[index] = ball.getY();
                this.vxs[index] = ball.getSpinTrail().getOffsetX();
                this.vys[index] = ball.getSpinTrail().getOffsetY();
            }
        }

        return this;
    }

    /**
     * Sizes the arrays from the list and then captures it, so a new snapshot already holds the
     * current state; an empty list gives zero-length arrays.
     */
    public BallSnapshot(ArrayList balls) {
        Intrinsics.checkNotNullParameter(balls, "balls");

        this.ballCount = balls.size();
        this.xs = new float[this.ballCount];
        this.ys = new float[this.ballCount];
        this.vxs = new float[this.ballCount];
        this.vys = new float[this.ballCount];
        this.capture(balls);
    }

    /**
     * Static entry point for the rack helper, used as BallSnapshot.Factory.applyRack(table, 3).
     */
    public static final Factory Factory = new BallSnapshot.Factory((DefaultConstructorMarker) null);
}
