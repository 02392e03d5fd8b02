package glove;

import buff.BuffInfo;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One glove, shaped like the cue's AbilityValue: the glove type, its equipped flag, whether it is
 * sold in the shop, its abilities keyed by BuffType key, and the catalog id and inventory docId.
 */
public final class GloveData {
    private final CueTipType item;
    private boolean equipped;
    private final boolean purchasable;
    private final boolean consumable;
    private long value;
    private final float sellCost;
    private Map<String, BuffInfo> abilities;
    private final String id;
    private String docId;

    public GloveData(CueTipType item, boolean equipped, boolean purchasable, boolean consumable, long value, float sellCost, Map<String, BuffInfo> abilities, String id, String docId) {
        Intrinsics.checkNotNullParameter(item, "item");
        Intrinsics.checkNotNullParameter(abilities, "abilities");
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(docId, "docId");
        this.item = item;
        this.equipped = equipped;
        this.purchasable = purchasable;
        this.consumable = consumable;
        this.value = value;
        this.sellCost = sellCost;
        this.abilities = abilities;
        this.id = id;
        this.docId = docId;
    }

    /**
     * A set mask bit picks a default: 2 equipped false, 4 purchasable false, 8 consumable false,
     * 16 value 0, 32 sellCost 0, 64 a new empty abilities map, 128 id and 256 docId the glove's id.
     */
    public GloveData(CueTipType item, boolean equipped, boolean purchasable, boolean consumable, long value, float sellCost, Map<String, BuffInfo> abilities, String id, String docId, int mask, DefaultConstructorMarker marker) {
        this(item, (mask & 2) != 0 ? false : equipped, (mask & 4) != 0 ? false : purchasable, (mask & 8) != 0 ? false : consumable, (mask & 16) != 0 ? 0L : value, (mask & 32) != 0 ? 0.0f : sellCost, (mask & 64) != 0 ? new LinkedHashMap<>() : abilities, (mask & 128) != 0 ? item.getId() : id, (mask & 256) != 0 ? item.getId() : docId);
    }

    /** A copy with its own abilities map, so filling the copy leaves the catalog entry alone. */
    public final GloveData copy() {
        return new GloveData(this.item, this.equipped, this.purchasable, this.consumable, this.value, this.sellCost, new LinkedHashMap<>(this.abilities), this.id, this.docId);
    }

    public final CueTipType getItem() {
        return this.item;
    }

    public final boolean getEquipped() {
        return this.equipped;
    }

    public final void setEquipped(boolean equipped) {
        this.equipped = equipped;
    }

    public final boolean getPurchasable() {
        return this.purchasable;
    }

    public final boolean getConsumable() {
        return this.consumable;
    }

    public final long getValue() {
        return this.value;
    }

    public final void setValue(long value) {
        this.value = value;
    }

    public final float getSellCost() {
        return this.sellCost;
    }

    public final Map<String, BuffInfo> getAbilities() {
        return this.abilities;
    }

    public final String getId() {
        return this.id;
    }

    public final String getDocId() {
        return this.docId;
    }

    public final void setDocId(String docId) {
        Intrinsics.checkNotNullParameter(docId, "<set-?>");
        this.docId = docId;
    }

    @Override
    public String toString() {
        return "GloveData(item=" + this.item + ", equipped=" + this.equipped + ", purchasable=" + this.purchasable + ", consumable=" + this.consumable + ", value=" + this.value + ", sellCost=" + this.sellCost + ", abilities=" + this.abilities + ", id=" + this.id + ", docId=" + this.docId + ")";
    }
}
