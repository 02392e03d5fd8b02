/*
 * Hands out a new AppSettings on every zzb() call. The shared factory instance comes from
 * DefaultFactoryHolder instead of being built each time.
 */
package factory;

import com.google.android.gms.internal.ads.zzhii;

public final class DefaultFactory implements zzhii {
    public static DefaultFactory getInstance() {
        return DefaultFactoryHolder.getInstance();
    }

    public static AppSettings createInstance() {
        return new AppSettings();
    }

    @Override
    public AppSettings zzb() {
        return createInstance();
    }
}
