/*
 * Compares two ProductDetailsData by item index; ProductRegistry.sortByAmount uses it to sort a
 * list in ascending index order.
 */
package billing;

import kotlin.comparisons.ComparisonsKt;

import java.util.Comparator;

// Orders products by their item index.
public final class AmountComparator implements Comparator {
    public final int compare(Object obj, Object obj2) {
        // Both arguments are cast, so any other element type throws ClassCastException.
        return ComparisonsKt.compareValues(Integer.valueOf(((ProductDetailsData) obj).getItemIndex()), Integer.valueOf(((ProductDetailsData) obj2).getItemIndex()));
    }
}
