/*
 * Keeps the player's inventory as BadgeItem slots in static lists that the whole process shares.
 * The static initializer builds them once: one slot per catalog entry holding a copy of its
 * ItemData, seven fixed reward slots, and one grid slot per ItemType. Lookups scan itemSlots
 * linearly by type or by id and treat a missing item as a count of zero. grantItem and consumeItem
 * send the change to FirestoreRepository first, and only the callback run on success changes the
 * local count. relayoutOwned packs slots with a positive count into a six-column grid, and
 * updateItem, resetItem and the grant, sell and reset callbacks call it after each change.
 */
package inventory;

import app.ads.FirestoreRepository;
import app.billiards.reward.ItemCatalog;
import app.overlay.BadgeItem;
import com.calvania.realbilliards.battle.repository.firebase.model.User;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import java.util.ArrayList;
import java.util.Map;
import java.util.Objects;

/*
 * Holds all items/currency as slots backed by ItemData.
 * - Loads itemSlots from ItemCatalog defaults
 * - Ownership: value > 0
 * - Currency typing: item (ItemType)
 */
public final class InventoryManager {

    public static final InventoryManager INSTANCE = new InventoryManager();

    /**
     * Badge flags: set when new items, cues or gloves arrive, so the lobby can mark them.
     */
    private static boolean newItems = false;
    private static boolean newCues = false;
    private static boolean newGloves = false;

    // All item slots
    private static final ArrayList<BadgeItem> itemSlots = new ArrayList<>();
    private static final ArrayList<BadgeItem> gridSlots = new ArrayList<>();
    private static final ArrayList<BadgeItem> rewardSlots = new ArrayList<>();

    private InventoryManager() {}

    static {
        // Loop through the defaults and create slots from them
        for (Map.Entry<String, ItemData> entry : ItemCatalog.INSTANCE.getItemDefs().entrySet()) {
            // Each catalog entry yields one slot, in the map's iteration order. getGold,
            // getDiamond and getChalk rely on that order matching ItemType order.
            String key = entry.getKey();
            // Get the definition (ItemData) for this key
            ItemData def = ItemCatalog.INSTANCE.getItemDefs().get(key);
            // Copy of the definition with all default arguments (mask 63)
            ItemData copy = (def != null) ? ItemData.copy$default(def, null, 0L, 0L, 0, 0, null, 63, null) : null;
            // A missing definition leaves the slot's item null, which is why the lookups check for
            // null. The copy keeps later count changes off the catalog's own object.
            BadgeItem slot = new BadgeItem(copy);
            itemSlots.add(slot);
        }

        // ---------------- rewardSlots ----------------
        // Uses ItemCatalog.INSTANCE for per-slot item defs.
        rewardSlots.add(new BadgeItem(ItemCatalog.INSTANCE.getItemDefs().get(ItemType.Diamond.getKey()), false));
        // Unlike itemSlots, these slots take the catalog's own ItemData objects, not copies, and a
        // missing key gives a null item. With seven slots, the layout below fills one row of six
        // plus one more.
        rewardSlots.add(new BadgeItem(ItemCatalog.INSTANCE.getItemDefs().get(ItemType.RedStone.getKey()), false));
        rewardSlots.add(new BadgeItem(ItemCatalog.INSTANCE.getItemDefs().get(ItemType.YellowStone.getKey()), false));
        rewardSlots.add(new BadgeItem(ItemCatalog.INSTANCE.getItemDefs().get(ItemType.GreenStone.getKey()), false));
        rewardSlots.add(new BadgeItem(ItemCatalog.INSTANCE.getItemDefs().get(ItemType.BlueStone.getKey()), false));
        rewardSlots.add(new BadgeItem(ItemCatalog.INSTANCE.getItemDefs().get(ItemType.PurpleStone.getKey()), false));
        rewardSlots.add(new BadgeItem(ItemCatalog.INSTANCE.getItemDefs().get(ItemType.MagicScroll.getKey()), false));

        // Lay out reward slots in a 6-column grid
        int slotSize = 146;
        // The horizontal step is 153 and the vertical step 168. So slot 5 starts at x = 88 + 5·153
        // = 853, and slot 6 wraps to x = 88, y = 389 + 168 = 557.
        int spacingX = slotSize + 7;
        int spacingY = slotSize + 22;
        int cols = 6;
        int startX = 88;
        int startY = 389;

        for (int i = 0; i < rewardSlots.size(); i++) {
            BadgeItem slot = rewardSlots.get(i);
            int col = i % cols;
            int row = i / cols;
            float x = startX + col * spacingX;
            float y = startY + row * spacingY;
            // set() uses left, top, right, bottom
            slot.set(x, y, x + slotSize, y + slotSize);
        }

        // One grid slot per ItemType in enum order, each wrapping the catalog definition directly.
        ItemType[] types = ItemType.values();
        for (int index = 0; index < types.length; index++) {
            int col = index % 6;
            int row = index / 6;
            float padding = 30f;
            float spacing = padding / 2;
            // Columns are 176 apart (146 + 30) and rows 161 apart (146 + 15). Index 7 lands at col
            // 1, row 1: x = 30 + 176 = 206, y = 15 + 161 = 176.
            float x = padding + col * (146 + padding);
            float y = spacing + row * (146 + spacing);

            ItemData def = ItemCatalog.INSTANCE.getItemDefs().get(types[index].getKey());
            BadgeItem slot = new BadgeItem(def);
            slot.set(x, y, x + 146, y + 146);
            gridSlots.add(slot);
        }
    }

