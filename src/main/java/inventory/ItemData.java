/*
 * Describes a quantity of one item type together with a cap, a level and its cap, and an id
 * string. Item, maxValue, maxLevel and id are fixed; value and level can be changed in place
 * through their setters, while copy() and the six-argument copy produce new instances instead. The
 * mask constructor and copy$default supply defaults for omitted arguments, with the id defaulting
 * to the item type's key. Equality and hashing cover all six fields.
 */
package inventory;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ItemData {
    private final ItemType item;
    private final String id;
    /**
     * level and value are the only mutable fields; both take part in equals and hashCode, so
     * changing them changes the hash of an existing instance.
     */
    private int level;
    private final int maxLevel;
    private long maxValue;
    private long value;

    public ItemData(ItemType item, long value, long maxValue, int level, int maxLevel, String id) {
        Intrinsics.checkNotNullParameter(item, "item");
        Intrinsics.checkNotNullParameter(id, "id");
        this.item = item;
        this.value = value;
        this.maxValue = maxValue;
        this.level = level;
        this.maxLevel = maxLevel;
        this.id = id;
    }

    /** An item with a count only: maxValue, level and maxLevel 0, id the item's key. */
    public ItemData(ItemType item, long value) {
        // Example: new ItemData(ItemType.Gold, 100) has id "gold", maxValue 0, level 0 and
        // maxLevel 0.
        this(item, value, 0L, 0, 0, item.getKey());
    }

    // Default-argument constructor: each set bit in mask replaces that argument with its default
    public ItemData(ItemType item, long value, long maxValue, int level, int maxLevel, String id, int mask, DefaultConstructorMarker marker) {
        // Bit 1 (item) has no default; for example mask 0x3C keeps value and zeroes maxValue,
        // level and maxLevel, with id set to the item's key, which matches the two-argument
        // constructor.
        this(item, (mask & 2) != 0 ? 0L : value, (mask & 4) == 0 ? maxValue : 0L, (mask & 8) != 0 ? 0 : level,
                (mask & 0x10) == 0 ? maxLevel : 0, (mask & 0x20) != 0 ? item.getKey() : id);
    }

    // Default-argument copy: each set bit in mask keeps the current value of that field
    public static ItemData copy$default(ItemData itemData, ItemType item, long value, long maxValue, int level, int maxLevel, String id, int mask, Object marker) {
        // Example: mask 0x3D with value 5 keeps every field except value, giving a copy whose
        // value is 5; mask 0 takes all six arguments as passed.
        return itemData.copy((mask & 1) != 0 ? itemData.item : item, (mask & 2) != 0 ? itemData.value : value,
                (mask & 4) != 0 ? itemData.maxValue : maxValue, (mask & 8) != 0 ? itemData.level : level,
                (mask & 0x10) != 0 ? itemData.maxLevel : maxLevel, (mask & 0x20) != 0 ? itemData.id : id);
    }

    public final ItemType getItem() {
        return this.item;
    }

    public final long getValue() {
        return this.value;
    }

    public final long getMaxValue() {
        return this.maxValue;
    }

    public final int getLevel() {
        return this.level;
    }

    public final int getMaxLevel() {
        return this.maxLevel;
    }

    public final String getId() {
        return this.id;
    }

    /** The item's id. */
    public final String getItemId() {
        // Returns the stored id, which equals item.getKey() only when the id was defaulted or
        // passed that way.
        return getId();
    }

    public final void setValue(long value) {
        this.value = value;
    }

    public final void setLevel(int level) {
        this.level = level;
    }

    public final ItemData copy() {
        // The copy shares the same item constant and id string but has its own value and level, so
        // setters on one do not affect the other.
        return new ItemData(this.item, this.value, this.maxValue, this.level, this.maxLevel, this.id);
    }

    public final ItemData copy(ItemType item, long value, long maxValue, int level, int maxLevel, String id) {
        Intrinsics.checkNotNullParameter(item, "item");
        Intrinsics.checkNotNullParameter(id, "id");
        return new ItemData(item, value, maxValue, level, maxLevel, id);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ItemData)) {
            return false;
        }
        ItemData otherItem = (ItemData) other;
        if (this.item != otherItem.item) {
            return false;
        }
        if (this.value != otherItem.value) {
            return false;
        }
        if (this.maxValue != otherItem.maxValue) {
            return false;
        }
        if (this.level != otherItem.level) {
            return false;
        }
        if (this.maxLevel != otherItem.maxLevel) {
            return false;
        }
        if (!Intrinsics.areEqual(this.id, otherItem.id)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        return (((((((((this.item.hashCode() * 31) + Long.hashCode(this.value)) * 31) + Long.hashCode(this.maxValue)) * 31) + Integer.hashCode(this.level)) * 31) + Integer.hashCode(this.maxLevel)) * 31) + this.id.hashCode();
    }

    @Override
    public String toString() {
        return "ItemData(item=" + this.item + ", value=" + this.value + ", maxValue=" + this.maxValue + ", level=" + this.level + ", maxLevel=" + this.maxLevel + ", id=" + this.id + ")";
    }
}
