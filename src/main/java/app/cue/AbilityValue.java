/*
 * Holds the state of one owned cue item: its type, equip and make flags, a current and maximum
 * count, a sell cost, ability maps, two identifiers, a cost map and an expiry date. Instances come
 * from the main constructor or the masked one, which fills in defaults. copy and copy$default
 * build new instances with selected fields replaced. equals, hashCode and toString cover all
 * thirteen fields.
 */
package app.cue;

import java.util.Date;
import java.util.Map;

import buff.AbilityRange;
import buff.BuffInfo;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class AbilityValue {
    private final CueType cue;
    /**
     * Changed through setEquipped; CueRegistry.getEquippedCue returns the first registered value
     * whose flag is set.
     */
    private boolean equipped;
    private final boolean canMake;
    private final boolean consumable;
    /**
     * Current count; on a consumable card it is shown as value/maxValue, or alone when maxValue is
     * not above zero.
     */
    private long value;
    private long maxValue;
    private final float sellCost;
    /**
     * Keyed by BuffType key strings; CueCard looks up each BuffType's key here and requires the
     * map to be non-null when it renders.
     */
    private Map<String, BuffInfo> abilities;
    private Map<String, AbilityRange> abilityRandomValues;
    /**
     * Filled from the id parameter; CueRegistry matches it against CueType.getId() in findByCue
     * and containsCue, and CueCard uses it to pick the cue image.
     */
    private final String itemId;
    /**
     * Second identifier, looked up by CueRegistry.findByDocId; it can be reassigned, but setDocId
     * rejects null.
     */
    private String docId;
    private Map cost;
    private Date expireAt;

    /**
     * Only cue, id and docId are checked for null; the maps, cost and expireAt may be null, and
     * the maps are stored as the same references.
     */
    public AbilityValue(CueType cue, boolean equipped, boolean canMake, boolean consumable, long value, long maxValue, float sellCost, Map<String, BuffInfo> abilities, Map<String, AbilityRange> abilityRandomValues, String id, String docId, Map cost, Date expireAt) {
        Intrinsics.checkNotNullParameter(cue, "cue");
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(docId, "docId");
        this.cue = cue;
        this.equipped = equipped;
        this.canMake = canMake;
        this.consumable = consumable;
        this.value = value;
        this.maxValue = maxValue;
        this.sellCost = sellCost;
        this.abilities = abilities;
        this.abilityRandomValues = abilityRandomValues;
        this.itemId = id;
        this.docId = docId;
        this.cost = cost;
        this.expireAt = expireAt;
    }

    /**
     * Bit n of mask (1 << n) stands for the n-th parameter after the source object, with cue as
     * bit 0; a set bit keeps that field from abilityValue and a clear bit takes the argument. For
     * example, mask 16 | 2048 = 2064 keeps value and cost and replaces the other eleven fields.
     */
    public static /* synthetic */ AbilityValue copy$default(AbilityValue abilityValue, CueType cueType, boolean equipped, boolean canMake, boolean consumable, long value, long maxValue, float sellCost, Map<String, BuffInfo> abilities, Map<String, AbilityRange> abilityRandomValues, String id, String docId, Map cost, Date expireAt, int mask, Object marker) {
        return abilityValue.copy((mask & 1) != 0 ? abilityValue.cue : cueType, (mask & 2) != 0 ? abilityValue.equipped : equipped, (mask & 4) != 0 ? abilityValue.canMake : canMake, (mask & 8) != 0 ? abilityValue.consumable : consumable, (mask & 16) != 0 ? abilityValue.value : value, (mask & 32) != 0 ? abilityValue.maxValue : maxValue, (mask & 64) != 0 ? abilityValue.sellCost : sellCost, (mask & 128) != 0 ? abilityValue.abilities : abilities, (mask & 256) != 0 ? abilityValue.abilityRandomValues : abilityRandomValues, (mask & 512) != 0 ? abilityValue.itemId : id, (mask & 1024) != 0 ? abilityValue.docId : docId, (mask & 2048) != 0 ? abilityValue.cost : cost, (mask & 4096) != 0 ? abilityValue.expireAt : expireAt);
    }

    /**
     * Builds the new instance through the main constructor, so the same null checks on cue, id and
     * docId apply, and map arguments pass on as the same references.
     */
    public final AbilityValue copy(CueType cue, boolean equipped, boolean canMake, boolean consumable, long value, long maxValue, float sellCost, Map<String, BuffInfo> abilities, Map<String, AbilityRange> abilityRandomValues, String id, String docId, Map cost, Date expireAt) {
        Intrinsics.checkNotNullParameter(cue, "cue");
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(docId, "docId");
        return new AbilityValue(cue, equipped, canMake, consumable, value, maxValue, sellCost, abilities, abilityRandomValues, id, docId, cost, expireAt);
    }

    /** A copy with every field the same (the maps are shared, as in a data class copy). */
    public final AbilityValue copy() {
        return copy(this.cue, this.equipped, this.canMake, this.consumable, this.value, this.maxValue, this.sellCost, this.abilities, this.abilityRandomValues, this.itemId, this.docId, this.cost, this.expireAt);
    }

    public final Map<String, BuffInfo> getAbilities() {
        return this.abilities;
    }

    public final Map<String, AbilityRange> getAbilityRandomValues() {
        return this.abilityRandomValues;
    }

    public final boolean getCanMake() {
        return this.canMake;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof AbilityValue)) {
            return false;
        }
        AbilityValue abilityValue = (AbilityValue) other;
        // cue is compared by reference; sellCost uses Float.compare, so NaN equals NaN while 0.0f
        // and -0.0f differ; nullable fields use Intrinsics.areEqual, where two nulls count as
        // equal.
        if (this.cue != abilityValue.cue || this.equipped != abilityValue.equipped || this.canMake != abilityValue.canMake || this.consumable != abilityValue.consumable || this.value != abilityValue.value || this.maxValue != abilityValue.maxValue || Float.compare(this.sellCost, abilityValue.sellCost) != 0 || !Intrinsics.areEqual(this.abilities, abilityValue.abilities) || !Intrinsics.areEqual(this.abilityRandomValues, abilityValue.abilityRandomValues) || !Intrinsics.areEqual(this.itemId, abilityValue.itemId) || !Intrinsics.areEqual(this.docId, abilityValue.docId) || !Intrinsics.areEqual(this.cost, abilityValue.cost) || !Intrinsics.areEqual(this.expireAt, abilityValue.expireAt)) {
            return false;
        }
        return true;
    }

    public final boolean getConsumable() {
        return this.consumable;
    }

    public final Map getCost() {
        return this.cost;
    }

    public final CueType getCue() {
        return this.cue;
    }

    public final String getDocId() {
        return this.docId;
    }

    public final boolean getEquipped() {
        return this.equipped;
    }

    public final Date getExpireAt() {
        return this.expireAt;
    }

    public final String getItemId() {
        return this.itemId;
    }

    public final long getMaxValue() {
        return this.maxValue;
    }

    public final long getValue() {
        return this.value;
    }

    public final void setAbilities(Map<String, BuffInfo> map) {
        this.abilities = map;
    }

    public final void setAbilityRandomValues(Map<String, AbilityRange> map) {
        this.abilityRandomValues = map;
    }

    public final void setCost(Map map) {
        this.cost = map;
    }

    /**
     * Unlike the other setters, this one rejects null, which keeps docId non-null for hashCode and
     * for CueRegistry.findByDocId.
     */
    public final void setDocId(String docId) {
        Intrinsics.checkNotNullParameter(docId, "<set-?>");
        this.docId = docId;
    }

    /**
     * equals and hashCode include equipped, value, maxValue and the other mutable fields, so an
     * instance changed while stored as a hash key no longer matches its old hash.
     */
    public final void setEquipped(boolean equipped) {
        this.equipped = equipped;
    }

    public final void setExpireAt(Date date) {
        this.expireAt = date;
    }

    public final void setMaxValue(long maxValue) {
        this.maxValue = maxValue;
    }

    public final void setValue(long value) {
        this.value = value;
    }

    @Override
    public int hashCode() {
        int hashCode = ((((((((((((this.cue.hashCode() * 31) + Boolean.hashCode(this.equipped)) * 31) + Boolean.hashCode(this.canMake)) * 31) + Boolean.hashCode(this.consumable)) * 31) + Long.hashCode(this.value)) * 31) + Long.hashCode(this.maxValue)) * 31) + Float.hashCode(this.sellCost)) * 31;
        Map abilities = this.abilities;
        // A null field adds 0. itemId and docId are read without a null test because the
        // constructor and setDocId keep them non-null.
        int withAbilities = (hashCode + (abilities == null ? 0 : abilities.hashCode())) * 31;
        Map randomValues = this.abilityRandomValues;
        int withIds = (((((withAbilities + (randomValues == null ? 0 : randomValues.hashCode())) * 31) + this.itemId.hashCode()) * 31) + this.docId.hashCode()) * 31;
        Map cost = this.cost;
        int withCost = (withIds + (cost == null ? 0 : cost.hashCode())) * 31;
        Date date = this.expireAt;
        return withCost + (date != null ? date.hashCode() : 0);
    }

    @Override
    public String toString() {
        CueType cueType = this.cue;
        boolean equipped = this.equipped;
        boolean canMake = this.canMake;
        boolean consumable = this.consumable;
        long value = this.value;
        long maxValue = this.maxValue;
        float sellCost = this.sellCost;
        Map abilities = this.abilities;
        Map randomValues = this.abilityRandomValues;
        String id = this.itemId;
        String docId = this.docId;
        Map cost = this.cost;
        Date date = this.expireAt;
        // Some labels differ from the field names: the prefix is CueData, equipped prints as
        // equip, abilityRandomValues as abilityRandomValue and itemId as id.
        return "CueData(cue=" + cueType + ", equip=" + equipped + ", canMake=" + canMake + ", consumable=" + consumable + ", value=" + value + ", maxValue=" + maxValue + ", sellCost=" + sellCost + ", abilities=" + abilities + ", abilityRandomValue=" + randomValues + ", id=" + id + ", docId=" + docId + ", cost=" + cost + ", expireAt=" + date + ")";
    }

    /**
     * Each set mask bit swaps the argument for a default: equipped false, canMake true, consumable
     * false, counts and sellCost 0, maps, cost and expireAt null, and both id and docId set to
     * cueType.getId(). Bit 0 is never read, so cue is always taken as given. For example, mask 2 |
     * 512 | 1024 gives an unequipped value whose itemId and docId both equal the cue type's id.
     */
    public /* synthetic */ AbilityValue(CueType cueType, boolean equipped, boolean canMake, boolean consumable, long value, long maxValue, float sellCost, Map<String, BuffInfo> abilities, Map<String, AbilityRange> abilityRandomValues, String id, String docId, Map cost, Date expireAt, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        this(cueType, (mask & 2) != 0 ? false : equipped, (mask & 4) != 0 ? true : canMake, (mask & 8) != 0 ? false : consumable, (mask & 16) != 0 ? 0 : value, (mask & 32) != 0 ? 0 : maxValue, (mask & 64) != 0 ? 0.0f : sellCost, (mask & 128) != 0 ? null : abilities, (mask & 256) != 0 ? null : abilityRandomValues, (mask & 512) != 0 ? cueType.getId() : id, (mask & 1024) != 0 ? cueType.getId() : docId, (mask & 2048) != 0 ? null : cost, (mask & 4096) != 0 ? null : expireAt);
    }
}
