/*
 * Builds fixed lookup tables once, when the class first initialises, and serves them through
 * getters. The tables are buff definitions, item definitions, ability values per CueType and
 * GloveData per CueTipType, each keyed by the enum's getKey() string, plus a list of point
 * thresholds. The static block fills buffDefs first, because every equipment entry takes a base
 * buff from it, copies it and sets its own value. levelFor reads the thresholds through their
 * getter. buffDuration and levelCost are fixed formulas, and sortItems orders ItemData lists by
 * item-type ordinal using ItemTypeComparator.
 */
package app.billiards.reward;

import app.aim.GameMode;
import buff.BuffInfo;
import buff.BuffType;
import app.cue.AbilityValue;
import app.cue.CueType;
import glove.CueTipType;
import glove.GloveData;
import inventory.ItemData;
import inventory.ItemType;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.LinkedList;
import java.util.Map;

/**
 * Singleton holder: the private constructor leaves INSTANCE as the only object, and every table is
 * a static field, so all callers see the same maps and array.
 */
public final class ItemCatalog {

    /**
     * Set at the top of the static block, before any table is built.
     */
    public static final ItemCatalog INSTANCE;
    /**
     * Ascending point thresholds with 13 entries, 0 and then 100 doubling up to 204800; levelFor
     * relies on this ascending order.
     */
    private static final Long[] LEVEL_THRESHOLDS;
    /**
     * Holds one base BuffInfo for each of Power, Stroke, Time, Mp and Guidance, keyed by
     * BuffType.getKey(); the equipment buffs below are built from these.
     */
    private static final Map<String, BuffInfo> buffDefs;
    /**
     * Holds one ItemData per listed ItemType, keyed by ItemType.getKey().
     */
    private static final Map<String, ItemData> itemDefs;
    /**
     * Holds an AbilityValue per CueType key; only Darkness, Cow2021 and Carbon are given buff maps
     * here.
     */
    private static final Map<String, AbilityValue> tableSkinDefs;
    /**
     * Holds GloveData for six CueTipType keys, each with at least one copied buff put into its
     * abilities map.
     */
    private static final Map<String, GloveData> cueTipDefs;

    /**
     * Private, so no instance other than INSTANCE can be created.
     */
    private ItemCatalog() {}

    /**
     * Returns a fixed duration constant per BuffType, in a unit set elsewhere. A null buff fails
     * the parameter check with an exception before the switch runs.
     */
    public final long buffDuration(BuffType buff) {
        Intrinsics.checkNotNullParameter(buff, "buff");
        // Time and Guidance share the value 8; Mp has the largest value, 30.
        switch (buff) {
            case Power:
                return 10L;
            case Stroke:
                return 15L;
            case Time:
                return 8L;
            case Mp:
                return 30L;
            case Guidance:
                return 8L;
            default:
                // Reached by any BuffType constant not listed above, so a new constant in BuffType
                // needs its own case here or this call throws.
                throw new NoWhenBranchMatchedException();
        }
    }

    /**
     * Linear cost of 50 plus 10 per level: level 0 gives 50 and level 3 gives 80. The int is
     * widened to long before the multiply, so it cannot overflow an int; negative levels go below
     * 50, and level -5 gives 0.
     */
    public final long levelCost(int level) {
        return 50L + 10L * level;
    }

    /**
     * Returns the shared map itself. Equipment buffs were copied from its entries at init, so
     * later changes to these entries do not reach them.
     */
    public final Map<String, BuffInfo> getBuffDefs() {
        return buffDefs;
    }

    public final Map<String, AbilityValue> getTableSkinDefs() {
        return tableSkinDefs;
    }

    /**
     * Returns the array itself. levelFor reads through this getter, so writing into the returned
     * array changes the levels it computes.
     */
    public final Long[] getLevelThresholds() {
        return LEVEL_THRESHOLDS;
    }

    /**
     * Returns the shared glove map, whose GloveData objects hold the buff copies put in during
     * init.
     */
    public final Map<String, GloveData> getCueTipDefs() {
        return cueTipDefs;
    }

    /**
     * Returns the shared item map; callers look items up by ItemType.getKey(), not by the enum.
     */
    public final Map<String, ItemData> getItemDefs() {
        return itemDefs;
    }

