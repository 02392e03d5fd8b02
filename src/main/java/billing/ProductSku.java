/*
 * Fixed catalogue of purchasable products, each with a store product id, a category, a store
 * product type, a consumable flag, an amount and an item index. findById maps an id string back to
 * its constant, and toProductParams turns a constant into the product entry that a Play Billing
 * product details query takes.
 */
package billing;

import com.android.billingclient.api.QueryProductDetailsParams;
import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import kotlin.jvm.internal.DefaultConstructorMarker;

import kotlin.jvm.internal.Intrinsics;

public enum ProductSku {
    /**
     * Arguments in order are id, category, type, consumable, amount and item index; Diamond10 is a
     * consumable 'inapp' item worth 10 at index 0.
     */
    Diamond10("diamond10", "diamond", "inapp", true, 10, 0),
    Diamond30("diamond30", "diamond", "inapp", true, 30, 1),
    Diamond100("diamond100", "diamond", "inapp", true, 100, 2),
    Diamond330("diamond330", "diamond", "inapp", true, 330, 3),
    Diamond1200("diamond1200", "diamond", "inapp", true, 1200, 4),
    /**
     * Gloves are non-consumable with amount 1 and indices 1 to 5. These indices overlap the
     * diamond ones, so item index orders products only within one category.
     */
    GloveTigerSkin("glove_tiger_skin", "glove", "inapp", false, 1, 1),
    GlovePower("glove_power", "glove", "inapp", false, 1, 2),
    GloveScales("glove_scales", "glove", "inapp", false, 1, 3),
    GloveCrystal("glove_crystal", "glove", "inapp", false, 1, 4),
    GloveAncient("glove_ancient", "glove", "inapp", false, 1, 5),
    PremiumPackage("premium_package", "package", "inapp", true, 1, 0);

    private static final EnumEntries<ProductSku> allValues = EnumEntriesKt.enumEntries(values());
    public static final Companion Companion = new Companion((DefaultConstructorMarker) null);
    private final int amount;
    private final String category;
    private final boolean consumable;
    private final int itemIndex;
    private final String productId;
    private final String type;

    public static final class Companion {
        private Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * Linear, case-sensitive scan of all constants by product id; an unknown id gives null
         * rather than an exception.
         */
        public final ProductSku findById(String str) {
            Intrinsics.checkNotNullParameter(str, "id");
            for (ProductSku next : ProductSku.values()) {
                if (Intrinsics.areEqual(next.getProductId(), str)) {
                    return next;
                }
            }
            return null;
        }
    }

    private ProductSku(String str, String str2, String str3, boolean z, int i, int i2) {
        this.productId = str;
        this.category = str2;
        this.type = str3;
        this.consumable = z;
        this.amount = i;
        this.itemIndex = i2;
    }

    public final int getAmount() {
        return this.amount;
    }

    public final boolean isConsumable() {
        return this.consumable;
    }

    public final String getProductId() {
        return this.productId;
    }

    public final int getItemIndex() {
        return this.itemIndex;
    }

    public final String getCategory() {
        return this.category;
    }

    public final QueryProductDetailsParams.Product toProductParams() {
        // Every constant's type is 'inapp', the Play Billing type for one-time products, so each
        // one builds an in-app product entry.
        QueryProductDetailsParams.Product params = QueryProductDetailsParams.Product.newBuilder().setProductId(this.productId).setProductType(this.type).build();
        Intrinsics.checkNotNullExpressionValue(params, "build(...)");
        return params;
    }
}
