/*
 * Immutable value pairing a Play Billing ProductDetails with an amount and an item index, as held
 * in ProductRegistry's lists and ordered by AmountComparator. Equality, hashing and toString cover
 * all three fields, so two instances wrapping equal details with the same numbers behave as the
 * same entry in lists and maps.
 */
package billing;

import com.android.billingclient.api.ProductDetails;
import kotlin.jvm.internal.Intrinsics;

public final class ProductDetailsData {
    private final int amount;
    private final int itemIndex;
    private final ProductDetails productDetails;

    public ProductDetailsData(ProductDetails productDetails, int amount, int itemIndex) {
        // A null productDetails is rejected here, which lets hashCode call productDetails.hashCode
        // with no null check.
        Intrinsics.checkNotNullParameter(productDetails, "productDetails");
        this.productDetails = productDetails;
        this.amount = amount;
        this.itemIndex = itemIndex;
    }

    public final int getAmount() {
        return this.amount;
    }

    public final int getItemIndex() {
        return this.itemIndex;
    }

    public final ProductDetails getProductDetails() {
        return this.productDetails;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ProductDetailsData)) {
            return false;
        }
        ProductDetailsData productDetailsData = (ProductDetailsData) obj;
        if (!Intrinsics.areEqual(this.productDetails, productDetailsData.productDetails)) {
            return false;
        }
        if (this.amount != productDetailsData.amount) {
            return false;
        }
        if (this.itemIndex != productDetailsData.itemIndex) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        // Standard 31-based mix: with a details hash of 1, amount 10 and index 2, the result is
        // (1*31+10)*31+2 = 1273.
        return (((this.productDetails.hashCode() * 31) + Integer.hashCode(this.amount)) * 31) + Integer.hashCode(this.itemIndex);
    }

    public String toString() {
        ProductDetails details = this.productDetails;
        int i = this.amount;
        return "ProductDetailsData(productDetails=" + details + ", amount=" + i + ", itemIndex=" + this.itemIndex + ")";
    }
}
