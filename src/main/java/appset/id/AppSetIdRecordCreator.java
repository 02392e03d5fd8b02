/*
 * Rebuilds an AppSetIdRecord from a Parcel, looping until the read position reaches end and
 * sending field id 1 to scopeName and id 2 to scopeLevel, the ids AppSetIdRecord.writeToParcel
 * uses.
 */
package appset.id;

import android.os.Parcel;
import android.os.Parcelable;

public final class AppSetIdRecordCreator implements Parcelable.Creator {
  @Override
  public final Object createFromParcel(Parcel parcel) {
    int end = w2.b_2.M(parcel);
    String scopeName = null;
    // These defaults stand when a field is absent: a null name and level 0. A repeated id keeps
    // its last value.
    int scopeLevel = 0;
    while (parcel.dataPosition() < end) {
      int header = w2.b_2.D(parcel);
      int fieldId = w2.b_2.w(header);
      if (fieldId == 1) {
        scopeName = w2.b_2.q(parcel, header);
      } else if (fieldId != 2) {
        w2.b_2.L(parcel, header);
      } else {
        scopeLevel = w2.b_2.F(parcel, header);
      }
    }
    w2.b_2.v(parcel, end);
    return new AppSetIdRecord(scopeName, scopeLevel);
  }

  @Override
  public final Object[] newArray(int size) {
    return new AppSetIdRecord[size];
  }
}
