/*
 * Orders ItemData objects by the declaration order of their ItemType; ItemCatalog.sortItems uses
 * it.
 */
package app.billiards.reward;

import inventory.ItemData;

import java.util.Comparator;

public final class ItemTypeComparator implements Comparator {

    @Override
    public final int compare(Object a, Object b) {
        return Integer.compare(((ItemData)a).getItem().ordinal(), ((ItemData)b).getItem().ordinal());
    }
}
