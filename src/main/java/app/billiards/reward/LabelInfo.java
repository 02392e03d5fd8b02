/*
 * Holds a mutable label: whether it is shown, its text, an x/y position and the collision target
 * type it belongs to. The plain constructor requires non-null text and type, and the mask
 * constructor fills chosen arguments with defaults before delegating to it.
 */
package app.billiards.reward;

import billiards.physics.TargetType;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class LabelInfo {

    /**
     * Every field can be changed after construction through its setter.
     */
    private boolean enabled;
    private String text;
    private float x;
    private float y;
    private TargetType collisionType;

    public LabelInfo(boolean enabled, String text, float x, float y, TargetType collisionType) {

        Intrinsics.checkNotNullParameter(text, "text");
        Intrinsics.checkNotNullParameter(collisionType, "collisionType");
        this.enabled = enabled;
        this.text = text;
        this.x = x;
        this.y = y;
        this.collisionType = collisionType;
    }

    // Each bit set in mask replaces the matching argument with its default value.
    public LabelInfo(boolean enabled, String text, float x, float y, TargetType collisionType, int mask, DefaultConstructorMarker marker) {
        // For example a mask of 6, with bits 2 and 4 set, gives text "" and x 0 while keeping the
        // passed enabled, y and collisionType; the marker argument is ignored.
        this((mask & 1) != 0 ? false : enabled,
                (mask & 2) != 0 ? "" : text,
                (mask & 4) != 0 ? 0.0F : x,
                (mask & 8) != 0 ? 0.0F : y,
                (mask & 16) != 0 ? TargetType.NONE : collisionType);
    }

    public final boolean getEnabled() {
        return this.enabled;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public final void setText(String text) {
        // Null text is rejected here, as in the constructor.
        Intrinsics.checkNotNullParameter(text, "<set-?>");
        this.text = text;
    }

    public final float getX() {
        return this.x;
    }

    public final void setX(float x) {
        this.x = x;
    }

    public final float getY() {
        return this.y;
    }

    public final void setY(float y) {
        this.y = y;
    }

    public final void setCollisionType(TargetType collisionType) {
        // Null is rejected here, so collisionType always holds a TargetType.
        Intrinsics.checkNotNullParameter(collisionType, "<set-?>");
        this.collisionType = collisionType;
    }
}
