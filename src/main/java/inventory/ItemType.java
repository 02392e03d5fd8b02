/*
 * Lists every item kind in the inventory, each with a lowercase key and a Korean and an English
 * name and description. getName and getDescription pick the language on each call by reading the
 * language code from GlobalSettings, so the text follows the current setting rather than the one
 * in force when the constant was loaded. getKey and getId return the same key, which ItemData uses
 * as its default id. The entries list holds all constants in declaration order.
 */
package inventory;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;
import kotlin.jvm.internal.Intrinsics;
import app.battle.result.GlobalSettings;

public enum ItemType {
    /**
     * Declaration order sets each constant's ordinal and the order of values() and entries, so
     * inserting a constant before others shifts their ordinals. Gold, Diamond and Chalk carry
     * empty descriptions in both languages, so getDescription returns an empty string for them.
     */
    Gold("gold", "골드", "Gold", "", ""),
    Diamond("diamond", "다이아몬드", "Diamond", "", ""),
    Chalk("chalk", "초크", "Chalk", "", ""),
    MagicScroll("magic_scroll", "마법주문서", "Magic Scroll", "큐에 마법부여 시 사용됩니다.", "Used to enchant cue."),
    /**
     * The five stones share one description in each language and differ only in key and name.
     */
    RedStone("red_stone", "레드스톤", "Red Stone", "큐 제작 시 사용됩니다.", "Used when creating cues."),
    YellowStone("yellow_stone", "옐로우스톤", "Yellow Stone", "큐 제작 시 사용됩니다.", "Used when creating cues."),
    GreenStone("green_stone", "그린스톤", "Green Stone", "큐 제작 시 사용됩니다.", "Used when creating cues."),
    BlueStone("blue_stone", "블루스톤", "Blue Stone", "큐 제작 시 사용됩니다.", "Used when creating cues."),
    PurpleStone("purple_stone", "퍼플스톤", "Purple Stone", "큐 제작 시 사용됩니다.", "Used when creating cues."),
    /**
     * Each piece type's key is its base item's key with the suffix _piece, as diamond to
     * diamond_piece; CuePiece has no matching Cue constant in this enum.
     */
    DiamondPiece("diamond_piece", "다이아몬드 조각", "Diamond Piece", "다이아몬드 합성 시 사용됩니다.", "Used for diamond combination."),
    ChalkPiece("chalk_piece", "초크 조각", "Chalk Piece", "초크 업그레이드 시 사용됩니다.", "Used for chalk upgrades."),
    MagicScrollPiece("magic_scroll_piece", "마법주문서 조각", "Magic Scroll Piece", "마법주문서 합성 시 사용됩니다.", "Used for Magic Scroll combination."),
    CuePiece("cue_piece", "큐 조각", "Cue Piece", "큐 제작 시 사용됩니다.", "Used when creating cues."),
    RedStonePiece("red_stone_piece", "레드스톤 조각", "Red Stone Piece", "레드스톤 합성 시 사용됩니다.", "Used for Red Stone combination."),
    YellowStonePiece("yellow_stone_piece", "옐로우스톤 조각", "Yellow Stone Piece", "옐로우스톤 합성 시 사용됩니다.", "Used for Yellow Stone combination."),
    GreenStonePiece("green_stone_piece", "그린스톤 조각", "Green Stone Piece", "그린스톤 합성 시 사용됩니다.", "Used for Green Stone combination."),
    BlueStonePiece("blue_stone_piece", "블루스톤 조각", "Blue Stone Piece", "블루스톤 합성 시 사용됩니다.", "Used for Blue Stone combination."),
    PurpleStonePiece("purple_stone_piece", "퍼플스톤 조각", "Purple Stone Piece", "퍼플스톤 합성 시 사용됩니다.", "Used for Purple Stone combination."),
    DiamondBox("diamond_box", "다이아몬드 상자", "Diamond Box", "오픈 시 다이아몬드 조각을 획득 합니다.", "Upon opening, you will receive Diamond Pieces."),
    /**
     * The constants through LegendaryMagicBox form five tiers (Normal, Superior, Rare, Heroic,
     * Legendary) of four boxes each, Gold, Material, Stone and Magic, with keys of the form
     * tier_kind_box.
     */
    NormalGoldBox("normal_gold_box", "일반 보물 상자", "Normal Gold Box", "오픈 시 골드를 획득 합니다.", "Upon opening, you will receive Gold."),
    NormalMaterialBox("normal_material_box", "일반 재료 상자", "Normal Material Box", "오픈 시 초크 조각과 큐 조각을 획득 합니다.", "Upon opening, you will receive Chalk Pieces and Cue Pieces."),
    NormalStoneBox("normal_stone_box", "일반 스톤 상자", "Normal Stone Box", "오픈 시 스톤 조각을 획득 합니다.", "Upon opening, you will receive Stone Pieces."),
    NormalMagicBox("normal_magic_box", "일반 마법 상자", "Normal Magic Box", "오픈 시 마법주문서 조각을 획득 합니다.", "Upon opening, you will receive Magic Scroll Pieces."),
    SuperiorGoldBox("superior_gold_box", "고급 보물 상자", "Superior Gold Box", "오픈 시 골드를 획득 합니다.", "Upon opening, you will receive Gold."),
    SuperiorMaterialBox("superior_material_box", "고급 재료 상자", "Superior Material Box", "오픈 시 초크 조각과 큐 조각을 획득 합니다.", "Upon opening, you will receive Chalk Pieces and Cue Pieces."),
    SuperiorStoneBox("superior_stone_box", "고급 스톤 상자", "Superior Stone Box", "오픈 시 스톤 조각을 획득 합니다.", "Upon opening, you will receive Stone Pieces."),
    SuperiorMagicBox("superior_magic_box", "고급 마법 상자", "Superior Magic Box", "오픈 시 마법주문서 조각을 획득 합니다.", "Upon opening, you will receive Magic Scroll Pieces."),
    RareGoldBox("rare_gold_box", "희귀 보물 상자", "Rare Gold Box", "오픈 시 골드를 획득 합니다.", "Upon opening, you will receive Gold."),
    RareMaterialBox("rare_material_box", "희귀 재료 상자", "Rare Material Box", "오픈 시 초크 조각과 큐 조각을 획득 합니다.", "Upon opening, you will receive Chalk Pieces and Cue Pieces."),
    RareStoneBox("rare_stone_box", "희귀 스톤 상자", "Rare Stone Box", "오픈 시 스톤을 획득 합니다.", "Upon opening, you will receive Stones."),
    RareMagicBox("rare_magic_box", "희귀 마법 상자", "Rare Magic Box", "오픈 시 마법주문서를 획득 합니다.", "Upon opening, you will receive Magic Scrolls."),
    HeroicGoldBox("heroic_gold_box", "영웅 보물 상자", "Heroic Gold Box", "오픈 시 골드를 획득 합니다.", "Upon opening, you will receive Gold."),
    HeroicMaterialBox("heroic_material_box", "영웅 재료 상자", "Heroic Material Box", "오픈 시 초크 조각과 큐 조각을 획득 합니다.", "Upon opening, you will receive Chalk Pieces and Cue Pieces."),
    HeroicStoneBox("heroic_stone_box", "영웅 스톤 상자", "Heroic Stone Box", "오픈 시 스톤을 획득 합니다.", "Upon opening, you will receive Stones."),
    HeroicMagicBox("heroic_magic_box", "영웅 마법 상자", "Heroic Magic Box", "오픈 시 마법주문서를 획득 합니다.", "Upon opening, you will receive Magic Scrolls."),
    LegendaryGoldBox("legendary_gold_box", "전설 보물 상자", "Legendary Gold Box", "오픈 시 골드를 획득 합니다.", "Upon opening, you will receive Gold."),
    LegendaryMaterialBox("legendary_material_box", "전설 재료 상자", "Legendary Material Box", "오픈 시 초크 조각과 큐 조각을 획득 합니다.", "Upon opening, you will receive Chalk Pieces and Cue Pieces."),
    LegendaryStoneBox("legendary_stone_box", "전설 스톤 상자", "Legendary Stone Box", "오픈 시 스톤을 획득 합니다.", "Upon opening, you will receive Stones."),
    LegendaryMagicBox("legendary_magic_box", "전설 마법 상자", "Legendary Magic Box", "오픈 시 마법주문서를 획득 합니다.", "Upon opening, you will receive Magic Scrolls."),
    /**
     * The 50~150 range appears only in the name text; no field of the constant holds it as a
     * number.
     */
    GoldSack("gold_sack", "골드 주머니(50~150)", "Gold Sack(50~150)", "오픈 시 골드를 획득 합니다.", "Upon opening, you will receive Gold.");