    // -------------------------------------------------
    // Lookups
    // -------------------------------------------------

    public ItemData findItemData(ItemType id) {
        // Returns the first slot whose item has this type. Returns null when none does, so callers
        // must handle an unknown type.
        for (BadgeItem slot : itemSlots) {
            ItemData ownedItem = slot.getItem();
            if (ownedItem != null && ownedItem.getItem() == id) {
                return slot.getItem();
            }
        }
        return null;
    }

    /**
     * The same scan keyed on item id. A null id matches an item whose id is also null, since
     * Objects.equals treats two nulls as equal.
     */
    public ItemData findItemDataById(String id) {
        for (BadgeItem slot : itemSlots) {
            ItemData ownedItem = slot.getItem();
            if (ownedItem != null && Objects.equals(ownedItem.getItemId(), id)) {
                return slot.getItem();
            }
        }
        return null;
    }

    public BadgeItem findSlot(ItemType id) {
        for (BadgeItem slot : itemSlots) {
            ItemData ownedItem = slot.getItem();
            if (ownedItem != null && ownedItem.getItem() == id) {
                return slot;
            }
        }
        return null;
    }

    /**
     * Unknown types count as 0, so callers can compare without a null check.
     */
    public long getItemCount(ItemType id) {
        ItemData itemData = findItemData(id);
        return itemData != null ? itemData.getValue() : 0;
    }

    /**
     * True when gold alone covers cost, or when at least one gold box of any of the five kinds is
     * owned, whatever the cost. With 50 gold, cost 100 and one RareGoldBox it returns true; with
     * 50 gold and no boxes it returns false.
     */
    public boolean canAfford(int cost) {
        ItemData gold = getGold();
        long uniqueGoldBoxCount = getItemCount(ItemType.NormalGoldBox) + getItemCount(ItemType.SuperiorGoldBox) +
                getItemCount(ItemType.RareGoldBox) + getItemCount(ItemType.HeroicGoldBox) +
                getItemCount(ItemType.LegendaryGoldBox);
        return gold.getValue() >= cost || uniqueGoldBoxCount > 0;
    }

    /** True when every cost is covered by the owned count of its item. */
    public boolean canAfford(java.util.List<UsageItemData> costs) {
        // An empty list is affordable. Each entry is checked on its own, so two entries for the
        // same item are not summed.
        for (UsageItemData cost : costs) {
            if (getItemCount(cost.getItem()) < cost.getValue()) return false;
        }
        return true;
    }

    // Fast refs for currency
    public ItemData getGold()   { return Objects.requireNonNull(itemSlots.get(ItemType.Gold.ordinal()).getItem()); }
    /**
     * These getters index itemSlots by enum ordinal instead of searching, so the slot at that
     * index must hold that type. requireNonNull throws if that slot's item is null.
     */
    public ItemData getDiamond(){ return Objects.requireNonNull(itemSlots.get(ItemType.Diamond.ordinal()).getItem()); }
    public ItemData getChalk()  { return Objects.requireNonNull(itemSlots.get(ItemType.Chalk.ordinal()).getItem()); }
    public BadgeItem getChalkSlot()  { return itemSlots.get(ItemType.Chalk.ordinal()); }