    static {
        // Runs once, on first use of the class. An exception anywhere in this block leaves the
        // class unusable: first an ExceptionInInitializerError, then NoClassDefFoundError on later
        // access.
        ItemCatalog catalog = new ItemCatalog();
        INSTANCE = catalog;
        LEVEL_THRESHOLDS = new Long[]{0L, 100L, 200L, 400L, 800L, 1600L, 3200L, 6400L, 12800L, 25600L, 51200L, 102400L, 204800L};
        // Time's second argument is read from GameMode.Classic, so GameMode is initialised while
        // this block runs; the other four entries use literals only.
        Pair<String, BuffInfo>[] buffPairs = new Pair[]{TuplesKt.to(BuffType.Power.getKey(), new BuffInfo(BuffType.Power, 59.9999F, 0.0F, 99.9999F, true)), TuplesKt.to(BuffType.Stroke.getKey(), new BuffInfo(BuffType.Stroke, 0.0F, 0.0F, 49.9999F, true)), TuplesKt.to(BuffType.Time.getKey(), new BuffInfo(BuffType.Time, GameMode.Classic.getPowerLimit(), 0.0F, 59.9999F, false)), TuplesKt.to(BuffType.Mp.getKey(), new BuffInfo(BuffType.Mp, 99.9999F, 0.0F, 299.9999F, false)), TuplesKt.to(BuffType.Guidance.getKey(), new BuffInfo(BuffType.Guidance, 0.0F, 0.0F, 99.9999F, false))};
        // Must be built before the equipment section, which reads base buffs from it by key. If
        // two keys coincide, mapOf keeps the later pair.
        buffDefs = MapsKt.mapOf(buffPairs);
        // The box entries differ from each other only in their fourth argument, which runs 1 for
        // the Normal boxes up to 5 for the Legendary boxes; all of them pass 5 as the fifth
        // argument.
        Pair<String, ItemData>[] itemPairs = new Pair[]{TuplesKt.to(ItemType.Gold.getKey(), new ItemData(ItemType.Gold, 1000L, 0L, 0, 0, null, 60, null)), TuplesKt.to(ItemType.Diamond.getKey(), new ItemData(ItemType.Diamond, 0L, 0L, 0, 0, null, 62, null)), TuplesKt.to(ItemType.Chalk.getKey(), new ItemData(ItemType.Chalk, 50L, 0L, 0, 5, null, 44, null)), TuplesKt.to(ItemType.MagicScroll.getKey(), new ItemData(ItemType.MagicScroll, 0L, 0L, 0, 0, null, 62, null)), TuplesKt.to(ItemType.RedStone.getKey(), new ItemData(ItemType.RedStone, 0L, 0L, 0, 0, null, 62, null)), TuplesKt.to(ItemType.BlueStone.getKey(), new ItemData(ItemType.BlueStone, 0L, 0L, 0, 0, null, 62, null)), TuplesKt.to(ItemType.GreenStone.getKey(), new ItemData(ItemType.GreenStone, 0L, 0L, 0, 0, null, 62, null)), TuplesKt.to(ItemType.YellowStone.getKey(), new ItemData(ItemType.YellowStone, 0L, 0L, 0, 0, null, 62, null)), TuplesKt.to(ItemType.PurpleStone.getKey(), new ItemData(ItemType.PurpleStone, 0L, 0L, 0, 0, null, 62, null)), TuplesKt.to(ItemType.ChalkPiece.getKey(), new ItemData(ItemType.ChalkPiece, 0L, 0L, 0, 0, null, 62, null)), TuplesKt.to(ItemType.CuePiece.getKey(), new ItemData(ItemType.CuePiece, 0L, 0L, 0, 0, null, 62, null)), TuplesKt.to(ItemType.DiamondPiece.getKey(), new ItemData(ItemType.DiamondPiece, 0L, 0L, 0, 0, null, 62, null)), TuplesKt.to(ItemType.MagicScrollPiece.getKey(), new ItemData(ItemType.MagicScrollPiece, 0L, 0L, 0, 0, null, 62, null)), TuplesKt.to(ItemType.RedStonePiece.getKey(), new ItemData(ItemType.RedStonePiece, 0L, 0L, 0, 0, null, 62, null)), TuplesKt.to(ItemType.YellowStonePiece.getKey(), new ItemData(ItemType.YellowStonePiece, 0L, 0L, 0, 0, null, 62, null)), TuplesKt.to(ItemType.GreenStonePiece.getKey(), new ItemData(ItemType.GreenStonePiece, 0L, 0L, 0, 0, null, 62, null)), TuplesKt.to(ItemType.BlueStonePiece.getKey(), new ItemData(ItemType.BlueStonePiece, 0L, 0L, 0, 0, null, 62, null)), TuplesKt.to(ItemType.PurpleStonePiece.getKey(), new ItemData(ItemType.PurpleStonePiece, 0L, 0L, 0, 0, null, 62, null)), TuplesKt.to(ItemType.DiamondBox.getKey(), new ItemData(ItemType.DiamondBox, 0L, 0L, 0, 0, null, 62, null)), TuplesKt.to(ItemType.NormalGoldBox.getKey(), new ItemData(ItemType.NormalGoldBox, 0L, 0L, 1, 5, null, 38, null)), TuplesKt.to(ItemType.NormalMaterialBox.getKey(), new ItemData(ItemType.NormalMaterialBox, 0L, 0L, 1, 5, null, 38, null)), TuplesKt.to(ItemType.NormalStoneBox.getKey(), new ItemData(ItemType.NormalStoneBox, 0L, 0L, 1, 5, null, 38, null)), TuplesKt.to(ItemType.NormalMagicBox.getKey(), new ItemData(ItemType.NormalMagicBox, 0L, 0L, 1, 5, null, 38, null)), TuplesKt.to(ItemType.SuperiorGoldBox.getKey(), new ItemData(ItemType.SuperiorGoldBox, 0L, 0L, 2, 5, null, 38, null)), TuplesKt.to(ItemType.SuperiorMaterialBox.getKey(), new ItemData(ItemType.SuperiorMaterialBox, 0L, 0L, 2, 5, null, 38, null)), TuplesKt.to(ItemType.SuperiorStoneBox.getKey(), new ItemData(ItemType.SuperiorStoneBox, 0L, 0L, 2, 5, null, 38, null)), TuplesKt.to(ItemType.SuperiorMagicBox.getKey(), new ItemData(ItemType.SuperiorMagicBox, 0L, 0L, 2, 5, null, 38, null)), TuplesKt.to(ItemType.RareGoldBox.getKey(), new ItemData(ItemType.RareGoldBox, 0L, 0L, 3, 5, null, 38, null)), TuplesKt.to(ItemType.RareMaterialBox.getKey(), new ItemData(ItemType.RareMaterialBox, 0L, 0L, 3, 5, null, 38, null)), TuplesKt.to(ItemType.RareStoneBox.getKey(), new ItemData(ItemType.RareStoneBox, 0L, 0L, 3, 5, null, 38, null)), TuplesKt.to(ItemType.RareMagicBox.getKey(), new ItemData(ItemType.RareMagicBox, 0L, 0L, 3, 5, null, 38, null)), TuplesKt.to(ItemType.HeroicGoldBox.getKey(), new ItemData(ItemType.HeroicGoldBox, 0L, 0L, 4, 5, null, 38, null)), TuplesKt.to(ItemType.HeroicMaterialBox.getKey(), new ItemData(ItemType.HeroicMaterialBox, 0L, 0L, 4, 5, null, 38, null)), TuplesKt.to(ItemType.HeroicStoneBox.getKey(), new ItemData(ItemType.HeroicStoneBox, 0L, 0L, 4, 5, null, 38, null)), TuplesKt.to(ItemType.HeroicMagicBox.getKey(), new ItemData(ItemType.HeroicMagicBox, 0L, 0L, 4, 5, null, 38, null)), TuplesKt.to(ItemType.LegendaryGoldBox.getKey(), new ItemData(ItemType.LegendaryGoldBox, 0L, 0L, 5, 5, null, 38, null)), TuplesKt.to(ItemType.LegendaryMaterialBox.getKey(), new ItemData(ItemType.LegendaryMaterialBox, 0L, 0L, 5, 5, null, 38, null)), TuplesKt.to(ItemType.LegendaryStoneBox.getKey(), new ItemData(ItemType.LegendaryStoneBox, 0L, 0L, 5, 5, null, 38, null)), TuplesKt.to(ItemType.LegendaryMagicBox.getKey(), new ItemData(ItemType.LegendaryMagicBox, 0L, 0L, 5, 5, null, 38, null))};
        itemDefs = MapsKt.mapOf(itemPairs);

        // Equipment buffs are copies of the base buff definitions with their own values.
        AbilityValue darkness = new AbilityValue(CueType.Darkness, false, false, true, 20L, 0L, 0.0F, null, null, null, null, null, null, 8162, null);
        // The get returns null if buffDefs has no Power entry. The copy is then skipped, and the
        // checkNotNull below throws, which fails class initialisation.
        BuffInfo darknessPower = (BuffInfo) buffDefs.get(BuffType.Power.getKey());
        if (darknessPower != null) {
            // Works on a copy so that the setValue below changes only this equipment entry, while
            // the shared base in buffDefs keeps its value.
            darknessPower = BuffInfo.copy$default(darknessPower, null, 0.0F, 0.0F, 0.0F, false, 31, null);
            darknessPower.setValue(9.9999F);
        }
        Intrinsics.checkNotNull(darknessPower);
        // The same steps (get, copy, setValue, null check) repeat for every equipment buff below;
        // only the BuffType key and the value change.
        BuffInfo darknessMp = (BuffInfo) buffDefs.get(BuffType.Mp.getKey());
        if (darknessMp != null) {
            darknessMp = BuffInfo.copy$default(darknessMp, null, 0.0F, 0.0F, 0.0F, false, 31, null);
            darknessMp.setValue(39.9999F);
        }
        Intrinsics.checkNotNull(darknessMp);
        BuffInfo darknessGuidance = (BuffInfo) buffDefs.get(BuffType.Guidance.getKey());
        if (darknessGuidance != null) {
            darknessGuidance = BuffInfo.copy$default(darknessGuidance, null, 0.0F, 0.0F, 0.0F, false, 31, null);
            darknessGuidance.setValue(19.9999F);
        }
        Intrinsics.checkNotNull(darknessGuidance);
        // The Darkness abilities go into a mutable map keyed by BuffType key, so the map can still
        // be changed after the constructor runs.
        darkness.setAbilities(MapsKt.mutableMapOf(TuplesKt.to(BuffType.Power.getKey(), darknessPower), TuplesKt.to(BuffType.Mp.getKey(), darknessMp), TuplesKt.to(BuffType.Guidance.getKey(), darknessGuidance)));

        // Cow2021 gets only Mp and Guidance copies, and no Power entry.
        AbilityValue cow = new AbilityValue(CueType.Cow2021, false, false, true, 20L, 0L, 0.0F, null, null, null, null, null, null, 8162, null);
        BuffInfo cowMp = (BuffInfo) buffDefs.get(BuffType.Mp.getKey());
        if (cowMp != null) {
            cowMp = BuffInfo.copy$default(cowMp, null, 0.0F, 0.0F, 0.0F, false, 31, null);
            cowMp.setValue(19.9999F);
        }
        Intrinsics.checkNotNull(cowMp);
        BuffInfo cowGuidance = (BuffInfo) buffDefs.get(BuffType.Guidance.getKey());
        if (cowGuidance != null) {
            cowGuidance = BuffInfo.copy$default(cowGuidance, null, 0.0F, 0.0F, 0.0F, false, 31, null);
            cowGuidance.setValue(20.9999F);
        }
        Intrinsics.checkNotNull(cowGuidance);
        cow.setAbilities(MapsKt.mutableMapOf(TuplesKt.to(BuffType.Mp.getKey(), cowMp), TuplesKt.to(BuffType.Guidance.getKey(), cowGuidance)));

        // Carbon passes 5 and 12 where Darkness and Cow2021 pass 20 and 0. It sets Power, Mp and
        // Guidance all to 9.9999.
        AbilityValue carbon = new AbilityValue(CueType.Carbon, false, false, true, 5L, 12L, 0.0F, null, null, null, null, null, null, 8130, null);
        BuffInfo carbonPower = (BuffInfo) buffDefs.get(BuffType.Power.getKey());
        if (carbonPower != null) {
            carbonPower = BuffInfo.copy$default(carbonPower, null, 0.0F, 0.0F, 0.0F, false, 31, null);
            carbonPower.setValue(9.9999F);
        }
        Intrinsics.checkNotNull(carbonPower);
        BuffInfo carbonMp = (BuffInfo) buffDefs.get(BuffType.Mp.getKey());
        if (carbonMp != null) {
            carbonMp = BuffInfo.copy$default(carbonMp, null, 0.0F, 0.0F, 0.0F, false, 31, null);
            carbonMp.setValue(9.9999F);
        }
        Intrinsics.checkNotNull(carbonMp);
        BuffInfo carbonGuidance = (BuffInfo) buffDefs.get(BuffType.Guidance.getKey());
        if (carbonGuidance != null) {
            carbonGuidance = BuffInfo.copy$default(carbonGuidance, null, 0.0F, 0.0F, 0.0F, false, 31, null);
            carbonGuidance.setValue(9.9999F);
        }
        Intrinsics.checkNotNull(carbonGuidance);
        carbon.setAbilities(MapsKt.mutableMapOf(TuplesKt.to(BuffType.Power.getKey(), carbonPower), TuplesKt.to(BuffType.Mp.getKey(), carbonMp), TuplesKt.to(BuffType.Guidance.getKey(), carbonGuidance)));

        // Darkness, Cow2021 and Carbon must already exist here, because their prepared objects are
        // placed into this array. The other nineteen entries are built inline, with no
        // setAbilities call.
        Pair<String, AbilityValue>[] cuePairs = new Pair[]{TuplesKt.to(CueType.Beginner.getKey(), new AbilityValue(CueType.Beginner, false, false, false, 0L, 0L, 0.0F, null, null, null, null, null, null, 8186, null)), TuplesKt.to(CueType.Ebony.getKey(), new AbilityValue(CueType.Ebony, false, false, false, 0L, 0L, 0.0F, null, null, null, null, null, null, 8190, null)), TuplesKt.to(CueType.Rainbow.getKey(), new AbilityValue(CueType.Rainbow, false, false, false, 0L, 0L, 0.0F, null, null, null, null, null, null, 8190, null)), TuplesKt.to(CueType.Space.getKey(), new AbilityValue(CueType.Space, false, false, false, 0L, 0L, 0.0F, null, null, null, null, null, null, 8190, null)), TuplesKt.to(CueType.Super.getKey(), new AbilityValue(CueType.Super, false, false, false, 0L, 0L, 0.0F, null, null, null, null, null, null, 8190, null)), TuplesKt.to(CueType.Panda.getKey(), new AbilityValue(CueType.Panda, false, false, false, 0L, 0L, 0.0F, null, null, null, null, null, null, 8190, null)), TuplesKt.to(CueType.Golden.getKey(), new AbilityValue(CueType.Golden, false, false, false, 0L, 0L, 0.0F, null, null, null, null, null, null, 8190, null)), TuplesKt.to(CueType.DarkFrozen.getKey(), new AbilityValue(CueType.DarkFrozen, false, false, false, 0L, 0L, 0.0F, null, null, null, null, null, null, 8190, null)), TuplesKt.to(CueType.Titanium.getKey(), new AbilityValue(CueType.Titanium, false, false, false, 0L, 0L, 0.0F, null, null, null, null, null, null, 8190, null)), TuplesKt.to(CueType.Angel.getKey(), new AbilityValue(CueType.Angel, false, false, false, 0L, 0L, 0.0F, null, null, null, null, null, null, 8190, null)), TuplesKt.to(CueType.Snake.getKey(), new AbilityValue(CueType.Snake, false, false, false, 0L, 0L, 0.0F, null, null, null, null, null, null, 8190, null)), TuplesKt.to(CueType.Chaos.getKey(), new AbilityValue(CueType.Chaos, false, false, false, 0L, 0L, 0.0F, null, null, null, null, null, null, 8190, null)), TuplesKt.to(CueType.Ancient.getKey(), new AbilityValue(CueType.Ancient, false, false, false, 0L, 0L, 0.0F, null, null, null, null, null, null, 8190, null)), TuplesKt.to(CueType.Saint.getKey(), new AbilityValue(CueType.Saint, false, false, false, 0L, 0L, 0.0F, null, null, null, null, null, null, 8190, null)), TuplesKt.to(CueType.RedStone.getKey(), new AbilityValue(CueType.RedStone, false, false, false, 0L, 0L, 0.0F, null, null, null, null, null, null, 8190, null)), TuplesKt.to(CueType.YellowStone.getKey(), new AbilityValue(CueType.YellowStone, false, false, false, 0L, 0L, 0.0F, null, null, null, null, null, null, 8190, null)), TuplesKt.to(CueType.GreenStone.getKey(), new AbilityValue(CueType.GreenStone, false, false, false, 0L, 0L, 0.0F, null, null, null, null, null, null, 8190, null)), TuplesKt.to(CueType.BlueStone.getKey(), new AbilityValue(CueType.BlueStone, false, false, false, 0L, 0L, 0.0F, null, null, null, null, null, null, 8190, null)), TuplesKt.to(CueType.PurpleStone.getKey(), new AbilityValue(CueType.PurpleStone, false, false, false, 0L, 0L, 0.0F, null, null, null, null, null, null, 8190, null)), TuplesKt.to(CueType.Darkness.getKey(), darkness), TuplesKt.to(CueType.Cow2021.getKey(), cow), TuplesKt.to(CueType.Carbon.getKey(), carbon)};
        tableSkinDefs = MapsKt.mapOf(cuePairs);

        // Unlike AbilityValue, gloves receive their buffs by put into the map returned from
        // getAbilities(), so that map must be non-null and mutable straight after construction.
        GloveData beginnerGlove = new GloveData(CueTipType.Beginner, false, false, false, 0L, 0.0F, null, null, null, 510, null);
        BuffInfo beginnerTime = (BuffInfo) buffDefs.get(BuffType.Time.getKey());
        if (beginnerTime != null) {
            beginnerTime = BuffInfo.copy$default(beginnerTime, null, 0.0F, 0.0F, 0.0F, false, 31, null);
            beginnerTime.setValue(2.9999F);
        }
        Intrinsics.checkNotNull(beginnerTime);
        beginnerGlove.getAbilities().put(BuffType.Time.getKey(), beginnerTime);

        // TigerSkin and every glove after it pass true as the third constructor argument, where
        // Beginner passes false.
        GloveData tigerSkinGlove = new GloveData(CueTipType.TigerSkin, false, true, false, 0L, 0.0F, null, null, null, 506, null);
        BuffInfo tigerSkinTime = (BuffInfo) buffDefs.get(BuffType.Time.getKey());
        if (tigerSkinTime != null) {
            tigerSkinTime = BuffInfo.copy$default(tigerSkinTime, null, 0.0F, 0.0F, 0.0F, false, 31, null);
            tigerSkinTime.setValue(9.9999F);
        }
        Intrinsics.checkNotNull(tigerSkinTime);
        tigerSkinGlove.getAbilities().put(BuffType.Time.getKey(), tigerSkinTime);
        BuffInfo tigerSkinGuidance = (BuffInfo) buffDefs.get(BuffType.Guidance.getKey());
        if (tigerSkinGuidance != null) {
            tigerSkinGuidance = BuffInfo.copy$default(tigerSkinGuidance, null, 0.0F, 0.0F, 0.0F, false, 31, null);
            tigerSkinGuidance.setValue(4.9999F);
        }
        Intrinsics.checkNotNull(tigerSkinGuidance);
        tigerSkinGlove.getAbilities().put(BuffType.Guidance.getKey(), tigerSkinGuidance);

        // The Power glove gets Power and Stroke copies, each set to 9.9999.
        GloveData powerGlove = new GloveData(CueTipType.Power, false, true, false, 0L, 0.0F, null, null, null, 506, null);
        BuffInfo powerGlovePower = (BuffInfo) buffDefs.get(BuffType.Power.getKey());
        if (powerGlovePower != null) {
            powerGlovePower = BuffInfo.copy$default(powerGlovePower, null, 0.0F, 0.0F, 0.0F, false, 31, null);
            powerGlovePower.setValue(9.9999F);
        }
        Intrinsics.checkNotNull(powerGlovePower);
        powerGlove.getAbilities().put(BuffType.Power.getKey(), powerGlovePower);
        BuffInfo powerGloveStroke = (BuffInfo) buffDefs.get(BuffType.Stroke.getKey());
        if (powerGloveStroke != null) {
            powerGloveStroke = BuffInfo.copy$default(powerGloveStroke, null, 0.0F, 0.0F, 0.0F, false, 31, null);
            powerGloveStroke.setValue(9.9999F);
        }
        Intrinsics.checkNotNull(powerGloveStroke);
        powerGlove.getAbilities().put(BuffType.Stroke.getKey(), powerGloveStroke);

        // Scales gets Stroke and Mp copies, each set to 19.9999.
        GloveData scalesGlove = new GloveData(CueTipType.Scales, false, true, false, 0L, 0.0F, null, null, null, 506, null);
        BuffInfo scalesStroke = (BuffInfo) buffDefs.get(BuffType.Stroke.getKey());
        if (scalesStroke != null) {
            scalesStroke = BuffInfo.copy$default(scalesStroke, null, 0.0F, 0.0F, 0.0F, false, 31, null);
            scalesStroke.setValue(19.9999F);
        }
        Intrinsics.checkNotNull(scalesStroke);
        scalesGlove.getAbilities().put(BuffType.Stroke.getKey(), scalesStroke);
        BuffInfo scalesMp = (BuffInfo) buffDefs.get(BuffType.Mp.getKey());
        if (scalesMp != null) {
            scalesMp = BuffInfo.copy$default(scalesMp, null, 0.0F, 0.0F, 0.0F, false, 31, null);
            scalesMp.setValue(19.9999F);
        }
        Intrinsics.checkNotNull(scalesMp);
        scalesGlove.getAbilities().put(BuffType.Mp.getKey(), scalesMp);

        // Crystal gets Time at 4.9999 and Mp at 29.9999.
        GloveData crystalGlove = new GloveData(CueTipType.Crystal, false, true, false, 0L, 0.0F, null, null, null, 506, null);
        BuffInfo crystalTime = (BuffInfo) buffDefs.get(BuffType.Time.getKey());
        if (crystalTime != null) {
            crystalTime = BuffInfo.copy$default(crystalTime, null, 0.0F, 0.0F, 0.0F, false, 31, null);
            crystalTime.setValue(4.9999F);
        }
        Intrinsics.checkNotNull(crystalTime);
        crystalGlove.getAbilities().put(BuffType.Time.getKey(), crystalTime);
        BuffInfo crystalMp = (BuffInfo) buffDefs.get(BuffType.Mp.getKey());
        if (crystalMp != null) {
            crystalMp = BuffInfo.copy$default(crystalMp, null, 0.0F, 0.0F, 0.0F, false, 31, null);
            crystalMp.setValue(29.9999F);
        }
        Intrinsics.checkNotNull(crystalMp);
        crystalGlove.getAbilities().put(BuffType.Mp.getKey(), crystalMp);

        // Ancient is the only glove given all five buffs: Power 4.9999, Stroke 9.9999, Time
        // 4.9999, Mp 19.9999 and Guidance 4.9999.
        GloveData ancientGlove = new GloveData(CueTipType.Ancient, false, true, false, 0L, 0.0F, null, null, null, 506, null);
        BuffInfo ancientPower = (BuffInfo) buffDefs.get(BuffType.Power.getKey());
        if (ancientPower != null) {
            ancientPower = BuffInfo.copy$default(ancientPower, null, 0.0F, 0.0F, 0.0F, false, 31, null);
            ancientPower.setValue(4.9999F);
        }
        Intrinsics.checkNotNull(ancientPower);
        ancientGlove.getAbilities().put(BuffType.Power.getKey(), ancientPower);
        BuffInfo ancientStroke = (BuffInfo) buffDefs.get(BuffType.Stroke.getKey());
        if (ancientStroke != null) {
            ancientStroke = BuffInfo.copy$default(ancientStroke, null, 0.0F, 0.0F, 0.0F, false, 31, null);
            ancientStroke.setValue(9.9999F);
        }
        Intrinsics.checkNotNull(ancientStroke);
        ancientGlove.getAbilities().put(BuffType.Stroke.getKey(), ancientStroke);
        BuffInfo ancientTime = (BuffInfo) buffDefs.get(BuffType.Time.getKey());
        if (ancientTime != null) {
            ancientTime = BuffInfo.copy$default(ancientTime, null, 0.0F, 0.0F, 0.0F, false, 31, null);
            ancientTime.setValue(4.9999F);
        }
        Intrinsics.checkNotNull(ancientTime);
        ancientGlove.getAbilities().put(BuffType.Time.getKey(), ancientTime);
        BuffInfo ancientMp = (BuffInfo) buffDefs.get(BuffType.Mp.getKey());
        if (ancientMp != null) {
            ancientMp = BuffInfo.copy$default(ancientMp, null, 0.0F, 0.0F, 0.0F, false, 31, null);
            ancientMp.setValue(19.9999F);
        }
        Intrinsics.checkNotNull(ancientMp);
        ancientGlove.getAbilities().put(BuffType.Mp.getKey(), ancientMp);
        BuffInfo ancientGuidance = (BuffInfo) buffDefs.get(BuffType.Guidance.getKey());
        if (ancientGuidance != null) {
            ancientGuidance = BuffInfo.copy$default(ancientGuidance, null, 0.0F, 0.0F, 0.0F, false, 31, null);
            ancientGuidance.setValue(4.9999F);
        }
        Intrinsics.checkNotNull(ancientGuidance);
        ancientGlove.getAbilities().put(BuffType.Guidance.getKey(), ancientGuidance);

        // Keys come from CueTipType.getKey(); all six gloves built above are registered here.
        Pair<String, GloveData>[] glovePairs = new Pair[]{TuplesKt.to(CueTipType.Beginner.getKey(), beginnerGlove), TuplesKt.to(CueTipType.TigerSkin.getKey(), tigerSkinGlove), TuplesKt.to(CueTipType.Power.getKey(), powerGlove), TuplesKt.to(CueTipType.Scales.getKey(), scalesGlove), TuplesKt.to(CueTipType.Crystal.getKey(), crystalGlove), TuplesKt.to(CueTipType.Ancient.getKey(), ancientGlove)};
        cueTipDefs = MapsKt.mapOf(glovePairs);
    }