    /**
     * Built once from values() when the enum class initializes, so it holds all 40 constants.
     */
    private static final EnumEntries<ItemType> entries = EnumEntriesKt.enumEntries(values());
    private final String englishDescription;
    private final String englishName;
    private final String key;
    private final String koreanDescription;
    private final String koreanName;
    
    /**
     * Parameters come in the order each constant lists its strings: key, Korean name, English
     * name, Korean description, English description; swapping two would show the wrong text.
     */
    ItemType(String key, String koreanName, String englishName, String koreanDescription, String englishDescription) {
        this.key = key;
        this.koreanName = koreanName;
        this.englishName = englishName;
        this.koreanDescription = koreanDescription;
        this.englishDescription = englishDescription;
    }

    public final String getKey() {
        return key;
    }

    /** The item's key. */
    public final String getId() {
        // Same field as getKey, so both always return identical strings.
        return key;
    }

    // Korean text when the app language is "ko", English otherwise
    public final String getDescription() {
        // The match is exact and case-sensitive, so a code such as "ko-KR" or "KO", or a null
        // code, yields English.
        return Intrinsics.areEqual(GlobalSettings.INSTANCE.getLanguageCode(), "ko") ? this.koreanDescription : this.englishDescription;
    }

    // Korean text when the app language is "ko", English otherwise
    public final String getName() {
        return Intrinsics.areEqual(GlobalSettings.INSTANCE.getLanguageCode(), "ko") ? this.koreanName : this.englishName;
    }

    /** The item's name. */
    public final String getDisplayName() {
        // Delegates to getName, so it follows the same language rule.
        return getName();
    }
}
