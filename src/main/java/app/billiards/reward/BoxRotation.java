/*
 * Picks reward boxes from a fixed 15-slot cycle driven by the ad earn count. rotationIndex gives
 * the slot and getBoxSequence gives the table that slot indexes into.
 */
package app.billiards.reward;

import com.calvania.realbilliards.battle.repository.firebase.model.Ad;
import inventory.ItemType;

public final class BoxRotation {

    public static final BoxRotation INSTANCE = new BoxRotation();

    private BoxRotation() {}

    /**
     * The cycle is three rounds of Diamond, Normal Gold, Normal Material and Normal Stone, each
     * round closed by a different Superior box at slots 4, 9 and 14.
     */
    private static final ItemType[] boxSequence = new ItemType[] {ItemType.DiamondBox, ItemType.NormalGoldBox, ItemType.NormalMaterialBox, ItemType.NormalStoneBox, ItemType.SuperiorGoldBox, ItemType.DiamondBox, ItemType.NormalGoldBox, ItemType.NormalMaterialBox, ItemType.NormalStoneBox, ItemType.SuperiorMaterialBox, ItemType.DiamondBox, ItemType.NormalGoldBox, ItemType.NormalMaterialBox, ItemType.NormalStoneBox, ItemType.SuperiorStoneBox};

    /**
     * Wraps the earn count into the sequence; for example an earn count of 17 gives 17 % 15 = 2,
     * which is NormalMaterialBox.
     */
    public final int rotationIndex() {
        return Ad.INSTANCE.getEarnCount() % 15;
    }

    /**
     * Returns the shared static array itself, not a copy.
     */
    public final ItemType[] getBoxSequence() {
        return boxSequence;
    }


}
