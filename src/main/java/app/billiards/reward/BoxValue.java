/*
 * Provides two lookups keyed on a box's ItemType. getBoxValue returns a fixed integer for each
 * gold, material or stone box, and fillMaterials clears a list the caller passes in and adds the
 * reward entries for the box. Both methods are stateless and neither calls the other. The sets of
 * types they recognise differ, so a box can have contents here but no listed value. Every reward
 * entry holds a pair of longs whose first value never exceeds the second.
 */
package app.billiards.reward;

import inventory.ItemData;
import inventory.ItemType;
import java.util.LinkedList;
import kotlin.jvm.internal.Intrinsics;

public final class BoxValue {
    /**
     * The single shared instance. Because the constructor is private, every caller uses this one
     * object, and since it has no fields, calls do not affect one another.
     */
    public static final BoxValue instance = new BoxValue();

    private BoxValue() {}

    /**
     * Returns the number listed for the twelve Normal, Superior, Rare and Heroic gold, material
     * and stone boxes. Within each family the number rises from Normal to Heroic, and within each
     * tier gold is lowest and stone highest; for example, Rare gives 55, 75 and 120.
     */
    public final int getBoxValue(ItemType itemType) {
        // The explicit check fails with the parameter name before the switch could throw on a null
        // enum.
        Intrinsics.checkNotNullParameter(itemType, "item");
        switch (itemType) {
            case NormalGoldBox:
                return 1;
            case SuperiorGoldBox:
                return 12;
            case RareGoldBox:
                return 55;
            case HeroicGoldBox:
                return 250;
            case NormalMaterialBox:
                return 2;
            case SuperiorMaterialBox:
                return 20;
            case RareMaterialBox:
                return 75;
            case HeroicMaterialBox:
                return 340;
            case NormalStoneBox:
                return 3;
            case SuperiorStoneBox:
                return 48;
            case RareStoneBox:
                return 120;
            case HeroicStoneBox:
                return 600;
            // Every type not listed above, including the Legendary boxes, the magic boxes and
            // DiamondBox, gets 9999, which is larger than any listed value (the highest is 600,
            // for HeroicStoneBox).
            default:
                return 9999;
        }
    }

