package billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.QueryProductDetailsParams;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class ProductRegistryTest {

    @Test
    public void productsAreFoundByIdAndSortedByTheirItemIndex() {
        List<QueryProductDetailsParams.Product> products = new ArrayList<>();
        for (ProductSku sku : ProductSku.values()) products.add(sku.toProductParams());
        List<ProductDetails> details = new ArrayList<>();
        BillingClient.newBuilder(RuntimeEnvironment.getApplication()).enablePendingPurchases().setListener((r, p) -> { }).build()
                .queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(products).build(), (r, list) -> details.addAll(list));
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        ProductRegistry registry = ProductRegistry.INSTANCE;
        for (int i = details.size() - 1; i >= 0; i--) {
            ProductSku sku = ProductSku.Companion.findById(details.get(i).getProductId());
            ProductDetailsData data = new ProductDetailsData(details.get(i), sku.getAmount(), sku.getItemIndex());
            if (sku.getCategory().equals("glove")) registry.getSecondaryProducts().add(data);
            else if (sku.getCategory().equals("package")) registry.getTertiaryProducts().add(data);
            else registry.getPrimaryProducts().add(data);
        }
        registry.sortByAmount(registry.getSecondaryProducts());
        assertEquals("glove_tiger_skin", registry.getSecondaryProducts().get(0).getProductDetails().getProductId());
        assertEquals(5, registry.getSecondaryProducts().get(4).getItemIndex());
        assertSame(registry.getTertiaryProducts().get(0), registry.findProduct("premium_package"));
        assertEquals(1200, registry.findProduct("diamond1200").getAmount());
        assertNull(registry.findProduct("diamond5"));
    }
}
