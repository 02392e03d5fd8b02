/*
 * Declares the callback side of a binder interface, plus a Stub base class that receives incoming
 * transactions. Stub.onTransact checks the interface token and unpacks the arguments from the
 * Parcel in the order the sender wrote them. It then calls the matching abstract method and writes
 * a no-exception marker to the reply. Only code 7 also writes a result back.
 */
package customtabs;

import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface CustomTabsCallback extends IInterface {
    void extraCallback(String callbackName, Bundle args);

    Bundle extraCallbackWithResult(String callbackName, Bundle args);

    void onMessageChannelReady(Bundle extras);

    void onNavigationEvent(int navigationEvent, Bundle extras);

    void onPostMessage(String message, Bundle extras);

    void onRelationshipValidationResult(int relation, Uri requestedOrigin, boolean result, Bundle extras);

    /**
     * Concrete callbacks extend this class, and the object itself is the Binder handed to the
     * remote side, which is why asBinder returns this.
     */
    public static abstract class CustomTabsCallbackStub extends Binder implements CustomTabsCallback {
        public CustomTabsCallbackStub() {
            // Registering the descriptor lets queryLocalInterface on this Binder return the object
            // itself, so a caller in the same process can skip parceling.
            attachInterface(this, "android.support.customtabs.ICustomTabsCallback");
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return this;
        }

        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // 1598968902 is the interface transaction: reply with the descriptor
            if (code != 1598968902) {
                switch (code) {
                    case 2:
                        // enforceInterface throws on a Parcel whose leading token does not match
                        // this descriptor, before any argument is read.
                        data.enforceInterface("android.support.customtabs.ICustomTabsCallback");
                        // Java evaluates arguments left to right, which keeps the reads in wire
                        // order: the int event comes first, then a presence flag, and the Bundle
                        // is read only when that flag is nonzero.
                        onNavigationEvent(data.readInt(), data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null);
                        reply.writeNoException();
                        return true;
                    case 3:
                        data.enforceInterface("android.support.customtabs.ICustomTabsCallback");
                        extraCallback(data.readString(), data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null);
                        reply.writeNoException();
                        return true;
                    case 4:
                        data.enforceInterface("android.support.customtabs.ICustomTabsCallback");
                        onMessageChannelReady(data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null);
                        reply.writeNoException();
                        return true;
                    case 5:
                        data.enforceInterface("android.support.customtabs.ICustomTabsCallback");
                        onPostMessage(data.readString(), data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null);
                        reply.writeNoException();
                        return true;
                    case 6:
                        data.enforceInterface("android.support.customtabs.ICustomTabsCallback");
                        // Four values are read in order: the int relation, a flagged Uri, a
                        // boolean sent as an int, and a flagged Bundle. Swapping any read would
                        // misalign all the reads after it.
                        onRelationshipValidationResult(data.readInt(), data.readInt() != 0 ? Uri.CREATOR.createFromParcel(data) : null, data.readInt() != 0, data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null);
                        reply.writeNoException();
                        return true;
                    case 7:
                        data.enforceInterface("android.support.customtabs.ICustomTabsCallback");
                        Bundle _result = extraCallbackWithResult(data.readString(), data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null);
                        reply.writeNoException();
                        // After the no-exception marker, the result follows as a presence flag: 1
                        // followed by the Bundle, or just 0. This lets the caller tell null apart
                        // from an empty Bundle.
                        if (_result != null) {
                            reply.writeInt(1);
                            _result.writeToParcel(reply, 1);
                        } else {
                            reply.writeInt(0);
                        }
                        return true;
                    default:
                        // Codes not handled above are passed to Binder's own handling.
                        return super.onTransact(code, data, reply, flags);
                }
            } else {
                reply.writeString("android.support.customtabs.ICustomTabsCallback");
                return true;
            }
        }
    }
}
