/*
 * Immutable value pairing the tile that received a touch with the button that handled it; a null
 * button means the tile handled the touch itself.
 */
package app.overlay;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import ui.button.AnimatedRectButton;

/**
 * A container of events occurred in ButtonList.
 */
public final class ListItemEvent {
    private final AnimatedRectButton button;
    private final ButtonList listItem;

    public ListItemEvent(ButtonList listItem, AnimatedRectButton button) {
        this.listItem = listItem;
        this.button = button;
    }

    public final AnimatedRectButton getButton() {
        return this.button;
    }

    public final ButtonList getListItem() {
        return this.listItem;
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof ListItemEvent) {
                ListItemEvent listItemEvent = (ListItemEvent) obj;
                // The comparison is null-safe; the tile side goes through RectF's equals, which
                // compares coordinates, so tiles of the same class at the same bounds count as
                // equal.
                return Intrinsics.areEqual(this.listItem, listItemEvent.listItem) && Intrinsics.areEqual(this.button, listItemEvent.button);
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // The tile must not be null here; a null button adds 0, so a tile-only event hashes to 31
        // times the tile's hash.
        int hashCode = this.listItem.hashCode() * 31;
        AnimatedRectButton animatedRectButton = this.button;
        int hashCode2 = hashCode + (animatedRectButton == null ? 0 : animatedRectButton.hashCode());
        return hashCode2;
    }

    @Override
    public String toString() {
        ButtonList buttonList = this.listItem;
        AnimatedRectButton animatedRectButton = this.button;
        return "ListItemEvent(listItem=" + buttonList + ", button=" + animatedRectButton + ")";
    }

    public ListItemEvent(ButtonList buttonList, AnimatedRectButton animatedRectButton, int i, DefaultConstructorMarker defaultConstructorMarker) {
        // Bit 2 of the mask discards the given button and uses null; other bits have no effect.
        this(buttonList, (i & 2) != 0 ? null : animatedRectButton);
    }

    public ListItemEvent(ButtonList listItem) {
        this(listItem, null, 2, null);
    }
}
