/*
 * Maps the stones on a cue to buff ranges by stone colour and grade, and builds the list of
 * materials a cue upgrade needs. Red stones map to Power, yellow to Stroke, green to Time, blue to
 * Mp and purple to Guidance; only the Power and Stroke ranges are flagged as percent.
 * fillCueUpgradeMaterials and putCueAbilities write into collections the caller owns, while
 * applyCueAbilities replaces the ability map on an AbilityValue. hasMaterialsForAnyCue uses both
 * fill methods on a StatsPanel and then checks the resulting material queue against
 * InventoryManager stock.
 */
package app.billiards.reward;

import app.overlay.StatsPanel;
import app.cue.AbilityValue;
import buff.AbilityRange;
import buff.BuffType;
import inventory.InventoryManager;
import inventory.ItemData;
import inventory.ItemType;
import app.cue.CueType;
import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.Intrinsics;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;

public final class CueAbilityRules {

    public static final CueAbilityRules INSTANCE = new CueAbilityRules();
    private CueAbilityRules() {}

    /**
     * Every range helper below goes through here, passing a two-value array and whether the values
     * are percentages.
     */
    private final AbilityRange createRange(Integer[] range, boolean isPercent) {
        return new AbilityRange(range, isPercent);
    }

    /**
     * Mp ranges grow by 10 at the low end per grade; for example a Heroic blue stone gives {40,
     * 80}, and Legendary gives {50, 100}.
     */
    private final AbilityRange mpRange(Grade grade) {
        AbilityRange range;
        switch (grade) {
            case Normal:
                range = this.createRange(new Integer[]{10, 20}, false);
                break;
            case Superior:
                range = this.createRange(new Integer[]{20, 40}, false);
                break;
            case Rare:
                range = this.createRange(new Integer[]{30, 60}, false);
                break;
            case Heroic:
                range = this.createRange(new Integer[]{40, 80}, false);
                break;
            case Legendary:
                range = this.createRange(new Integer[]{50, 100}, false);
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }
        return range;
    }

    /**
     * Time ranges step by 5 per grade, with Normal alone spanning {1, 5}; for example a Rare green
     * stone gives {10, 15}.
     */
    private final AbilityRange timeRange(Grade grade) {
        AbilityRange range;
        switch (grade) {
            case Normal:
                range = this.createRange(new Integer[]{1, 5}, false);
                break;
            case Superior:
                range = this.createRange(new Integer[]{5, 10}, false);
                break;
            case Rare:
                range = this.createRange(new Integer[]{10, 15}, false);
                break;
            case Heroic:
                range = this.createRange(new Integer[]{15, 20}, false);
                break;
            case Legendary:
                range = this.createRange(new Integer[]{20, 25}, false);
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }
        return range;
    }

    /**
     * Guidance ranges double their width from Rare upward; for example a Heroic purple stone gives
     * {15, 30}.
     */
    private final AbilityRange guidanceRange(Grade grade) {
        AbilityRange range;
        switch (grade) {
            case Normal:
                range = this.createRange(new Integer[]{1, 5}, false);
                break;
            case Superior:
                range = this.createRange(new Integer[]{5, 10}, false);
                break;
            case Rare:
                range = this.createRange(new Integer[]{10, 20}, false);
                break;
            case Heroic:
                range = this.createRange(new Integer[]{15, 30}, false);
                break;
            case Legendary:
                range = this.createRange(new Integer[]{20, 40}, false);
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }
        return range;
    }

    /**
     * Power is the first of the two ranges marked as percent; for example a Legendary red stone
     * gives {20, 40} with isPercent true.
     */
    private final AbilityRange powerRange(Grade grade) {
        AbilityRange range;
        switch (grade) {
            case Normal:
                range = this.createRange(new Integer[]{1, 10}, true);
                break;
            case Superior:
                range = this.createRange(new Integer[]{5, 15}, true);
                break;
            case Rare:
                range = this.createRange(new Integer[]{10, 20}, true);
                break;
            case Heroic:
                range = this.createRange(new Integer[]{15, 30}, true);
                break;
            case Legendary:
                range = this.createRange(new Integer[]{20, 40}, true);
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }

        return range;
    }

