/*
 * Holds six fixed polygons in table coordinates, two hexagonal pockets and four cushion outlines,
 * and either appends them to an Android Path or hands out their points. Each add method moves to
 * the first vertex and draws straight lines to the rest in array order without closing the
 * subpath, so a fill closes it implicitly while a stroke leaves the last edge open. The point
 * getters return the static arrays themselves, so any change a caller makes to a PointF alters
 * every later add call and getter result.
 */
package app.power;

import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import kotlin.jvm.internal.Intrinsics;

public final class TableShapes {
    public static final TableShapes INSTANCE = new TableShapes();
    /**
     * Left pocket hexagon spanning x 40..166 and y 50..160, listed around its outline; the right
     * pocket mirrors it across x 914..1040.
     */
    private static final PointF[] leftPocket = {new PointF(70.0f, 50.0f), new PointF(134.0f, 50.0f), new PointF(166.0f, 105.0f), new PointF(134.0f, 160.0f), new PointF(70.0f, 160.0f), new PointF(40.0f, 105.0f)};
    private static final PointF[] rightPocket = {new PointF(1008.0f, 50.0f), new PointF(946.0f, 50.0f), new PointF(914.0f, 105.0f), new PointF(946.0f, 160.0f), new PointF(1008.0f, 160.0f), new PointF(1040.0f, 105.0f)};
    /**
     * Top cushions have six vertices with bevelled inner corners, and the two sides roughly mirror
     * each other around x 540.
     */
    private static final PointF[] topLeftCushion = {new PointF(184.0f, 109.0f), new PointF(470.0f, 109.0f), new PointF(476.0f, 115.0f), new PointF(476.0f, 139.0f), new PointF(470.0f, 145.0f), new PointF(162.0f, 145.0f)};
    private static final PointF[] topRightCushion = {new PointF(898.0f, 109.0f), new PointF(609.0f, 109.0f), new PointF(604.0f, 115.0f), new PointF(604.0f, 139.0f), new PointF(610.0f, 145.0f), new PointF(919.0f, 145.0f)};
    /**
     * Bottom cushions are four-vertex trapezoids between y 154 and 167.
     */
    private static final PointF[] bottomLeftCushion = {new PointF(159.0f, 154.0f), new PointF(438.0f, 154.0f), new PointF(430.0f, 167.0f), new PointF(151.0f, 167.0f)};
    private static final PointF[] bottomRightCushion = {new PointF(921.0f, 154.0f), new PointF(642.0f, 154.0f), new PointF(651.0f, 167.0f), new PointF(929.0f, 167.0f)};

    private TableShapes() {
    }

    /**
     * Appends a new contour and keeps whatever the path already holds, so calling this twice adds
     * the outline twice.
     */
    public final void addLeftPocket(Path path) {
        Intrinsics.checkNotNullParameter(path, "path");
        PointF[] leftPocketPoints = leftPocket;
        int index = 0;
        for (PointF p : leftPocketPoints) {
            int nextIndex = index + 1;
            // The first vertex starts the contour with moveTo, because lineTo on a Path with no
            // current point would start from the origin.
            if (index == 0) {
                path.moveTo(p.x, p.y);
            } else {
                path.lineTo(p.x, p.y);
            }
            index = nextIndex;
        }
    }

    public final void addRightPocket(Path path) {
        Intrinsics.checkNotNullParameter(path, "path");
        PointF[] rightPocketPoints = rightPocket;
        int index = 0;
        for (PointF p : rightPocketPoints) {
            int nextIndex = index + 1;
            if (index == 0) {
                path.moveTo(p.x, p.y);
            } else {
                path.lineTo(p.x, p.y);
            }
            index = nextIndex;
        }
    }

    public final void addTopLeftCushion(Path path) {
        Intrinsics.checkNotNullParameter(path, "path");
        PointF[] topLeftCushionPoints = topLeftCushion;
        int index = 0;
        for (PointF p : topLeftCushionPoints) {
            int nextIndex = index + 1;
            if (index == 0) {
                path.moveTo(p.x, p.y);
            } else {
                path.lineTo(p.x, p.y);
            }
            index = nextIndex;
        }
    }

    public final void addTopRightCushion(Path path) {
        Intrinsics.checkNotNullParameter(path, "path");
        PointF[] topRightCushionPoints = topRightCushion;
        int index = 0;
        for (PointF p : topRightCushionPoints) {
            int nextIndex = index + 1;
            if (index == 0) {
                path.moveTo(p.x, p.y);
            } else {
                path.lineTo(p.x, p.y);
            }
            index = nextIndex;
        }
    }

    public final void addBottomLeftCushion(Path path) {
        Intrinsics.checkNotNullParameter(path, "path");
        PointF[] bottomLeftCushionPoints = bottomLeftCushion;
        int index = 0;
        for (PointF p : bottomLeftCushionPoints) {
            int nextIndex = index + 1;
            if (index == 0) {
                path.moveTo(p.x, p.y);
            } else {
                path.lineTo(p.x, p.y);
            }
            index = nextIndex;
        }
    }

    public final void addBottomRightCushion(Path path) {
        Intrinsics.checkNotNullParameter(path, "path");
        PointF[] bottomRightCushionPoints = bottomRightCushion;
        int index = 0;
        for (PointF p : bottomRightCushionPoints) {
            int nextIndex = index + 1;
            if (index == 0) {
                path.moveTo(p.x, p.y);
            } else {
                path.lineTo(p.x, p.y);
            }
            index = nextIndex;
        }
    }

    public final PointF[] getRightPocketPoints() {
        return rightPocket;
    }

    public final PointF[] getTopLeftCushionPoints() {
        return topLeftCushion;
    }

    public final PointF[] getTopRightCushionPoints() {
        return topRightCushion;
    }

    public final PointF[] getBottomLeftCushionPoints() {
        return bottomLeftCushion;
    }

    public final PointF[] getBottomRightCushionPoints() {
        return bottomRightCushion;
    }

    /**
     * The box is centred on the pocket's middle-row y (index 2, which is 105), giving y 42..168
     * and a fixed x of 39..165, a 126 by 126 square.
     */
    public final RectF getLeftPocketBounds() {
        float f = leftPocket[2].y;
        return new RectF(39.0f, f - 63, 165.0f, f + 63);
    }

    /**
     * The same 126 px square for the right pocket: x 914..1040, y 42..168.
     */
    public final RectF getRightPocketBounds() {
        float f = rightPocket[2].y;
        return new RectF(914.0f, f - 63, 1040.0f, f + 63);
    }
}
