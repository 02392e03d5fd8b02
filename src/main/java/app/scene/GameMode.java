/*
 * Lists four game modes, each with a string key and a rectangle given as left, top, right and
 * bottom. Together the rectangles form a two-by-two grid: columns at x 75 to 524 and 556 to 1005,
 * rows at y 780 to 1180 and 1220 to 1620.
 */
package app.scene;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum GameMode {

    /**
     * Each rectangle is 449 wide and 400 tall. For example, Training spans x 75 to 524 and y 780
     * to 1180, and Battle sits diagonally opposite it.
     */
    Training("training", 75.0f, 780.0f, 524.0f, 1180.0f),
    Friendship("friendship", 556.0f, 780.0f, 1005.0f, 1180.0f),
    Classic("classic", 75.0f, 1220.0f, 524.0f, 1620.0f),
    Battle("battle", 556.0f, 1220.0f, 1005.0f, 1620.0f);

    private final String key;
    private final float left;
    private final float top;
    private final float right;
    private final float bottom;

    /**
     * Kotlin entries list, built once from values().
     */
    private static final EnumEntries<GameMode> entries =
            EnumEntriesKt.enumEntries(GameMode.values());

    // Constructor
    GameMode(String key, float left, float top, float right, float bottom) {
        this.key = key;
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public final float getBottom() {
        return this.bottom;
    }

    public final String getKey() {
        return this.key;
    }

    public final float getLeft() {
        return this.left;
    }

    public final float getRight() {
        return this.right;
    }

    public final float getTop() {
        return this.top;
    }
}