    /**
     * Stroke ranges are also percent and run highest of all; for example a Superior yellow stone
     * gives {10, 20}, and Legendary gives {25, 50}.
     */
    private final AbilityRange strokeRange(Grade grade) {
        AbilityRange range;
        switch (grade) {
            case Normal:
                range = this.createRange(new Integer[]{5, 10}, true);
                break;
            case Superior:
                range = this.createRange(new Integer[]{10, 20}, true);
                break;
            case Rare:
                range = this.createRange(new Integer[]{15, 30}, true);
                break;
            case Heroic:
                range = this.createRange(new Integer[]{20, 40}, true);
                break;
            case Legendary:
                range = this.createRange(new Integer[]{25, 50}, true);
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }

        return range;
    }

    /**
     * Returns true as soon as one cue marked as makeable has every required material in stock, and
     * false after checking every CueType without a match.
     */
    public final boolean hasMaterialsForAnyCue() {
        for (CueType cue : CueType.values()) {
            // Each CueType must have an entry under its key in this table, because a missing entry
            // leaves canMake null and the next check throws.
            AbilityValue cueValue = ItemCatalog.INSTANCE.getTableSkinDefs().get(cue.getKey());
            Boolean canMake;
            if (cueValue != null) {
                canMake = cueValue.getCanMake();
            } else {
                canMake = null;
            }
            // A null canMake, from a missing entry or an unset flag, throws here rather than
            // skipping the cue.
            Intrinsics.checkNotNull(canMake);
            if (canMake) {
                // The panel is built from the table entry, and its card must expose a cue, or the
                // null check below throws.
                StatsPanel statsPanel = new StatsPanel(cueValue);
                LinkedList queue = statsPanel.getQueue();
                AbilityValue panelCue = statsPanel.getCard();
                CueType upgradeCue;
                if (panelCue != null) {
                    upgradeCue = panelCue.getCue();
                } else {
                    upgradeCue = null;
                }
                Intrinsics.checkNotNull(upgradeCue);
                // Clears and refills the panel's queue with this cue's pieces, gold, diamonds and
                // stones.
                INSTANCE.fillCueUpgradeMaterials(queue, upgradeCue);
                Map abilities = statsPanel.getCosts();
                AbilityValue abilityCue = statsPanel.getCard();
                CueType abilityCueType = null;
                if (abilityCue != null) {
                    abilityCueType = abilityCue.getCue();
                }
                Intrinsics.checkNotNull(abilityCueType);
                // Fills the panel's cost map with the cue's stone ranges; the stock check below
                // reads only the queue, not this map.
                INSTANCE.putCueAbilities(abilities, abilityCueType);

                // A cue can be made once every queued material is in stock; otherwise try the next cue.
                Iterator iterator = statsPanel.getQueue().iterator();
                ItemData itemValue;
                // The do-while only falls through when a queued item's stock is below its required
                // value, which sends control to the next cue; an empty queue returns true at once.
                do {
                    if (!iterator.hasNext()) {
                        return true;
                    }
                    itemValue = (ItemData) iterator.next();
                } while (InventoryManager.INSTANCE.getItemCount(itemValue.getItem()) >= itemValue.getValue());
            }
        }
        // Reached when no cue is makeable or every makeable cue lacks at least one material.
        return false;
    }

