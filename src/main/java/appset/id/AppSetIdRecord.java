/*
 * Pairs a scope name with an integer scope level and writes them to a Parcel as field 1 and field
 * 2. AppSetIdRecordCreator, installed as CREATOR, reads those ids back in the same pairing.
 */
package appset.id;

import android.os.Parcel;
import android.os.Parcelable;

public final class AppSetIdRecord extends w2.a_2 {

  public static final Parcelable.Creator<AppSetIdRecord> CREATOR = new AppSetIdRecordCreator();
  private final String scopeName;
  private final int scopeLevel;

  /**
   * Nothing is checked here, so a null name or any int level is stored as given.
   */
  public AppSetIdRecord(String scopeName, int scopeLevel) {
    this.scopeName = scopeName;
    this.scopeLevel = scopeLevel;
  }

  public final int getScopeLevel() {
    return scopeLevel;
  }

  public final String getScopeName() {
    return scopeName;
  }

  @Override
  public final void writeToParcel(Parcel parcel, int flags) {
    int headerStart = w2.c_2.a(parcel);
    w2.c_2.E(parcel, 1, scopeName, false);
    w2.c_2.t(parcel, 2, scopeLevel);
    w2.c_2.b(parcel, headerStart);
  }
}
