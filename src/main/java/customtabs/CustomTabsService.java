package customtabs;

import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Declares the client-facing service interface and a Stub whose asInterface turns an IBinder into
 * something callable. A remote binder is wrapped in a private proxy. Each proxy method writes the
 * interface token and arguments into a fresh Parcel and sends it with a fixed transaction code. It
 * then rethrows any remote exception found in the reply, reads the result, and recycles both
 * Parcels. If a transaction reports failure and a default implementation is assigned, the call is
 * handed to that implementation instead.
 */
public interface CustomTabsService extends IInterface {
    boolean mayLaunchUrl(CustomTabsCallback sessionToken, Uri uri) throws RemoteException;

    boolean newSession(CustomTabsCallback sessionToken) throws RemoteException;

    int postMessage(CustomTabsCallback sessionToken, String message, Bundle extras) throws RemoteException;

    boolean updateVisuals(CustomTabsCallback sessionToken, Bundle extras) throws RemoteException;

    boolean validateRelationship(CustomTabsCallback sessionToken, Uri uri, Bundle extras) throws RemoteException;

    boolean warmup(long flags) throws RemoteException;

    public static abstract class CustomTabsServiceStub extends Binder implements CustomTabsService {
        /**
         * A null binder gives null. A Binder in this process registered with this descriptor is
         * returned directly, and anything else is wrapped in a new proxy on every call.
         */
        public static CustomTabsService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iInterface = obj.queryLocalInterface("android.support.customtabs.ICustomTabsService");
            if (iInterface != null && (iInterface instanceof CustomTabsService)) {
                return (CustomTabsService) iInterface;
            }
            return new CustomTabsServiceProxy(obj);
        }

        /**
         * Returns the proxy class's static defaultImpl, which this class never assigns; while it
         * is null, the proxies skip the fallback.
         */
        public static CustomTabsService getDefaultImpl() {
            return CustomTabsServiceProxy.defaultImpl;
        }

        private static class CustomTabsServiceProxy implements CustomTabsService {
            /**
             * Shared fallback that every proxy uses when transact returns false.
             */
            public static CustomTabsService defaultImpl;
            /**
             * The binder that every call is sent through; asBinder returns it so the proxy can
             * itself be passed across processes.
             */
            private IBinder remote;

            CustomTabsServiceProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override // android.os.IInterface
            public IBinder asBinder() {
                return this.remote;
            }

            @Override // customtabs.CustomTabsService
            public boolean warmup(long flags) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("android.support.customtabs.ICustomTabsService");
                    _data.writeLong(flags);
                    // transact returns false when the remote side did not handle the code. Only
                    // then, and only when a default is set, is the call delegated, and the finally
                    // block still recycles both Parcels.
                    if (!this.remote.transact(2, _data, _reply, 0) && (CustomTabsServiceStub.getDefaultImpl() != null)) {
                        return CustomTabsServiceStub.getDefaultImpl().warmup(flags);
                    }
                    // readException rethrows an exception that the remote side recorded in the
                    // reply, before the result is read. The boolean arrives as an int, with
                    // nonzero meaning true.
                    _reply.readException();
                    return _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override // customtabs.CustomTabsService
            public boolean newSession(CustomTabsCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("android.support.customtabs.ICustomTabsService");
                    // A null callback is sent as a null binder; otherwise its Binder is written so
                    // that the service can call back through it.
                    IBinder iBinder = null;
                    if (callback != null) {
                        iBinder = callback.asBinder();
                    }
                    _data.writeStrongBinder(iBinder);
                    if (!this.remote.transact(3, _data, _reply, 0) && (CustomTabsServiceStub.getDefaultImpl() != null)) {
                        return CustomTabsServiceStub.getDefaultImpl().newSession(callback);
                    }
                    _reply.readException();
                    return _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override // customtabs.CustomTabsService
            public boolean mayLaunchUrl(CustomTabsCallback callback, Uri url) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("android.support.customtabs.ICustomTabsService");
                    IBinder iBinder = null;
                    if (callback != null) {
                        iBinder = callback.asBinder();
                    }
                    _data.writeStrongBinder(iBinder);
                    // A nullable Parcelable is preceded by a presence flag, 1 or 0, the same
                    // layout the callback Stub reads on its side.
                    if (url != null) {
                        _data.writeInt(1);
                        url.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Each method has its own code: warmup 2, newSession 3, mayLaunchUrl 7,
                    // postMessage 8, updateVisuals 10 and validateRelationship 11. The receiving
                    // side must use these same codes and read the arguments in the same order.
                    if (!this.remote.transact(7, _data, _reply, 0) && (CustomTabsServiceStub.getDefaultImpl() != null)) {
                        return CustomTabsServiceStub.getDefaultImpl().mayLaunchUrl(callback, url);
                    }
                    _reply.readException();
                    return _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override // customtabs.CustomTabsService
            public boolean updateVisuals(CustomTabsCallback callback, Bundle bundle) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("android.support.customtabs.ICustomTabsService");
                    IBinder iBinder = null;
                    if (callback != null) {
                        iBinder = callback.asBinder();
                    }
                    _data.writeStrongBinder(iBinder);
                    if (bundle != null) {
                        _data.writeInt(1);
                        bundle.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    if (!this.remote.transact(10, _data, _reply, 0) && (CustomTabsServiceStub.getDefaultImpl() != null)) {
                        return CustomTabsServiceStub.getDefaultImpl().updateVisuals(callback, bundle);
                    }
                    _reply.readException();
                    return _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override // customtabs.CustomTabsService
            public boolean validateRelationship(CustomTabsCallback callback, Uri originAsUri, Bundle extras) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("android.support.customtabs.ICustomTabsService");
                    IBinder iBinder = null;
                    if (callback != null) {
                        iBinder = callback.asBinder();
                    }
                    _data.writeStrongBinder(iBinder);
                    // The Uri and the Bundle are flagged separately, in that order, so the
                    // receiver reads two flags.
                    if (originAsUri != null) {
                        _data.writeInt(1);
                        originAsUri.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    if (extras != null) {
                        _data.writeInt(1);
                        extras.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    if (!this.remote.transact(11, _data, _reply, 0) && (CustomTabsServiceStub.getDefaultImpl() != null)) {
                        return CustomTabsServiceStub.getDefaultImpl().validateRelationship(callback, originAsUri, extras);
                    }
                    _reply.readException();
                    return _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override // customtabs.CustomTabsService
            public int postMessage(CustomTabsCallback callback, String message, Bundle extras) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("android.support.customtabs.ICustomTabsService");
                    IBinder iBinder = null;
                    if (callback != null) {
                        iBinder = callback.asBinder();
                    }
                    _data.writeStrongBinder(iBinder);
                    // The message String is written directly, with no presence flag, because
                    // writeString itself encodes null.
                    _data.writeString(message);
                    if (extras != null) {
                        _data.writeInt(1);
                        extras.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    if (!this.remote.transact(8, _data, _reply, 0) && (CustomTabsServiceStub.getDefaultImpl() != null)) {
                        return CustomTabsServiceStub.getDefaultImpl().postMessage(callback, message, extras);
                    }
                    _reply.readException();
                    // Unlike the other methods, this one returns the int result as it is rather
                    // than turning it into a boolean.
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
