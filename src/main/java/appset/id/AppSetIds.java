/*
 * Factory that returns a new AppSetIdClient bound to the given Context on every call.
 */
package appset.id;

import android.content.Context;

import com.google.android.gms.internal.appset.zzr;

public abstract class AppSetIds {
  public static AppSetIdClient createClient(Context context) {
    return new zzr(context);
  }
}
