/*
 * Rebuilds an AppSetIdInfo from a Parcel by reading field headers up to the end position, sending
 * field id 1 to appSetId and id 2 to scope, the same ids AppSetIdInfo.writeToParcel uses.
 */
package appset.id;

import android.os.Parcel;
import android.os.Parcelable;

public final class AppSetIdInfoCreator implements Parcelable.Creator {
  @Override
  public final Object createFromParcel(Parcel parcel) {
    int end = w2.b_2.M(parcel);
    String appSetId = null;
    String scope = null;
    // A repeated id keeps its last value, and an id that never appears leaves its string null.
    while (parcel.dataPosition() < end) {
      int header = w2.b_2.D(parcel);
      int fieldId = w2.b_2.w(header);
      if (fieldId == 1) {
        appSetId = w2.b_2.q(parcel, header);
      } else if (fieldId != 2) {
        w2.b_2.L(parcel, header);
      } else {
        scope = w2.b_2.q(parcel, header);
      }
    }
    w2.b_2.v(parcel, end);
    return new AppSetIdInfo(appSetId, scope);
  }

  @Override
  public final Object[] newArray(int size) {
    return new AppSetIdInfo[size];
  }
}
