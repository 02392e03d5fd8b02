/*
 * Wraps a Messenger so it can travel through a Parcel as its strong binder and be compared by that
 * binder.
 */
package u2;

import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

/**
 * Allows a {@link Messenger} to be marshalled through binder by wrapping it in a {@link
 * Parcelable}.
 */
public final class l_2 implements Parcelable {
  Messenger a;

  public static final Parcelable.Creator<l_2> CREATOR = new j_2();

  public l_2(IBinder iBinder) {
    a = new Messenger(iBinder);
  }

  public final IBinder a() {
    Messenger messenger_ = a;
    return messenger_.getBinder();
  }

  public final void b(Message message) throws RemoteException {
    Messenger messenger_ = a;
    messenger_.send(message);
  }

  @Override
  public final boolean equals(Object o) {
    // A null argument gives false. A non-l_2 argument throws ClassCastException on the cast, which
    // is caught and also gives false.
    if (o == null) {
      return false;
    }

    try {
      IBinder binder = a();
      IBinder otherBinder = ((l_2) o).a();
      // Two wrappers are equal when their binders are equal, which matches hashCode using the
      // binder's hash.
      return binder.equals(otherBinder);
    } catch (ClassCastException e) {
      return false;
    }
  }

  @Override
  public final int hashCode() {
    return a().hashCode();
  }

  @Override
  public final int describeContents() {
    return 0;
  }

  @Override
  public final void writeToParcel(Parcel parcel, int flag) {
    Messenger messenger_ = a;
    // Only the binder is written, so the Parcel carries no other state.
    parcel.writeStrongBinder(messenger_.getBinder());
  }
}
