/*
 * Builds a ConfiguredContext from a Context and an AdsConfig. Each zzb() call reads both providers
 * afresh and wraps their results in a new instance. Because of the casts, a provider that yields
 * another type fails with ClassCastException at that call.
 */
package factory;

import android.content.Context;

import config.AdsConfig;

import com.google.android.gms.internal.ads.zzhii;
import com.google.android.gms.internal.ads.zzhja;

public final class ContextFactory implements zzhii {
    private final zzhja contextProvider;
    private final zzhja configProvider;

    public ContextFactory(zzhja contextProvider, zzhja configProvider) {
        this.contextProvider = contextProvider;
        this.configProvider = configProvider;
    }

    public static ContextFactory create(zzhja contextProvider, zzhja configProvider) {
        return new ContextFactory(contextProvider, configProvider);
    }

    public static ConfiguredContext newInstance(Context context, AdsConfig config) {
        return new ConfiguredContext(context, config);
    }

    @Override
    public ConfiguredContext zzb() {
        return newInstance((Context) contextProvider.zzb(), (AdsConfig) configProvider.zzb());
    }
}