    // -------------------------------------------------
    // Mutations
    // -------------------------------------------------

    public void grantItem(ItemType id, long amount, Function1<Boolean, Unit> callback) {
        // An id with no slot returns here without sending anything or calling the callback.
        ItemData item = findItemData(id);
        if (item == null) return;

        // The count changes only after the server call reports success, inside AddCallback.
        // requireNonNull throws before the request is sent if User has no uid.
        FirestoreRepository.INSTANCE.createItem(Objects.requireNonNull(User.INSTANCE.getUid()), id.getKey(), amount, new AddCallback(item, amount, callback));
    }

    public void consumeItem(ItemType id, long amount, Function1<Boolean, Unit> callback) {
        ItemData item = findItemData(id);
        if (item == null) return;

        // Strictly greater, so consuming exactly the owned count takes the else branch. With 10
        // owned and amount 4, it sends -4 via DeductCallback.
        if (getItemCount(id) > amount) {
            FirestoreRepository.INSTANCE.createItem(Objects.requireNonNull(User.INSTANCE.getUid()), id.getKey(), -amount, new DeductCallback(item, amount, callback));
        } else {
            // Currency is drained by its whole current value, not by amount. Asking for 10 or 15
            // with 10 gold sends -10 and, on success, sets the count to 0. Other items are deleted
            // on the server and zeroed locally.
            if (isCurrency(id)) {
                FirestoreRepository.INSTANCE.createItem(Objects.requireNonNull(User.INSTANCE.getUid()), id.getKey(), -item.getValue(), new SellCallback(item, callback));
            } else {
                FirestoreRepository.INSTANCE.deleteItem(Objects.requireNonNull(User.INSTANCE.getUid()), id.getKey(), new ResetCallback(item, callback));
            }
        }
    }

    /**
     * Matches by item id, not type. It copies only value and level, then repacks the owned grid.
     */
    public void updateItem(ItemData updatedItem) {
        ItemData item = findItemDataById(updatedItem.getItemId());
        if (item == null) return;

        item.setValue(updatedItem.getValue());
        item.setLevel(updatedItem.getLevel());
        relayoutOwned();
    }

    /**
     * Kotlin Function1 adapters: invoke unboxes the Boolean result and hands it to handle. In each
     * one, a failed result changes nothing and never calls the caller's callback.
     */
    static final class AddCallback extends Lambda implements Function1 {

        final ItemData item;
        final long amount;
        final Function1 callback;

        AddCallback(ItemData item, long amount, Function1 callback) {
            super(1);
            this.item = item;
            this.amount = amount;
            this.callback = callback;
        }

        /**
         * Adds amount to the item found at call time. The repack lets an item going from 0 to a
         * positive count join the owned grid.
         */
        public void handle(boolean success) {
            if (success) {
                item.setValue(item.getValue() + amount);
                InventoryManager.INSTANCE.relayoutOwned();
                callback.invoke(success);
            }
        }

        @Override
        public Object invoke(Object result) {
            this.handle((boolean) result);
            return Unit.INSTANCE;
        }
    }

    static final class DeductCallback extends Lambda implements Function1 {

        final ItemData item;
        final long amount;
        final Function1 callback;

        DeductCallback(ItemData item, long amount, Function1 callback) {
            super(1);
            this.item = item;
            this.amount = amount;
            this.callback = callback;
        }

        /**
         * No repack here: consumeItem only takes this path when the count exceeds amount, so the
         * item stays positive and keeps its place.
         */
        public void handle(boolean success) {
            if (success) {
                item.setValue(item.getValue() - amount);
                callback.invoke(success);
            }
        }

        @Override
        public Object invoke(Object result) {
            this.handle((boolean) result);
            return Unit.INSTANCE;
        }
    }

    static final class SellCallback extends Lambda implements Function1 {

        final ItemData item;
        final Function1 callback;

