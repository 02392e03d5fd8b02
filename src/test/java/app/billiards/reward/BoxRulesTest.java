/*
 * Checks fixed reward numbers: what a rare stone box holds and what two boxes are worth, the chalk
 * upgrade cost by level, and which box the ad rotation picks for a given earn count.
 */
package app.billiards.reward;

import static org.junit.Assert.assertEquals;

import com.calvania.realbilliards.battle.repository.firebase.model.Ad;
import inventory.ItemData;
import inventory.ItemType;

import java.util.LinkedList;

import org.junit.Test;

public class BoxRulesTest {

    @Test
    public void rareStoneBoxHoldsWholeStonesAndCostsMoreThanItsMaterialSibling() {
        // The list starts with one Gold entry; after filling, the asserts check only its size, 5,
        // and its head, a RedStone with value 1 and max 3.
        LinkedList<ItemData> loot = new LinkedList<>();
        loot.add(new ItemData(ItemType.Gold, 1));
        BoxValue.instance.fillMaterials(loot, ItemType.RareStoneBox);
        assertEquals(5, loot.size());
        assertEquals(ItemType.RedStone, loot.getFirst().getItem());
        assertEquals(1L, loot.getFirst().getValue());
        assertEquals(3L, loot.getFirst().getMaxValue());
        assertEquals(120, BoxValue.instance.getBoxValue(ItemType.RareStoneBox));
        assertEquals(75, BoxValue.instance.getBoxValue(ItemType.RareMaterialBox));
    }

    @Test
    public void chalkUpgradeCostGrowsWithLevelAndStopsAfterNine() {
        // Chalk at level 9, the last level that still has an upgrade cost.
        ItemData chalk = new ItemData(ItemType.Chalk, 50L, 0L, 9, 5, "chalk");
        LinkedList<ItemData> cost = new LinkedList<>();
        BoxLoot.instance.fillMaterials(cost, chalk);
        assertEquals(5000L, cost.get(0).getValue());
        assertEquals(1000000L, cost.get(1).getValue());
        assertEquals(1000L, cost.get(2).getValue());
        // At level 10 the same list comes back empty, so fillMaterials also takes away the three
        // entries added for level 9.
        chalk.setLevel(10);
        BoxLoot.instance.fillMaterials(cost, chalk);
        assertEquals(0, cost.size());
        assertEquals(80L, ItemCatalog.INSTANCE.levelCost(3));
    }

    @Test
    public void adBoxFollowsTheEarnCountRoundTheFifteenSteps() {
        // Earn counts 17 and 14 pick different boxes from the same sequence.
        Ad.INSTANCE.setEarnCount(17);
        assertEquals(ItemType.NormalMaterialBox, BoxRotation.INSTANCE.getBoxSequence()[BoxRotation.INSTANCE.rotationIndex()]);
        Ad.INSTANCE.setEarnCount(14);
        assertEquals(ItemType.SuperiorStoneBox, BoxRotation.INSTANCE.getBoxSequence()[BoxRotation.INSTANCE.rotationIndex()]);
    }
}
