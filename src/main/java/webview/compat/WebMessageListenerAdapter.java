/*
 * Receives messages that page script posts through the WebView provider and passes them to the
 * app's n0.e_2.a_2 listener after converting the message with WebMessageConverter and the reply
 * handler with JsReplyProxyAdapter.
 */
package webview.compat;

import android.net.Uri;
import android.webkit.WebView;

import java.lang.reflect.InvocationHandler;

import org.chromium.support_lib_boundary.WebMessageBoundaryInterface;
import org.chromium.support_lib_boundary.WebMessageListenerBoundaryInterface;
import org.chromium.support_lib_boundary.util.BoundaryInterfaceReflectionUtil;

public class WebMessageListenerAdapter implements WebMessageListenerBoundaryInterface {
    private n0.e_2.a_2 listener;

    public WebMessageListenerAdapter(n0.e_2.a_2 messageListener) {
        this.listener = messageListener;
    }

    @Override
    public String[] getSupportedFeatures() {
        // These names tell the provider which features this listener can handle.
        return new String[]{"WEB_MESSAGE_LISTENER", "WEB_MESSAGE_ARRAY_BUFFER"};
    }

    @Override
    public void onPostMessage(WebView webView, InvocationHandler invocationHandler, Uri uri, boolean z, InvocationHandler invocationHandler2) {
        n0.c_2 compatMessage = WebMessageConverter.toCompatMessage((WebMessageBoundaryInterface) BoundaryInterfaceReflectionUtil.castToSuppLibClass(WebMessageBoundaryInterface.class, invocationHandler));
        // A null result means an unknown payload type; the listener isn't called and no reply
        // proxy is looked up.
        if (compatMessage != null) {
            JsReplyProxyAdapter fromHandler = JsReplyProxyAdapter.fromHandler(invocationHandler2);
            this.listener.onPostMessage(webView, compatMessage, uri, z, fromHandler);
        }
    }
}
