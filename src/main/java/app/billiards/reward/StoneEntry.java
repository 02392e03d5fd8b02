/*
 * Pairs a stone item type with a grade to describe one stone slot on a cue. Two entries are equal
 * when both the item type and the grade match.
 */
package app.billiards.reward;

import inventory.ItemType;
import kotlin.jvm.internal.Intrinsics;

public final class StoneEntry {
    private final ItemType stoneItem;
    private final Grade grade;

    public StoneEntry(ItemType stoneItem, Grade grade) {

        Intrinsics.checkNotNullParameter(stoneItem, "stoneItem");
        Intrinsics.checkNotNullParameter(grade, "grade");
        this.stoneItem = stoneItem;
        this.grade = grade;
    }

    public final Grade getGrade() {
        return this.grade;
    }

    public final ItemType getStoneItem() {
        return this.stoneItem;
    }

    @Override
    public String toString() {
        return "Stone(stoneItem=" + this.stoneItem + ", grade=" + this.grade + ")";
    }

    @Override
    public int hashCode() {
        // Combines the two fields in the same way as equals compares them, so equal entries always
        // give the same hash.
        return this.stoneItem.hashCode() * 31 + this.grade.hashCode();
    }

    @Override
    public boolean equals(Object other) {
        // Returns true for the same instance, false for any non-StoneEntry or null, and otherwise
        // compares both enum fields by identity.
        if (this == other) {
            return true;
        } else if (!(other instanceof StoneEntry)) {
            return false;
        } else {
            StoneEntry stone = (StoneEntry)other;
            if (this.stoneItem != stone.stoneItem) {
                return false;
            } else {
                return this.grade == stone.grade;
            }
        }
    }
}