    // Index of the first threshold above the points; 12 once every threshold is reached.
    public final int levelFor(long points) {
        // level always equals index after both increments, so returning level - 1 yields the index
        // of the threshold that ended the loop.
        int level = 0;
        Long[] thresholds = this.getLevelThresholds();
        int index = 0;
        int count = thresholds.length;

        // Walks the thresholds in ascending order and stops at the first one that is greater than
        // points.
        while(index < count) {
            // Unboxing throws NullPointerException if an entry has been set to null through the
            // getter.
            long t = thresholds[index].longValue();
            ++index;
            ++level;
            // The test is strict. 150 points passes 0 and 100 and stops at 200, index 2, returning
            // 2. Exactly 100 also returns 2. Negative points stop at the first entry and return 0.
            if(points < t) {
                return level - 1;
            }
        }

        // Reached for 204800 points or more, once every threshold has been passed; the literal 12
        // equals the last index of the 13-entry array.
        return 12;
    }

    /**
     * Sorts the list in place. Because the list is a raw type, each element must be a non-null
     * ItemData, or the comparator throws.
     */
    public final void sortItems(LinkedList items) {
        Intrinsics.checkNotNullParameter(items, "items");
        // Empty and single-element lists are already in order, so no sort runs.
        if(items.size() > 1) {
            // Kotlin's sortWith is stable, so items with the same ItemType keep their existing
            // relative order.
            CollectionsKt.sortWith(items, new ItemTypeComparator());
        }

    }

}
