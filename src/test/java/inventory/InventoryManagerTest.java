/*
 * Checks InventoryManager's local counts. A grant adds to an item's value. Consuming more than is
 * held leaves the value at zero rather than negative, and for a box also resets its level to zero.
 */
package inventory;

import static org.junit.Assert.assertEquals;

import android.os.Looper;

import com.calvania.realbilliards.battle.repository.firebase.model.User;

import kotlin.Unit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class InventoryManagerTest {

    private static void settle() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void grantAddsAndConsumingMoreThanHeldEmptiesTheItem() {
        User.INSTANCE.setUid("local-player");
        InventoryManager inventory = InventoryManager.INSTANCE;
        ItemData diamond = inventory.getDiamond();
        diamond.setValue(3);
        // 3 held plus 5 granted gives 8 once the main looper has run.
        inventory.grantItem(ItemType.Diamond, 5, ok -> Unit.INSTANCE);
        settle();
        assertEquals(8L, diamond.getValue());

        // Asking for 100 when 8 are held empties the item to 0.
        inventory.consumeItem(ItemType.Diamond, 100, ok -> Unit.INSTANCE);
        settle();
        assertEquals(0L, diamond.getValue());

        ItemData box = inventory.findItemData(ItemType.RareGoldBox);
        box.setValue(2);
        box.setLevel(3);
        // Asking for 5 when 2 are held drops both the value and the level to 0.
        inventory.consumeItem(ItemType.RareGoldBox, 5, ok -> Unit.INSTANCE);
        settle();
        assertEquals(0L, box.getValue());
        assertEquals(0, box.getLevel());
    }
}
