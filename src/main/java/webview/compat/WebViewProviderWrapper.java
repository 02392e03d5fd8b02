/*
 * Forwards calls to one per-WebView provider boundary object. addWebMessageListener wraps the
 * app's listener in a new WebMessageListenerAdapter and converts it to an InvocationHandler with
 * createInvocationHandlerFor, because the provider accepts only handlers across the boundary.
 */
package webview.compat;

import android.webkit.WebViewClient;

import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface;
import org.chromium.support_lib_boundary.util.BoundaryInterfaceReflectionUtil;

public class WebViewProviderWrapper {
    WebViewProviderBoundaryInterface provider;

    public WebViewProviderWrapper(WebViewProviderBoundaryInterface webViewProviderBoundaryInterface) {
        this.provider = webViewProviderBoundaryInterface;
    }

    public void addWebMessageListener(String str, String[] strArr, n0.e_2.a_2 messageListener) {
        this.provider.addWebMessageListener(str, strArr, BoundaryInterfaceReflectionUtil.createInvocationHandlerFor(new WebMessageListenerAdapter(messageListener)));
    }

    public WebViewClient getWebViewClient() {
        return this.provider.getWebViewClient();
    }

    public void removeWebMessageListener(String str) {
        // The listener is identified by the same first string given to addWebMessageListener.
        this.provider.removeWebMessageListener(str);
    }

    public void setAudioMuted(boolean z) {
        this.provider.setAudioMuted(z);
    }
}
