/*
 * Checks the cue ability rules: which ability ranges a Snake cue gets from its stones, and the
 * list of materials needed to make a Chaos cue.
 */
package app.billiards.reward;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.cue.AbilityValue;
import app.cue.CueType;
import buff.AbilityRange;
import inventory.ItemData;
import inventory.ItemType;

import java.util.LinkedList;
import java.util.Map;

import org.junit.Test;

public class CueAbilityRulesTest {

    @Test
    public void stonesGiveAbilityRangesByTheirGrade() {
        AbilityValue snake = ItemCatalog.INSTANCE.getTableSkinDefs().get(CueType.Snake.getKey()).copy();
        // The ranges are read back from the same object that applyCueAbilities was given.
        CueAbilityRules.INSTANCE.applyCueAbilities(snake);
        Map<String, AbilityRange> ranges = snake.getAbilityRandomValues();
        assertEquals(3, ranges.size());
        // Time ranges from 10 to 15, power from 5 to 15 as a percent, and mp from 20 to 40 as a
        // flat value.
        assertArrayEquals(new Integer[]{10, 15}, ranges.get("time").getValue());
        assertArrayEquals(new Integer[]{5, 15}, ranges.get("power").getValue());
        assertTrue(ranges.get("power").isPercent());
        assertArrayEquals(new Integer[]{20, 40}, ranges.get("mp").getValue());
        assertFalse(ranges.get("mp").isPercent());
    }

    @Test
    public void makingACueCostsPiecesGoldDiamondsAndStonesByGradeWeight() {
        LinkedList<ItemData> cost = new LinkedList<>();
        // Of the five entries, only the piece count at the head and the two stone entries at the
        // end are checked, 30 and then 10.
        CueAbilityRules.INSTANCE.fillCueUpgradeMaterials(cost, CueType.Chaos);
        assertEquals(5, cost.size());
        assertEquals(ItemType.CuePiece, cost.get(0).getItem());
        assertEquals(CueType.Chaos.getPieceCount(), cost.get(0).getValue());
        assertEquals(ItemType.RedStone, cost.get(3).getItem());
        assertEquals(30L, cost.get(3).getValue());
        assertEquals(10L, cost.get(4).getValue());
    }
}
