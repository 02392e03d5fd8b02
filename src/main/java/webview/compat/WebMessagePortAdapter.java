/*
 * Adapts a port InvocationHandler to n0.d_2 by casting it to the boundary port interface once at
 * construction, as WebMessageConverter does for each port of an incoming message.
 */
package webview.compat;

import java.lang.reflect.InvocationHandler;

import org.chromium.support_lib_boundary.WebMessagePortBoundaryInterface;
import org.chromium.support_lib_boundary.util.BoundaryInterfaceReflectionUtil;

public class WebMessagePortAdapter extends n0.d_2 {
    private WebMessagePortBoundaryInterface port;

    public WebMessagePortAdapter(InvocationHandler invocationHandler) {
        this.port = (WebMessagePortBoundaryInterface) BoundaryInterfaceReflectionUtil.castToSuppLibClass(WebMessagePortBoundaryInterface.class, invocationHandler);
    }
}