        SellCallback(ItemData item, Function1 callback) {
            super(1);
            this.item = item;
            this.callback = callback;
        }

        /**
         * Setting the count to 0 and repacking drops the item from the owned grid.
         */
        public void handle(boolean success) {
            if (success) {
                item.setValue(0);
                InventoryManager.INSTANCE.relayoutOwned();
                callback.invoke(success);
            }
        }

        @Override
        public Object invoke(Object result) {
            this.handle((boolean) result);
            return Unit.INSTANCE;
        }
    }

    static final class ResetCallback extends Lambda implements Function1 {

        final ItemData item;
        final Function1 callback;

        ResetCallback(ItemData item, Function1 callback) {
            super(1);
            this.item = item;
            this.callback = callback;
        }

        /**
         * resetItem looks the item up again by id, zeroes count and level, and repacks.
         */
        public void handle(boolean success) {
            if (success) {
                InventoryManager.INSTANCE.resetItem(item);
                callback.invoke(success);
            }
        }

        @Override
        public Object invoke(Object result) {
            this.handle((boolean) result);
            return Unit.INSTANCE;
        }
    }

    // Zeroes the count and level of the matching owned item.
    private void resetItem(ItemData item) {
        // Looks up by id instead of using item directly, so only an item still present in
        // itemSlots is changed.
        ItemData itemData = findItemDataById(item.getItemId());
        if (itemData != null) {
            itemData.setValue(0);
            itemData.setLevel(0);
            relayoutOwned();
        }
    }

    /**
     * Zeroes level and count of every non-null item but does not repack. Slots keep their last
     * positions until relayoutOwned runs.
     */
    public void resetAll() {
        for (BadgeItem slot : itemSlots) {
            if (slot.getItem() != null) slot.getItem().setLevel(0);
            if (slot.getItem() == null) continue;
            slot.getItem().setValue(0);
        }
    }

    /**
     * Only Gold, Diamond and Chalk count. consumeItem uses this to drain currency instead of
     * deleting it.
     */
    public boolean isCurrency(ItemType id) {
        return switch (id) {
            case Gold, Diamond, Chalk -> true;
            default -> false;
        };
    }

    /** The last chalk is used up: it leaves the owned grid. */
    public void onChalkEmpty() {
        // Repacking is enough, because chalk at 0 fails the positive-count test and is skipped.
        relayoutOwned();
    }

    // Compact + contiguous layout for owned items.
    public void relayoutOwned() {
        // Owned slots are packed in itemSlots order, skipping any with a count of 0 or less;
        // skipped slots keep their old bounds. The eighth owned item (idx 7) sits at col 1, row 1:
        // left = 48 + 167 = 215, top = 894 + 168 = 1062.
        int slotSize = 146, spacingX = slotSize + 21, spacingY = slotSize + 22, cols = 6;
        float startX = 48f, startY = 894f;
        int idx = 0;
        for (BadgeItem slot : itemSlots) {
            ItemData it = slot.getItem();
            if (it.getValue() <= 0) continue;
            int col = idx % cols, row = idx / cols;
            float l = (float) (startX + col * spacingX);
            // Six rows of six fit on screen. From the 37th owned item on, top is pushed to 99999.
            float t = (float) (idx < 36 ? startY + row * spacingY : 99999); // hide extras
            float x = l + slotSize;
            float b = t + slotSize;
            slot.set(l, t, x, b);
            idx++;
        }
    }

    /**
     * These return the live static lists, so changes made by callers affect the shared inventory.
     */
    public ArrayList<BadgeItem> getItemSlots(){ return itemSlots; }
    public ArrayList<BadgeItem> getGridSlots(){ return gridSlots; }
    public ArrayList<BadgeItem> getRewardSlots(){ return rewardSlots; }

    /**
     * The flags are static, so every caller sees and clears the same state through INSTANCE.
     */
    public boolean getNewItems() { return newItems; }

    public void setNewItems(boolean value) { newItems = value; }

    public boolean getNewCues() { return newCues; }

    public void setNewCues(boolean value) { newCues = value; }

    public boolean getNewGloves() { return newGloves; }

    public void setNewGloves(boolean value) { newGloves = value; }
}
