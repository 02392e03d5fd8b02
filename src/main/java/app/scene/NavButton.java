/*
 * Lists three navigation buttons, each with a string key, an icon resource id and an x, y
 * position.
 */
package app.scene;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum NavButton {
    /**
     * All three buttons share y 1651 and step 202 along x: 450, 652, 854.
     */
    Inventory("inventory", 2131689631, 450.0F, 1651.0F),
    Making("making", 2131689632, 652.0F, 1651.0F),
    Shop("shop", 2131689633, 854.0F, 1651.0F);

    private final String key;
    private final int iconRes;
    private final float x;
    private final float y;

    private static final EnumEntries<NavButton> entries =
            EnumEntriesKt.enumEntries(NavButton.values());

    // Constructor
    NavButton(String key, int iconRes, float x, float y) {
        this.key = key;
        this.iconRes = iconRes;
        this.x = x;
        this.y = y;
    }

    public final String getKey() {
        return this.key;
    }

    public final float getX() {
        return this.x;
    }

    public final int getIconRes() {
        return this.iconRes;
    }

    public final float getY() {
        return this.y;
    }
}
