/*
 * Fills a caller-owned list with the crafting cost of a single item type. Each supported type
 * costs one kind of piece plus gold, and unsupported types leave the list empty.
 */
package app.billiards.reward;

import inventory.ItemData;
import inventory.ItemType;
import kotlin.jvm.internal.Intrinsics;

import java.util.LinkedList;

public final class ItemMaterials {

    public static final ItemMaterials INSTANCE = new ItemMaterials();
    private ItemMaterials() {}

    /**
     * The list is cleared first, so after the call it holds exactly this item's cost; for example
     * RedStone gives 100 RedStonePiece and 500 Gold.
     */
    public final void fillMaterials(LinkedList<ItemData> materials, ItemData itemData) {
        Intrinsics.checkNotNullParameter(materials, "materials");
        Intrinsics.checkNotNullParameter(itemData, "itemData");
        materials.clear();
        // Mask 60 leaves the remaining ItemData parameters at their defaults.
        switch (itemData.getItem()) {
            case RedStone:
                materials.add(new ItemData(ItemType.RedStonePiece, 100L, 0L, 0, 0, null, 60, null));
                materials.add(new ItemData(ItemType.Gold, 500L, 0L, 0, 0, null, 60, null));
                break;
            case YellowStone:
                materials.add(new ItemData(ItemType.YellowStonePiece, 100L, 0L, 0, 0, null, 60, null));
                materials.add(new ItemData(ItemType.Gold, 500L, 0L, 0, 0, null, 60, null));
                break;
            case BlueStone:
                materials.add(new ItemData(ItemType.BlueStonePiece, 100L, 0L, 0, 0, null, 60, null));
                materials.add(new ItemData(ItemType.Gold, 500L, 0L, 0, 0, null, 60, null));
                break;
            case GreenStone:
                materials.add(new ItemData(ItemType.GreenStonePiece, 100L, 0L, 0, 0, null, 60, null));
                materials.add(new ItemData(ItemType.Gold, 500L, 0L, 0, 0, null, 60, null));
                break;
            case PurpleStone:
                materials.add(new ItemData(ItemType.PurpleStonePiece, 100L, 0L, 0, 0, null, 60, null));
                materials.add(new ItemData(ItemType.Gold, 500L, 0L, 0, 0, null, 60, null));
                break;
            // MagicScroll needs fewer pieces than the stones, 30, but twice their gold, 1000.
            case MagicScroll:
                materials.add(new ItemData(ItemType.MagicScrollPiece, 30L, 0L, 0, 0, null, 60, null));
                materials.add(new ItemData(ItemType.Gold, 1000L, 0L, 0, 0, null, 60, null));
                break;
            // Diamond costs 100 DiamondPiece and only 100 Gold.
            case Diamond:
                materials.add(new ItemData(ItemType.DiamondPiece, 100L, 0L, 0, 0, null, 60, null));
                materials.add(new ItemData(ItemType.Gold, 100L, 0L, 0, 0, null, 60, null));
                break;
            // Any other item type leaves the list empty after the earlier clear.
            default:
        }
    }

}
