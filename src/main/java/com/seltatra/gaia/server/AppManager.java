/*
 * Defines a Binder IPC contract for managing guest apps: starting the service, looking up process
 * and app info per package or user, installing with progress tracking, checking install and
 * enabled state, force-stopping, and registering callbacks. On the server side, AppManagerStub
 * decodes each incoming transaction code, reads the arguments, calls the abstract method a
 * subclass implements and writes the result. On the client side, Proxy performs the reverse: it
 * writes the arguments, sends the transaction and reads the reply. Both sides share DESCRIPTOR,
 * the TRANSACTION_ codes and ParcelHelper's nullable-parcelable layout, so every argument and
 * result must be written and read in the same order on both ends. Default answers every call with
 * null, false, 0 or nothing, without any binder behind it.
 */
package com.seltatra.gaia.server;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.seltatra.gaia.remote.AppProceedInfo;
import com.seltatra.gaia.remote.GInstallProgress;
import com.seltatra.gaia.remote.GuestAppInfo;

public interface AppManager extends IInterface {

    /**
     * Acts as the interface token the proxy writes before every call and the stub checks with
     * enforceInterface. It is also the key attachInterface registers, so queryLocalInterface can
     * find a local stub, and the name returned for INTERFACE_TRANSACTION.
     */
    String DESCRIPTOR = "com.seltatra.gaia.server.IAppManager";

    void start() throws RemoteException;

    AppProceedInfo getProceedInfo(String name) throws RemoteException;

    AppProceedInfo getInstalledProceedInfo(String name) throws RemoteException;

    GuestAppInfo getAppInfo(String name) throws RemoteException;

    int[] getUserIds(String name) throws RemoteException;

    int installApp(GInstallProgress progress) throws RemoteException;

    GInstallProgress getInstallProgress(String packageName) throws RemoteException;

    AppProceedInfo getProceedInfoForUser(String packageName, int userId) throws RemoteException;

    AppProceedInfo getProceedInfoAsUser(String packageName, int userId) throws RemoteException;

    boolean isAppInstalled(String packageName) throws RemoteException;

    boolean isAppEnabled(String packageName, int userId) throws RemoteException;

    void registerCallback(AppCallbacks.Callback callback) throws RemoteException;

    void unregisterCallback(AppCallbacks.Callback callback) throws RemoteException;

    void forceStopApp(String packageName) throws RemoteException;

    /**
     * A nested class of an interface is implicitly public and static. Its private methods are
     * still reachable from AppManagerStub and Proxy because they sit inside the same top-level
     * type.
     */
    class ParcelHelper {
        // Reads a nullable parcelable written with a leading presence flag.
        private static <T> T readParcelable(Parcel source, Parcelable.Creator<T> creator) {
            // The int presence flag must be consumed before the body so the read position lines up
            // with what writeParcelable produced. For example, a null value was written as a
            // single 0, so this returns null and never calls the creator.
            if (source.readInt() != 0) {
                return creator.createFromParcel(source);
            }
            return null;
        }

        /**
         * Writes 1 followed by the object's own fields, or a lone 0 for null; readParcelable
         * reverses this. The flags value is passed straight through to writeToParcel.
         */
        private static <T extends Parcelable> void writeParcelable(Parcel dest, T value, int flags) {
            if (value != null) {
                dest.writeInt(1);
                value.writeToParcel(dest, flags);
            } else {
                dest.writeInt(0);
            }
        }

    }

    /**
     * Server-side base: a concrete subclass supplies the AppManager methods, and onTransact turns
     * raw parcels into calls on them.
     */
    abstract class AppManagerStub extends Binder implements AppManager {
        /**
         * Each code is the wire identity of one method, and Proxy and onTransact both use these
         * constants. A peer numbering them differently would dispatch a call to the wrong method,
         * so the offsets must stay stable once clients exist.
         */
        static final int TRANSACTION_getInstalledProceedInfo = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_start = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_getProceedInfoForUser = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_getProceedInfoAsUser = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_isAppInstalled = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_getProceedInfo = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_isAppEnabled = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_getAppInfo = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_getUserIds = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_unregisterCallback = IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_registerCallback = IBinder.FIRST_CALL_TRANSACTION + 10;
        static final int TRANSACTION_getInstallProgress = IBinder.FIRST_CALL_TRANSACTION + 11;
        static final int TRANSACTION_installApp = IBinder.FIRST_CALL_TRANSACTION + 12;
        static final int TRANSACTION_forceStopApp = IBinder.FIRST_CALL_TRANSACTION + 13;

