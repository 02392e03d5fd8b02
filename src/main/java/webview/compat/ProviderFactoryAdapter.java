/*
 * Implements OneWayRequest by forwarding each call to a WebView provider factory boundary object.
 * Values that cross the boundary as raw handlers, the per-WebView provider and the statics, are
 * cast to typed boundary interfaces with castToSuppLibClass before returning; the feature names
 * are returned unchanged.
 */
package webview.compat;

import android.webkit.WebView;

import org.chromium.support_lib_boundary.StaticsBoundaryInterface;
import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface;
import org.chromium.support_lib_boundary.WebViewProviderFactoryBoundaryInterface;
import org.chromium.support_lib_boundary.util.BoundaryInterfaceReflectionUtil;

public class ProviderFactoryAdapter implements OneWayRequest {

    final WebViewProviderFactoryBoundaryInterface factory;

    public ProviderFactoryAdapter(WebViewProviderFactoryBoundaryInterface webViewProviderFactoryBoundaryInterface) {
        factory = webViewProviderFactoryBoundaryInterface;
    }

    @Override
    public String[] getSupportedFeatures() {
        return this.factory.getSupportedFeatures();
    }

    @Override
    public WebViewProviderBoundaryInterface createWebView(WebView webView) {
        // The cast result is the per-WebView provider type that WebViewProviderWrapper wraps.
        return (WebViewProviderBoundaryInterface) BoundaryInterfaceReflectionUtil.castToSuppLibClass(WebViewProviderBoundaryInterface.class, this.factory.createWebView(webView));
    }

    @Override
    public StaticsBoundaryInterface getStatics() {
        return (StaticsBoundaryInterface) BoundaryInterfaceReflectionUtil.castToSuppLibClass(StaticsBoundaryInterface.class, this.factory.getStatics());
    }
}