    public final void fillMaterials(LinkedList linkedList, ItemType itemType) {
        // Both parameters are checked before the list is cleared, so a null argument leaves the
        // caller's list as it was.
        Intrinsics.checkNotNullParameter(linkedList, "materials");
        Intrinsics.checkNotNullParameter(itemType, "item");
        // The list is emptied before any type check, so an unrecognised type leaves it empty and a
        // reused list never keeps entries from a previous box.
        linkedList.clear();
        // The nested switches act as one lookup split by tier. Each level handles a few types and
        // passes everything else to the next switch through its default, ending with the Legendary
        // boxes. A type matched nowhere reaches the innermost default and returns with the list
        // empty.
        switch (itemType) {
            case NormalMagicBox:
                // Magic boxes and DiamondBox each add a single entry; the three lower magic tiers
                // give MagicScrollPiece, while Heroic and Legendary give whole MagicScroll.
                linkedList.add(new ItemData(ItemType.MagicScrollPiece, 1L, 3L, 0, 0, null, 56, null));
                return;
            case SuperiorMagicBox:
                linkedList.add(new ItemData(ItemType.MagicScrollPiece, 5L, 8L, 0, 0, null, 56, null));
                return;
            case RareMagicBox:
                linkedList.add(new ItemData(ItemType.MagicScrollPiece, 15L, 25L, 0, 0, null, 56, null));
                return;
            case HeroicMagicBox:
                linkedList.add(new ItemData(ItemType.MagicScroll, 1L, 3L, 0, 0, null, 56, null));
                return;
            case LegendaryMagicBox:
                linkedList.add(new ItemData(ItemType.MagicScroll, 4L, 8L, 0, 0, null, 56, null));
                return;
            case DiamondBox:
                linkedList.add(new ItemData(ItemType.DiamondPiece, 10L, 30L, 0, 0, null, 56, null));
                return;
            default:
                // Normal tier: gold boxes add one Gold entry, material boxes add ChalkPiece then
                // CuePiece, and stone boxes add one piece entry per colour. The colours always
                // come in red, yellow, green, blue, purple order.
                switch (itemType) {
                    case NormalGoldBox:
                        linkedList.add(new ItemData(ItemType.Gold, 150L, 300L, 0, 0, null, 56, null));
                        return;
                    case NormalMaterialBox:
                        linkedList.add(new ItemData(ItemType.ChalkPiece, 1L, 2L, 0, 0, null, 56, null));
                        linkedList.add(new ItemData(ItemType.CuePiece, 2L, 4L, 0, 0, null, 56, null));
                        return;
                    case NormalStoneBox:
                        linkedList.add(new ItemData(ItemType.RedStonePiece, 1L, 5L, 0, 0, null, 56, null));
                        linkedList.add(new ItemData(ItemType.YellowStonePiece, 1L, 5L, 0, 0, null, 56, null));
                        linkedList.add(new ItemData(ItemType.GreenStonePiece, 1L, 5L, 0, 0, null, 56, null));
                        linkedList.add(new ItemData(ItemType.BlueStonePiece, 1L, 5L, 0, 0, null, 56, null));
                        linkedList.add(new ItemData(ItemType.PurpleStonePiece, 1L, 5L, 0, 0, null, 56, null));
                        return;
                    default:
                        // The Superior tier has the same shapes as Normal with larger pairs; stone
                        // boxes still give pieces, with each colour getting the pair 10, 20.
                        switch (itemType) {
                            case SuperiorGoldBox:
                                linkedList.add(new ItemData(ItemType.Gold, 1000L, 1500L, 0, 0, null, 56, null));
                                return;
                            case SuperiorMaterialBox:
                                linkedList.add(new ItemData(ItemType.ChalkPiece, 5L, 10L, 0, 0, null, 56, null));
                                linkedList.add(new ItemData(ItemType.CuePiece, 10L, 25L, 0, 0, null, 56, null));
                                return;
                            case SuperiorStoneBox:
                                linkedList.add(new ItemData(ItemType.RedStonePiece, 10L, 20L, 0, 0, null, 56, null));
                                linkedList.add(new ItemData(ItemType.YellowStonePiece, 10L, 20L, 0, 0, null, 56, null));
                                linkedList.add(new ItemData(ItemType.GreenStonePiece, 10L, 20L, 0, 0, null, 56, null));
                                linkedList.add(new ItemData(ItemType.BlueStonePiece, 10L, 20L, 0, 0, null, 56, null));
                                linkedList.add(new ItemData(ItemType.PurpleStonePiece, 10L, 20L, 0, 0, null, 56, null));
                                return;
                            default:
                                // From the Rare tier on, stone boxes give whole stones instead of
                                // pieces, in the same five-colour order; Rare gives the pair 1, 3
                                // for each colour.
                                switch (itemType) {
                                    case RareGoldBox:
                                        linkedList.add(new ItemData(ItemType.Gold, 10000L, 20000L, 0, 0, null, 56, null));
                                        return;
                                    case RareMaterialBox:
                                        linkedList.add(new ItemData(ItemType.ChalkPiece, 50L, 100L, 0, 0, null, 56, null));
                                        linkedList.add(new ItemData(ItemType.CuePiece, 100L, 200L, 0, 0, null, 56, null));
                                        return;
                                    case RareStoneBox:
                                        linkedList.add(new ItemData(ItemType.RedStone, 1L, 3L, 0, 0, null, 56, null));
                                        linkedList.add(new ItemData(ItemType.YellowStone, 1L, 3L, 0, 0, null, 56, null));
                                        linkedList.add(new ItemData(ItemType.GreenStone, 1L, 3L, 0, 0, null, 56, null));
                                        linkedList.add(new ItemData(ItemType.BlueStone, 1L, 3L, 0, 0, null, 56, null));
                                        linkedList.add(new ItemData(ItemType.PurpleStone, 1L, 3L, 0, 0, null, 56, null));
                                        return;
                                    default:
                                        // Heroic tier; in material boxes the CuePiece pair is
                                        // larger than the ChalkPiece pair, as in every tier (500,
                                        // 1000 against 200, 400 here).
                                        switch (itemType) {
                                            case HeroicGoldBox:
                                                linkedList.add(new ItemData(ItemType.Gold, 50000L, 100000L, 0, 0, null, 56, null));
                                                return;
                                            case HeroicMaterialBox:
                                                linkedList.add(new ItemData(ItemType.ChalkPiece, 200L, 400L, 0, 0, null, 56, null));
                                                linkedList.add(new ItemData(ItemType.CuePiece, 500L, 1000L, 0, 0, null, 56, null));
                                                return;
                                            case HeroicStoneBox:
                                                linkedList.add(new ItemData(ItemType.RedStone, 5L, 10L, 0, 0, null, 56, null));
                                                linkedList.add(new ItemData(ItemType.YellowStone, 5L, 10L, 0, 0, null, 56, null));
                                                linkedList.add(new ItemData(ItemType.GreenStone, 5L, 10L, 0, 0, null, 56, null));
                                                linkedList.add(new ItemData(ItemType.BlueStone, 5L, 10L, 0, 0, null, 56, null));
                                                linkedList.add(new ItemData(ItemType.PurpleStone, 5L, 10L, 0, 0, null, 56, null));
                                                return;
                                            default:
                                                // The Legendary boxes are known only to this method;
                                                // getBoxValue has no case for them and returns its
                                                // 9999 fallback.
                                                switch (itemType) {
                                                    case LegendaryGoldBox:
                                                        linkedList.add(new ItemData(ItemType.Gold, 250000L, 500000L, 0, 0, null, 56, null));
                                                        return;
                                                    case LegendaryMaterialBox:
                                                        linkedList.add(new ItemData(ItemType.ChalkPiece, 1000L, 2000L, 0, 0, null, 56, null));
                                                        linkedList.add(new ItemData(ItemType.CuePiece, 2500L, 5000L, 0, 0, null, 56, null));
                                                        return;
                                                    case LegendaryStoneBox:
                                                        linkedList.add(new ItemData(ItemType.RedStone, 25L, 50L, 0, 0, null, 56, null));
                                                        linkedList.add(new ItemData(ItemType.YellowStone, 25L, 50L, 0, 0, null, 56, null));
                                                        linkedList.add(new ItemData(ItemType.GreenStone, 25L, 50L, 0, 0, null, 56, null));
                                                        linkedList.add(new ItemData(ItemType.BlueStone, 25L, 50L, 0, 0, null, 56, null));
                                                        linkedList.add(new ItemData(ItemType.PurpleStone, 25L, 50L, 0, 0, null, 56, null));
                                                        return;
                                                    default:
                                                        return;
                                                }
                                        }
                                }
                        }
                }
        }
    }
}
