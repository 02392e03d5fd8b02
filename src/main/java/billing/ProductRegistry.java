package billing;

import Z4.Unit;

import a5.p_2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import n5.Intrinsics;

/**
 * Holds product details in three lists. The getters return the lists themselves, not copies, so
 * changes made by callers are seen by every finder.
 */
public final class ProductRegistry {
    public static final ProductRegistry INSTANCE = new ProductRegistry();
    /**
     * This list is separate from the three below, and nothing in this class adds to it.
     */
    private static final List allProducts = new ArrayList();
    private static final ArrayList primaryProducts = new ArrayList();
    private static final ArrayList secondaryProducts = new ArrayList();
    private static final ArrayList tertiaryProducts = new ArrayList();

    private ProductRegistry() {
    }

    public final List getAllProducts() {
        return allProducts;
    }

    public final ArrayList getPrimaryProducts() {
        return primaryProducts;
    }

    /**
     * Returns the first match in list order, or null when nothing matches.
     */
    public final ProductDetailsData findPrimary(String str) {
        Intrinsics.f(str, "productId");
        Iterator it = primaryProducts.iterator();
        Object obj;
        while (true) {
            if (it.hasNext()) {
                Object next = it.next();
                if (Intrinsics.a(((ProductDetailsData) next).getProductDetails().b(), str)) {
                    obj = next;
                    break;
                }
            } else {
                obj = null;
                break;
            }
        }
        return (ProductDetailsData) obj;
    }

    public final ArrayList getSecondaryProducts() {
        return secondaryProducts;
    }

    public final ProductDetailsData findSecondary(String str) {
        Intrinsics.f(str, "productId");
        Iterator it = secondaryProducts.iterator();
        Object obj;
        while (true) {
            if (it.hasNext()) {
                Object next = it.next();
                if (Intrinsics.a(((ProductDetailsData) next).getProductDetails().b(), str)) {
                    obj = next;
                    break;
                }
            } else {
                obj = null;
                break;
            }
        }
        return (ProductDetailsData) obj;
    }

    public final ArrayList getTertiaryProducts() {
        return tertiaryProducts;
    }

    public final ProductDetailsData findTertiary(String str) {
        Intrinsics.f(str, "productId");
        Iterator it = tertiaryProducts.iterator();
        Object obj;
        while (true) {
            if (it.hasNext()) {
                Object next = it.next();
                if (Intrinsics.a(((ProductDetailsData) next).getProductDetails().b(), str)) {
                    obj = next;
                    break;
                }
            } else {
                obj = null;
                break;
            }
        }
        return (ProductDetailsData) obj;
    }

    /**
     * Searches primary, then secondary, then tertiary. When an id appears in more than one list,
     * the earliest list wins. Returns null when no list holds it.
     */
    public final ProductDetailsData findProduct(String str) {
        Intrinsics.f(str, "productId");
        Iterator it = primaryProducts.iterator();
        Object next;
        while (true) {
            if (it.hasNext()) {
                next = it.next();
                if (Intrinsics.a(((ProductDetailsData) next).getProductDetails().b(), str)) {
                    break;
                }
            } else {
                next = null;
                break;
            }
        }
        ProductDetailsData productDetailsData = (ProductDetailsData) next;
        if (productDetailsData != null) {
            return productDetailsData;
        }
        Iterator it2 = secondaryProducts.iterator();
        Object next2;
        while (true) {
            if (it2.hasNext()) {
                next2 = it2.next();
                if (Intrinsics.a(((ProductDetailsData) next2).getProductDetails().b(), str)) {
                    break;
                }
            } else {
                next2 = null;
                break;
            }
        }
        ProductDetailsData productDetailsData2 = (ProductDetailsData) next2;
        if (productDetailsData2 != null) {
            return productDetailsData2;
        }
        Iterator it3 = tertiaryProducts.iterator();
        Object next3;
        while (true) {
            if (it3.hasNext()) {
                next3 = it3.next();
                if (Intrinsics.a(((ProductDetailsData) next3).getProductDetails().b(), str)) {
                    break;
                }
            } else {
                next3 = null;
                break;
            }
        }
        return (ProductDetailsData) next3;
    }

    public final void sortByAmount(ArrayList arrayList) {
        Intrinsics.f(arrayList, "data");
        // The lock is on the list itself, so only code that also synchronizes on this list is kept
        // out. Lists of zero or one element skip the call.
        synchronized (arrayList) {
            if (arrayList.size() > 1) {
                p_2.q(arrayList, new AmountComparator());
            }
            Unit unit = Unit.a;
        }
    }
}
