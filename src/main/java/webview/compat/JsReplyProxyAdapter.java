/*
 * Adapts a WebView reply proxy boundary object to the compat type n0.a_2. fromHandler casts the
 * raw InvocationHandler to the boundary interface and asks it for its peer, so the callable builds
 * an adapter only the first time and later calls for the same boundary object return that same
 * adapter.
 */
package webview.compat;

import java.lang.reflect.InvocationHandler;
import java.util.concurrent.Callable;

import org.chromium.support_lib_boundary.JsReplyProxyBoundaryInterface;
import org.chromium.support_lib_boundary.util.BoundaryInterfaceReflectionUtil;

public class JsReplyProxyAdapter extends n0.a_2 {
    private JsReplyProxyBoundaryInterface boundary;

    public JsReplyProxyAdapter(JsReplyProxyBoundaryInterface jsReplyProxyBoundaryInterface) {
        this.boundary = jsReplyProxyBoundaryInterface;
    }

    public static JsReplyProxyAdapter fromHandler(InvocationHandler invocationHandler) {
        JsReplyProxyBoundaryInterface proxy = (JsReplyProxyBoundaryInterface) BoundaryInterfaceReflectionUtil.castToSuppLibClass(JsReplyProxyBoundaryInterface.class, invocationHandler);
        return (JsReplyProxyAdapter) proxy.getOrCreatePeer(new Callable<Object>() {
            @Override
            public Object call() {
                return new JsReplyProxyAdapter(proxy);
            }
        });
    }
}
