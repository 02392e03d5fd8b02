/*
 * Process-wide store of billing products, reached through the INSTANCE singleton while its state
 * sits in static lists. Callers fill the three ProductDetailsData lists through the live
 * ArrayLists the getters return. findPrimary, findSecondary and findTertiary each scan one list
 * for a product id, and findProduct tries them in that order. sortByAmount reorders a given list
 * by item index while holding a lock on that list.
 */
package billing;


import app.cue.AbilityValue;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class ProductRegistry {
    /**
     * The only instance, since the constructor is private; every field is static, so the instance
     * carries no state of its own.
     */
    public static final ProductRegistry INSTANCE = new ProductRegistry();
    /**
     * AbilityValue list kept next to the product lists; within this class it is touched only by
     * its getter.
     */
    private static final List<AbilityValue> allProducts = new ArrayList();
    /**
     * The three product lists are mutable and shared: the getters hand out these same objects, so
     * whatever callers add is what the find methods search.
     */
    private static final ArrayList<ProductDetailsData> primaryProducts = new ArrayList<>();
    private static final ArrayList<ProductDetailsData> secondaryProducts = new ArrayList<>();
    private static final ArrayList<ProductDetailsData> tertiaryProducts = new ArrayList<>();

    private ProductRegistry() {
    }

    public final List<AbilityValue> getAllProducts() {
        return allProducts;
    }

    public final ArrayList<ProductDetailsData> getPrimaryProducts() {
        return primaryProducts;
    }

    /**
     * Linear scan that returns the first entry whose ProductDetails id equals productId exactly,
     * or null when there is none; later duplicates are never returned.
     */
    public final ProductDetailsData findPrimary(String str) {
        Intrinsics.checkNotNullParameter(str, "productId");
        Iterator it = primaryProducts.iterator();
        Object obj;
        while (true) {
            if (it.hasNext()) {
                Object next = it.next();
                if (Intrinsics.areEqual(((ProductDetailsData) next).getProductDetails().getProductId(), str)) {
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

    public final ArrayList<ProductDetailsData> getSecondaryProducts() {
        return secondaryProducts;
    }

    /**
     * Same scan as findPrimary, over the secondary list.
     */
    public final ProductDetailsData findSecondary(String str) {
        Intrinsics.checkNotNullParameter(str, "productId");
        Iterator it = secondaryProducts.iterator();
        Object obj;
        while (true) {
            if (it.hasNext()) {
                Object next = it.next();
                if (Intrinsics.areEqual(((ProductDetailsData) next).getProductDetails().getProductId(), str)) {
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

    public final ArrayList<ProductDetailsData> getTertiaryProducts() {
        return tertiaryProducts;
    }

    /**
     * Same scan again, over the tertiary list.
     */
    public final ProductDetailsData findTertiary(String str) {
        Intrinsics.checkNotNullParameter(str, "productId");
        Iterator it = tertiaryProducts.iterator();
        Object obj;
        while (true) {
            if (it.hasNext()) {
                Object next = it.next();
                if (Intrinsics.areEqual(((ProductDetailsData) next).getProductDetails().getProductId(), str)) {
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
     * Searches primary, then secondary, then tertiary, and stops at the first hit, so an id in
     * both primary and tertiary resolves to the primary entry; it returns null only when no list
     * has the id.
     */
    public final ProductDetailsData findProduct(String str) {
        Intrinsics.checkNotNullParameter(str, "productId");
        Iterator it = primaryProducts.iterator();
        Object next;
        while (true) {
            if (it.hasNext()) {
                next = it.next();
                if (Intrinsics.areEqual(((ProductDetailsData) next).getProductDetails().getProductId(), str)) {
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
                if (Intrinsics.areEqual(((ProductDetailsData) next2).getProductDetails().getProductId(), str)) {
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
                if (Intrinsics.areEqual(((ProductDetailsData) next3).getProductDetails().getProductId(), str)) {
                    break;
                }
            } else {
                next3 = null;
                break;
            }
        }
        return (ProductDetailsData) next3;
    }

    /**
     * Sorts the given list in place by ascending item index (not by amount) through
     * AmountComparator; any ArrayList is accepted, not only the registry's own.
     */
    public final void sortByAmount(ArrayList<ProductDetailsData> arrayList) {
        Intrinsics.checkNotNullParameter(arrayList, "data");
        // The lock is the list object itself, so it shuts out only other code that also
        // synchronizes on that same list while the sort rearranges it.
        synchronized (arrayList) {
            // Empty and one-element lists are left as they are, since they are already in order.
            if (arrayList.size() > 1) {
                CollectionsKt.sortWith(arrayList, new AmountComparator());
            }
            Unit unit = Unit.INSTANCE;
        }
    }
}
