/*
 * Maps an item's level to a fixed reward table and writes it into a list the caller passes in. The
 * singleton holds no state, so the only effect of fillMaterials is on that list. The list is
 * cleared first. For levels 0 through 9 it then receives three entries, always in the order
 * ChalkPiece, Gold, Diamond. Callers read the list after the call returns.
 */
package app.billiards.reward;

import inventory.ItemData;
import inventory.ItemType;
import java.util.LinkedList;
import kotlin.jvm.internal.Intrinsics;

public final class BoxLoot {
    /**
     * The single shared instance. Because the constructor is private, every caller uses this one
     * object, and since it keeps no fields, calls never carry state between each other.
     */
    public static final BoxLoot instance = new BoxLoot();

    private BoxLoot() {}

    // Fills the material list for the item's level; unknown levels leave it empty.
    public final void fillMaterials(LinkedList linkedList, ItemData itemData) {
        // Both arguments are checked before the list is touched, so a null argument fails with the
        // parameter name and leaves the list unchanged.
        Intrinsics.checkNotNullParameter(linkedList, "materials");
        Intrinsics.checkNotNullParameter(itemData, "itemData");
        // Clearing happens before the level is examined, so a level outside 0 to 9, including a
        // negative one, ends with an empty list rather than entries left over from an earlier
        // call.
        linkedList.clear();
        // At every level the Gold amount is exactly 1000 times the Diamond amount, and all three
        // amounts grow with the level; level 3, for example, yields 700 ChalkPiece, 50000 Gold and
        // 50 Diamond.
        switch (itemData.getLevel()) {
            case 0:
                // The second long is 0 in every entry of this table; only the first long differs
                // between entries.
                linkedList.add(new ItemData(ItemType.ChalkPiece, 100L, 0L, 0, 0, null, 60, null));
                linkedList.add(new ItemData(ItemType.Gold, 5000L, 0L, 0, 0, null, 60, null));
                linkedList.add(new ItemData(ItemType.Diamond, 5L, 0L, 0, 0, null, 60, null));
                return;
            case 1:
                linkedList.add(new ItemData(ItemType.ChalkPiece, 300L, 0L, 0, 0, null, 60, null));
                linkedList.add(new ItemData(ItemType.Gold, 10000L, 0L, 0, 0, null, 60, null));
                linkedList.add(new ItemData(ItemType.Diamond, 10L, 0L, 0, 0, null, 60, null));
                return;
            case 2:
                linkedList.add(new ItemData(ItemType.ChalkPiece, 500L, 0L, 0, 0, null, 60, null));
                linkedList.add(new ItemData(ItemType.Gold, 30000L, 0L, 0, 0, null, 60, null));
                linkedList.add(new ItemData(ItemType.Diamond, 30L, 0L, 0, 0, null, 60, null));
                return;
            case 3:
                linkedList.add(new ItemData(ItemType.ChalkPiece, 700L, 0L, 0, 0, null, 60, null));
                linkedList.add(new ItemData(ItemType.Gold, 50000L, 0L, 0, 0, null, 60, null));
                linkedList.add(new ItemData(ItemType.Diamond, 50L, 0L, 0, 0, null, 60, null));
                return;
            case 4:
                linkedList.add(new ItemData(ItemType.ChalkPiece, 1000L, 0L, 0, 0, null, 60, null));
                linkedList.add(new ItemData(ItemType.Gold, 100000L, 0L, 0, 0, null, 60, null));
                linkedList.add(new ItemData(ItemType.Diamond, 100L, 0L, 0, 0, null, 60, null));
                return;
            case 5:
                linkedList.add(new ItemData(ItemType.ChalkPiece, 1500L, 0L, 0, 0, null, 60, null));
                linkedList.add(new ItemData(ItemType.Gold, 150000L, 0L, 0, 0, null, 60, null));
                linkedList.add(new ItemData(ItemType.Diamond, 150L, 0L, 0, 0, null, 60, null));
                return;
            case 6:
                linkedList.add(new ItemData(ItemType.ChalkPiece, 2000L, 0L, 0, 0, null, 60, null));
                linkedList.add(new ItemData(ItemType.Gold, 200000L, 0L, 0, 0, null, 60, null));
                linkedList.add(new ItemData(ItemType.Diamond, 200L, 0L, 0, 0, null, 60, null));
                return;
            case 7:
                linkedList.add(new ItemData(ItemType.ChalkPiece, 2500L, 0L, 0, 0, null, 60, null));
                linkedList.add(new ItemData(ItemType.Gold, 300000L, 0L, 0, 0, null, 60, null));
                linkedList.add(new ItemData(ItemType.Diamond, 300L, 0L, 0, 0, null, 60, null));
                return;
            case 8:
                linkedList.add(new ItemData(ItemType.ChalkPiece, 3000L, 0L, 0, 0, null, 60, null));
                linkedList.add(new ItemData(ItemType.Gold, 500000L, 0L, 0, 0, null, 60, null));
                linkedList.add(new ItemData(ItemType.Diamond, 500L, 0L, 0, 0, null, 60, null));
                return;
            case 9:
                linkedList.add(new ItemData(ItemType.ChalkPiece, 5000L, 0L, 0, 0, null, 60, null));
                linkedList.add(new ItemData(ItemType.Gold, 1000000L, 0L, 0, 0, null, 60, null));
                linkedList.add(new ItemData(ItemType.Diamond, 1000L, 0L, 0, 0, null, 60, null));
                return;
            default:
                return;
        }
    }
}
