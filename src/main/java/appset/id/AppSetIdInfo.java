/*
 * Holds two strings and writes them to a Parcel under field ids 1 (appSetId) and 2 (scope).
 * AppSetIdInfoCreator, installed as CREATOR, maps those same ids back when the object is rebuilt.
 */
package appset.id;

import android.os.Parcel;
import android.os.Parcelable;

public final class AppSetIdInfo extends w2.a_2 {

  public static final Parcelable.Creator<AppSetIdInfo> CREATOR = new AppSetIdInfoCreator();
  private final String appSetId;
  private final String scope;

  public AppSetIdInfo(String appSetId, String scope) {
    this.appSetId = appSetId;
    this.scope = scope;
  }

  @Override
  public final void writeToParcel(Parcel parcel, int flags) {
    int headerStart = w2.c_2.a(parcel);
    w2.c_2.E(parcel, 1, appSetId, false);
    w2.c_2.E(parcel, 2, scope, false);
    w2.c_2.b(parcel, headerStart);
  }
}
