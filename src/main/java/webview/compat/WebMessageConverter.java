/*
 * Turns a boundary web message into the compat message n0.c_2, which holds the payload and every
 * port wrapped in a WebMessagePortAdapter. When the ARRAY_BUFFER feature is listed by the
 * provider, the typed payload is read: type 0 as a string, type 1 as an array buffer, and any
 * other type gives null. Otherwise the plain getData value is used.
 */
package webview.compat;

import java.lang.reflect.InvocationHandler;

import org.chromium.support_lib_boundary.WebMessageBoundaryInterface;
import org.chromium.support_lib_boundary.WebMessagePayloadBoundaryInterface;
import org.chromium.support_lib_boundary.util.BoundaryInterfaceReflectionUtil;

public abstract class WebMessageConverter implements WebMessageBoundaryInterface {
    private static final String[] ARRAY_BUFFER_FEATURES = {"WEB_MESSAGE_ARRAY_BUFFER"};

    private static n0.d_2[] wrapPorts(InvocationHandler[] invocationHandlerArr) {
        n0.d_2[] webMessagePortArr = new n0.d_2[invocationHandlerArr.length];
        // Wraps one adapter per handler in the same order; an empty array gives an empty array.
        for (int i = 0; i < invocationHandlerArr.length; i++) {
            webMessagePortArr[i] = new WebMessagePortAdapter(invocationHandlerArr[i]);
        }
        return webMessagePortArr;
    }

    public static n0.c_2 toCompatMessage(WebMessageBoundaryInterface webMessageBoundaryInterface) {
        n0.d_2[] wrapPorts = wrapPorts(webMessageBoundaryInterface.getPorts());
        // Providers that don't list the feature only offer getData, so the payload type isn't
        // consulted.
        if (!WebViewFeatureHolder.ARRAY_BUFFER.isListedInSdk()) {
            return new n0.c_2(webMessageBoundaryInterface.getData(), wrapPorts);
        }
        WebMessagePayloadBoundaryInterface webMessagePayloadBoundaryInterface = (WebMessagePayloadBoundaryInterface) BoundaryInterfaceReflectionUtil.castToSuppLibClass(WebMessagePayloadBoundaryInterface.class, webMessageBoundaryInterface.getMessagePayload());
        switch (webMessagePayloadBoundaryInterface.getType()) {
            case 0:
                return new n0.c_2(webMessagePayloadBoundaryInterface.getAsString(), wrapPorts);
            case 1:
                return new n0.c_2(webMessagePayloadBoundaryInterface.getAsArrayBuffer(), wrapPorts);
            default:
                // An unknown payload type yields null, which WebMessageListenerAdapter treats as a
                // message to drop.
                return null;
        }
    }
}
