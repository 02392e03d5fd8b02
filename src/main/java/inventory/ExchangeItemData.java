/*
 * Holds three item snapshots for one exchange: the item given, the item received and the fee, each
 * required non-null at construction and fixed afterwards. Equality and hashing are by value over
 * all three, so two exchanges built from equal items compare equal.
 */
package inventory;

import kotlin.jvm.internal.Intrinsics;

public final class ExchangeItemData {
    private final ItemData feeItemData;
    private final ItemData fromItemData;
    private final ItemData toItemData;

    /**
     * Each check throws NullPointerException naming the parameter when it is null, so the getters
     * never return null.
     */
    public ExchangeItemData(ItemData fromItemData, ItemData toItemData, ItemData feeItemData) {
        Intrinsics.checkNotNullParameter(fromItemData, "fromItemData");
        Intrinsics.checkNotNullParameter(toItemData, "toItemData");
        Intrinsics.checkNotNullParameter(feeItemData, "feeItemData");
        this.fromItemData = fromItemData;
        this.toItemData = toItemData;
        this.feeItemData = feeItemData;
    }

    public final ItemData getFromItemData() {
        return this.fromItemData;
    }

    public final ItemData getToItemData() {
        return this.toItemData;
    }

    public final ItemData getFeeItemData() {
        return this.feeItemData;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ExchangeItemData)) {
            return false;
        }
        ExchangeItemData otherItem = (ExchangeItemData) other;
        // areEqual delegates to ItemData.equals, so items are compared by content, including each
        // item's value and level.
        if (!Intrinsics.areEqual(this.fromItemData, otherItem.fromItemData)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.toItemData, otherItem.toItemData)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.feeItemData, otherItem.feeItemData)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Folds the three hashes with multiplier 31 in from, to, fee order; for hashes 1, 2 and 3
        // it gives (1*31+2)*31+3 = 1026.
        return (((this.fromItemData.hashCode() * 31) + this.toItemData.hashCode()) * 31) + this.feeItemData.hashCode();
    }

    @Override
    public String toString() {
        return "ExchangeItemData(fromItemData=" + this.fromItemData + ", toItemData=" + this.toItemData + ", feeItemData=" + this.feeItemData + ")";
    }
}