        public AppManagerStub() {
            // Registers this object under DESCRIPTOR, which is what lets queryLocalInterface in
            // asInterface return it directly to same-process callers.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder. If the binder is a stub in this process, it is returned
         * as-is and calls become plain method calls with no parceling. Otherwise the binder is
         * wrapped in a Proxy that marshals each call.
         */
        public static AppManager asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
                if (iin != null && iin instanceof AppManager) {
                    return (AppManager)iin;
                } else {
                    return new AppManagerStub.Proxy(obj);
                }
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Only codes in the user call range carry an interface token. INTERFACE_TRANSACTION
            // falls outside this range, so it is answered without a token check.
            if(code>=FIRST_CALL_TRANSACTION&&code<=LAST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
            }
            // These locals are shared across cases because a switch block is a single scope. The
            // same holds for _arg1, which is declared in the getProceedInfoForUser case and only
            // assigned in later cases. Moving that declaring case below a case that assigns _arg1
            // would stop the code compiling.
            String _arg0;
            AppProceedInfo proceedInfo;
            int installResult;
            switch (code) {
                case TRANSACTION_getInstalledProceedInfo:
                    _arg0 = data.readString();
                    proceedInfo = this.getInstalledProceedInfo(_arg0);
                    reply.writeNoException();
                    // Uses the nullable layout, so a null AppProceedInfo from the implementation
                    // reaches the caller as null instead of failing. The replies pass flag 1,
                    // while Proxy writes its request parcelable with 0.
                    ParcelHelper.writeParcelable(reply, proceedInfo, 1);
                    return true;
                case TRANSACTION_start:
                    this.start();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_getProceedInfoForUser:
                    _arg0 = data.readString();
                    int _arg1 = data.readInt();
                    proceedInfo = this.getProceedInfoForUser(_arg0, _arg1);
                    reply.writeNoException();
                    ParcelHelper.writeParcelable(reply, proceedInfo, 1);
                    return true;
                case TRANSACTION_getProceedInfoAsUser:
                    _arg0 = data.readString();
                    _arg1 = data.readInt();
                    proceedInfo = this.getProceedInfoAsUser(_arg0, _arg1);
                    reply.writeNoException();
                    ParcelHelper.writeParcelable(reply, proceedInfo, 1);
                    return true;
                case TRANSACTION_isAppInstalled:
                    _arg0 = data.readString();
                    boolean installed = this.isAppInstalled(_arg0);
                    reply.writeNoException();
                    // Booleans travel as an int, 1 or 0. The proxy treats any nonzero value as
                    // true.
                    reply.writeInt(installed ? 1 : 0);
                    return true;
                case TRANSACTION_getProceedInfo:
                    _arg0 = data.readString();
                    proceedInfo = this.getProceedInfo(_arg0);
                    reply.writeNoException();
                    ParcelHelper.writeParcelable(reply, proceedInfo, 1);
                    return true;
                case TRANSACTION_isAppEnabled:
                    _arg0 = data.readString();
                    _arg1 = data.readInt();
                    boolean enabled = this.isAppEnabled(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeInt(enabled ? 1 : 0);
                    return true;
                case TRANSACTION_getAppInfo:
                    _arg0 = data.readString();
                    GuestAppInfo appInfo = this.getAppInfo(_arg0);
                    reply.writeNoException();
                    ParcelHelper.writeParcelable(reply, appInfo, 1);
                    return true;
                case TRANSACTION_getUserIds:
                    _arg0 = data.readString();
                    int[] userIds = this.getUserIds(_arg0);
                    reply.writeNoException();
                    // Parcel's int-array encoding carries its own length. A null array is sent as
                    // length -1 and read back as null by createIntArray in the proxy.
                    reply.writeIntArray(userIds);
                    return true;
                case TRANSACTION_unregisterCallback:
                    // The callback arrives as a binder and is wrapped into a Callback interface by
                    // that type's own Stub.asInterface.
                    AppCallbacks.Callback callback = AppCallbacks.Callback.Stub.asInterface(data.readStrongBinder());
                    this.unregisterCallback(callback);
                    // Writes nothing to the reply. Proxy sends register and unregister with
                    // FLAG_ONEWAY and no reply parcel, so nothing waits for or reads one.
                    return true;
                case TRANSACTION_registerCallback:
                    callback = AppCallbacks.Callback.Stub.asInterface(data.readStrongBinder());
                    this.registerCallback(callback);
                    return true;
                case TRANSACTION_getInstallProgress:
                    _arg0 = data.readString();
                    GInstallProgress progress = this.getInstallProgress(_arg0);
                    reply.writeNoException();
                    ParcelHelper.writeParcelable(reply, progress, 1);
                    return true;
                case TRANSACTION_installApp:
                    // Reads the presence flag and then the GInstallProgress body, as
                    // Proxy.installApp wrote them. A null request reaches installApp as null.
                    GInstallProgress installProgress = ParcelHelper.readParcelable(data, GInstallProgress.CREATOR);
                    installResult = this.installApp(installProgress);
                    reply.writeNoException();
                    reply.writeInt(installResult);
                    return true;
                case TRANSACTION_forceStopApp:
                    _arg0 = data.readString();
                    this.forceStopApp(_arg0);
                    reply.writeNoException();
                    return true;
                case INTERFACE_TRANSACTION:
                    // Answers the standard descriptor query so callers can learn which interface
                    // this binder implements.
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    // Codes this stub does not know are handed to Binder's base handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Client-side marshaller used when the service lives in another process. Every method
         * follows the same steps: obtain parcels, write the token, write the arguments, transact,
         * check for an exception, read the result, and recycle.
         */
        private static class Proxy implements AppManager {

            /**
             * The binder of the remote stub that every call is sent through. asBinder returns it
             * so the proxy can itself be parceled or compared.
             */
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            public IBinder asBinder() {
                return mRemote;
            }

            /**
             * Not part of AppManager; it simply exposes the token this proxy writes on each call.
             */
            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void start() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Flag 0 makes the call synchronous, so transact blocks until the remote
                    // onTransact has filled _reply.
                    mRemote.transact(TRANSACTION_start, _data, _reply, 0);
                    // Consumes the header the stub wrote with writeNoException. If the remote side
                    // recorded an exception instead, that exception is rethrown here.
                    _reply.readException();
                } finally {
                    // Parcels come from a pool and are returned in finally, so they are released
                    // even when transact or readException throws. Neither parcel may be used after
                    // this point.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public AppProceedInfo getProceedInfo(String pkg) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                AppProceedInfo _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(pkg);
                    mRemote.transact(TRANSACTION_getProceedInfo, _data, _reply, 0);
                    _reply.readException();
                    // The result is read before the finally block recycles _reply, since the
                    // parcel's data is gone once it is returned to the pool.
                    _result = ParcelHelper.readParcelable(_reply, AppProceedInfo.CREATOR);
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public AppProceedInfo getInstalledProceedInfo(String pkg) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                AppProceedInfo _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(pkg);
                    mRemote.transact(TRANSACTION_getInstalledProceedInfo, _data, _reply, 0);
                    _reply.readException();
                    _result = ParcelHelper.readParcelable(_reply, AppProceedInfo.CREATOR);
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public AppProceedInfo getProceedInfoForUser(String pkg, int userId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                AppProceedInfo _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(pkg);
                    // The string and then the int, the same order the getProceedInfoForUser case
                    // reads them. Swapping either side would misread the arguments.
                    _data.writeInt(userId);
                    mRemote.transact(TRANSACTION_getProceedInfoForUser, _data, _reply, 0);
                    _reply.readException();
                    _result = ParcelHelper.readParcelable(_reply, AppProceedInfo.CREATOR);
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public AppProceedInfo getProceedInfoAsUser(String pkg, int userId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                AppProceedInfo _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(pkg);
                    _data.writeInt(userId);
                    mRemote.transact(TRANSACTION_getProceedInfoAsUser, _data, _reply, 0);
                    _reply.readException();
                    _result = ParcelHelper.readParcelable(_reply, AppProceedInfo.CREATOR);
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean isAppInstalled(String pkg) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(pkg);
                    mRemote.transact(TRANSACTION_isAppInstalled, _data, _reply, 0);
                    _reply.readException();
                    // Mirrors the stub's 1/0 encoding, so a missing package yields false.
                    _result = 0 != _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean isAppEnabled(String pkg, int userId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(pkg);
                    _data.writeInt(userId);
                    mRemote.transact(TRANSACTION_isAppEnabled, _data, _reply, 0);
                    _reply.readException();
                    _result = 0 != _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void registerCallback(AppCallbacks.Callback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Sends the callback as a strong binder reference, so the server receives a
                    // handle it can call back into this process through.
                    _data.writeStrongInterface(callback);
                    // FLAG_ONEWAY returns as soon as the transaction is queued. No reply parcel
                    // exists, so remote failures in registerCallback are not reported to this
                    // caller.
                    mRemote.transact(TRANSACTION_registerCallback, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void unregisterCallback(AppCallbacks.Callback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongInterface(callback);
                    // Also one-way. Unregistering does not wait for the server, so a callback
                    // already in flight may still arrive afterwards.
                    mRemote.transact(TRANSACTION_unregisterCallback, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void forceStopApp(String pkg) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(pkg);
                    // A synchronous call with no return value: the reply only carries the
                    // exception header, which readException checks.
                    mRemote.transact(TRANSACTION_forceStopApp, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public GInstallProgress getInstallProgress(String packageName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                GInstallProgress _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    mRemote.transact(TRANSACTION_getInstallProgress, _data, _reply, 0);
                    _reply.readException();
                    // A null progress from the server, written with a 0 presence flag, comes back
                    // as null.
                    _result = ParcelHelper.readParcelable(_reply, GInstallProgress.CREATOR);
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public GuestAppInfo getAppInfo(String pkg) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                GuestAppInfo _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(pkg);
                    mRemote.transact(TRANSACTION_getAppInfo, _data, _reply, 0);
                    _reply.readException();
                    _result = ParcelHelper.readParcelable(_reply, GuestAppInfo.CREATOR);
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int[] getUserIds(String pkg) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int[] _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(pkg);
                    mRemote.transact(TRANSACTION_getUserIds, _data, _reply, 0);
                    _reply.readException();
                    // Returns null when the server sent a null array, and an empty array when it
                    // sent one of length 0.
                    _result = _reply.createIntArray();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int installApp(GInstallProgress installProgress) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The request flag is 0 here, whereas the stub passes 1 for return values. The
                    // nullable layout lets a null progress be sent.
                    ParcelHelper.writeParcelable(_data, installProgress, 0);
                    mRemote.transact(TRANSACTION_installApp, _data, _reply, 0);
                    _reply.readException();
                    // The install result is passed through as the raw int the server wrote. Its
                    // meaning is defined by the server implementation.
                    _result = _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

    // No-op implementation returning default values.
    class Default implements AppManager {
        /**
         * Returns null, as the other object-returning methods in this class do, so callers of
         * Default must handle a missing result.
         */
        @Override
        public GInstallProgress getInstallProgress(String packageName) throws RemoteException {
            return null;
        }

        @Override
        public GuestAppInfo getAppInfo(String name) throws RemoteException {
            return null;
        }

        @Override
        public AppProceedInfo getProceedInfo(String name) throws RemoteException {
            return null;
        }

        @Override
        public void forceStopApp(String packageName) throws RemoteException {}

        @Override
        public void start() throws RemoteException {}

        @Override
        public int[] getUserIds(String name) throws RemoteException {
            return null;
        }

        @Override
        public AppProceedInfo getProceedInfoAsUser(String packageName, int userId) throws RemoteException {
            return null;
        }

        @Override
        public AppProceedInfo getProceedInfoForUser(String packageName, int userId) throws RemoteException {
            return null;
        }

        @Override
        public void registerCallback(AppCallbacks.Callback callback) throws RemoteException {}

        /**
         * No binder backs this object, so there is nothing to return. Callers that need asBinder
         * for parceling or linkToDeath cannot use a Default.
         */
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public boolean isAppEnabled(String packageName, int userId) throws RemoteException {
            // Reports every package as not enabled for every user.
            return false;
        }

        @Override
        public AppProceedInfo getInstalledProceedInfo(String name) throws RemoteException {
            return null;
        }

        @Override
        public int installApp(GInstallProgress progress) throws RemoteException {
            // Always returns 0 without starting any install or updating progress.
            return 0;
        }

        @Override
        public void unregisterCallback(AppCallbacks.Callback callback) throws RemoteException {}

        @Override
        public boolean isAppInstalled(String packageName) throws RemoteException {
            // Reports every package as not installed.
            return false;
        }
    }
}