    /**
     * Rebuilds the cue's ability map from scratch, so any earlier ranges are dropped before the
     * stones are read again.
     */
    public final void applyCueAbilities(AbilityValue cueData) {
        Intrinsics.checkNotNullParameter(cueData, "cueData");
        // A new LinkedHashMap keeps the ranges in stone order; two stones of the same colour leave
        // only the later stone's range.
        cueData.setAbilityRandomValues(new LinkedHashMap());
        // Stones of any other item type match no case and add nothing.
        for(StoneEntry stone : cueData.getCue().getStones()){
            switch (stone.getStoneItem()) {
                case RedStone: {
                    Map<String, AbilityRange> abilityRandomValues = cueData.getAbilityRandomValues();
                    Intrinsics.checkNotNull(abilityRandomValues);
                    abilityRandomValues.put(BuffType.Power.getKey(), powerRange(stone.getGrade()));
                    break;
                }
                case YellowStone: {
                    Map<String, AbilityRange> abilityRandomValues = cueData.getAbilityRandomValues();
                    Intrinsics.checkNotNull(abilityRandomValues);
                    abilityRandomValues.put(BuffType.Stroke.getKey(), strokeRange(stone.getGrade()));
                    break;
                }
                case GreenStone: {
                    Map<String, AbilityRange> abilityRandomValues = cueData.getAbilityRandomValues();
                    Intrinsics.checkNotNull(abilityRandomValues);
                    abilityRandomValues.put(BuffType.Time.getKey(), timeRange(stone.getGrade()));
                    break;
                }
                case BlueStone: {
                    Map<String, AbilityRange> abilityRandomValues = cueData.getAbilityRandomValues();
                    Intrinsics.checkNotNull(abilityRandomValues);
                    abilityRandomValues.put(BuffType.Mp.getKey(), mpRange(stone.getGrade()));
                    break;
                }
                case PurpleStone: {
                    Map<String, AbilityRange> abilityRandomValues = cueData.getAbilityRandomValues();
                    Intrinsics.checkNotNull(abilityRandomValues);
                    abilityRandomValues.put(BuffType.Guidance.getKey(), guidanceRange(stone.getGrade()));
                    break;
                }
            }
        }
    }

    /**
     * Works like applyCueAbilities but adds into a map the caller supplies, without clearing it
     * first, so existing keys for other buffs survive.
     */
    public final void putCueAbilities(Map<String, AbilityRange> abilities, CueType cue) {
        Intrinsics.checkNotNullParameter(abilities, "abilities");
        Intrinsics.checkNotNullParameter(cue, "cue");
        // A later stone of the same colour overwrites the earlier stone's range under the same
        // buff key.
        for(StoneEntry stone : cue.getStones()){
            switch (stone.getStoneItem()) {
                case RedStone: {
                    abilities.put(BuffType.Power.getKey(), powerRange(stone.getGrade()));
                    break;
                }
                case YellowStone: {
                    abilities.put(BuffType.Stroke.getKey(), strokeRange(stone.getGrade()));
                    break;
                }
                case GreenStone: {
                    abilities.put(BuffType.Time.getKey(), timeRange(stone.getGrade()));
                    break;
                }
                case BlueStone: {
                    abilities.put(BuffType.Mp.getKey(), mpRange(stone.getGrade()));
                    break;
                }
                case PurpleStone: {
                    abilities.put(BuffType.Guidance.getKey(), guidanceRange(stone.getGrade()));
                    break;
                }
            }
        }
    }
    /**
     * Builds the full upgrade cost list in a fixed order: cue pieces, gold, diamonds, then one
     * entry per stone.
     */
    public final void fillCueUpgradeMaterials(LinkedList<ItemData> materials, CueType cue) {
        Intrinsics.checkNotNullParameter(materials, "materials");
        Intrinsics.checkNotNullParameter(cue, "cue");
        // Clearing first lets callers reuse one list across cues, as hasMaterialsForAnyCue does
        // with the panel queue.
        materials.clear();

        // Mask 60 leaves the remaining ItemData parameters at their defaults.
        materials.add(new ItemData(ItemType.CuePiece, cue.getPieceCount(), 0L, 0, 0, null, 60, null));
        materials.add(new ItemData(ItemType.Gold, cue.getGoldCost(), 0L, 0, 0, null, 60, null));
        materials.add(new ItemData(ItemType.Diamond, cue.getDiamondCost(), 0L, 0, 0, null, 60, null));
        // The stone count equals the grade weight; for example a Rare red stone needs 10 red
        // stones, and every stone is added even if its count is small.
        for(StoneEntry stone : cue.getStones()){
            materials.add(new ItemData(stone.getStoneItem(), stone.getGrade().getWeight(), 0L, 0, 0, null, 60, null));
        }
    }
}
