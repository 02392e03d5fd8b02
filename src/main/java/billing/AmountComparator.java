package billing;

import c5.a_2;

import java.util.Comparator;

// Orders products by their item index.
public final class AmountComparator implements Comparator {
    /**
     * Both arguments are cast, so anything other than ProductDetailsData throws
     * ClassCastException.
     */
    public final int compare(Object obj, Object obj2) {
        return a_2.a(Integer.valueOf(((ProductDetailsData) obj).getItemIndex()), Integer.valueOf(((ProductDetailsData) obj2).getItemIndex()));
    }
}
