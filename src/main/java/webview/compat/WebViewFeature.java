/*
 * Describes a named WebView feature together with the flag name the provider reports for it. A
 * feature counts as supported when the subclass's API-level check passes or when the provider's
 * feature list contains the flag. Each constructed instance adds itself to a static registry that
 * getAllFeatures exposes read-only. The provider's list is fetched once, lazily, through
 * SupportedFeaturesHolder on the first isListedInSdk call.
 */
package webview.compat;

import android.os.Build;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.chromium.support_lib_boundary.util.BoundaryInterfaceReflectionUtil;

public abstract class WebViewFeature implements Player {
    /**
     * The set isn't synchronized and relies on identity equality, since equals and hashCode aren't
     * overridden here, so two instances with the same name are both kept.
     */
    private static final Set features = new HashSet();
    private final String name;
    private final String flagName;

    WebViewFeature(String str, String str2) {
        this.name = str;
        this.flagName = str2;
        features.add(this);
    }

    public static Set getAllFeatures() {
        // Returns a read-only view, so features constructed later still appear in it.
        return Collections.unmodifiableSet(WebViewFeature.features);
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public boolean isSupported() {
        // Either source is enough: for example an Api29Feature on an API 28 device is still
        // supported if the provider lists its flag.
        return isAvailableOnDevice() || isListedInSdk();
    }

    public boolean isListedInSdk() {
        // The first call triggers the holder's class initialization, which queries the provider
        // factory; later calls reuse the same set.
        return BoundaryInterfaceReflectionUtil.containsFeature(SupportedFeaturesHolder.SUPPORTED, this.flagName);
    }

    public abstract boolean isAvailableOnDevice();

    // Features reported by the WebView provider, loaded on first use
    private static abstract class SupportedFeaturesHolder {
        /**
         * Class initialization runs once and is thread-safe under the JVM; if the query throws,
         * the holder fails with ExceptionInInitializerError and later uses fail with
         * NoClassDefFoundError.
         */
        static final Set SUPPORTED = new HashSet(Arrays.asList(RequestQueue.getProviderFactory().getSupportedFeatures()));
    }

    public static abstract class Api33Feature extends WebViewFeature {
        Api33Feature(String name, String flagName) {
            super(name, flagName);
        }

        @Override
        public final boolean isAvailableOnDevice() {
            // TIRAMISU is API 33; the sibling classes check Q (29), P (28), O_MR1 (27) and O (26)
            // the same way.
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
        }
    }
    public static class Api29Feature extends WebViewFeature {
        Api29Feature(String name, String flagName) {
            super(name, flagName);
        }

        @Override
        public final boolean isAvailableOnDevice() {
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
        }
    }

    public static class Api28Feature extends WebViewFeature {
        Api28Feature(String name, String flagName) {
            super(name, flagName);
        }

        @Override
        public final boolean isAvailableOnDevice() {
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
        }
    }

    public static class Api27Feature extends WebViewFeature {
        Api27Feature(String str, String str2) {
            super(str, str2);
        }

        @Override
        public final boolean isAvailableOnDevice() {
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1;
        }
    }

    public static class Api26Feature extends WebViewFeature {
        Api26Feature(String str, String str2) {
            super(str, str2);
        }

        @Override
        public final boolean isAvailableOnDevice() {
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
        }
    }

    public static class AlwaysSupportedFeature extends WebViewFeature {
        AlwaysSupportedFeature(String str, String str2) {
            super(str, str2);
        }

        @Override
        public final boolean isAvailableOnDevice() {
            return true;
        }
    }
    public static class AlwaysSupportedPreviewFeature extends WebViewFeature {
        AlwaysSupportedPreviewFeature(String str, String str2) {
            super(str, str2);
        }

        @Override
        public final boolean isAvailableOnDevice() {
            return true;
        }
    }

    /**
     * A feature of this kind is supported only when the provider lists its flag.
     */
    public static class NeverSupportedFeature extends WebViewFeature {
        NeverSupportedFeature(String str, String str2) {
            super(str, str2);
        }

        @Override
        public final boolean isAvailableOnDevice() {
            return false;
        }
    }

}
