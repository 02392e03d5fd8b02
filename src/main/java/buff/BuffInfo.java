/*
 * Holds one ability's numbers: ability, base, maxValue and isPercent are fixed at construction,
 * and only value can change through setValue. Both copy methods build a new instance, so changing
 * a copy's value leaves the source untouched, and copy$default fills each field from either the
 * source or the argument.
 */
package buff;

import kotlin.jvm.internal.Intrinsics;

/**
 * One ability entry: its base amount, the bonus applied on top (value) and the cap (maxValue).
 * isPercent marks abilities shown with a "%" suffix.
 */
public final class BuffInfo {
    private final BuffType ability;
    private final float base;
    private float value;
    private final float maxValue;
    private final boolean isPercent;

    public BuffInfo(BuffType ability, float base, float value, float maxValue, boolean isPercent) {
        // A null ability is rejected with an exception before any field is set.
        Intrinsics.checkNotNullParameter(ability, "ability");
        this.ability = ability;
        this.base = base;
        this.value = value;
        this.maxValue = maxValue;
        this.isPercent = isPercent;
    }

    /** Each set bit in mask keeps the current field: 1 ability, 2 base, 4 value, 8 maxValue, 16 isPercent. */
    public static BuffInfo copy$default(BuffInfo buffInfo, BuffType ability, float base, float value, float maxValue, boolean isPercent, int mask, Object marker) {
        // With mask 5 (bits 1 and 4) the copy keeps this ability and value and takes base,
        // maxValue and isPercent from the arguments; with mask 0 every field comes from the
        // arguments.
        return buffInfo.copy((mask & 1) != 0 ? buffInfo.ability : ability, (mask & 2) != 0 ? buffInfo.base : base, (mask & 4) != 0 ? buffInfo.value : value, (mask & 8) != 0 ? buffInfo.maxValue : maxValue, (mask & 16) != 0 ? buffInfo.isPercent : isPercent);
    }

    public final BuffInfo copy(BuffType ability, float base, float value, float maxValue, boolean isPercent) {
        return new BuffInfo(ability, base, value, maxValue, isPercent);
    }

    /**
     * A fresh instance, so setValue on the copy does not change this one.
     */
    public final BuffInfo copy() {
        return new BuffInfo(this.ability, this.base, this.value, this.maxValue, this.isPercent);
    }

    public final BuffType getAbility() {
        return this.ability;
    }

    public final float getBase() {
        return this.base;
    }

    public final float getValue() {
        return this.value;
    }

    public final void setValue(float value) {
        this.value = value;
    }

    public final float getMaxValue() {
        return this.maxValue;
    }

    public final boolean isPercent() {
        return this.isPercent;
    }

    @Override
    public String toString() {
        return "BuffInfo(ability=" + this.ability + ", base=" + this.base + ", value=" + this.value + ", maxValue=" + this.maxValue + ", isPercent=" + this.isPercent + ")";
    }
}
