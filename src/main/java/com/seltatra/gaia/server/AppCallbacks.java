/*
 * A hand-written binder interface for client callbacks, laid out like generated AIDL code. Stub
 * attaches itself under DESCRIPTOR, and asInterface returns the local object or wraps a foreign
 * binder in Proxy. The interface declares no methods, so Proxy only keeps the binder. The
 * RemoteCallbackList in AppManagerService identifies callbacks through asBinder.
 */
package com.seltatra.gaia.server;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * The callbacks that clients register with the app manager.
 */
public final class AppCallbacks {

    private AppCallbacks() {
    }

    public interface Callback extends IInterface {

        abstract class Stub extends Binder implements Callback {

            private static final String DESCRIPTOR = "com.seltatra.gaia.server.AppCallbacks.Callback";

            public Stub() {
                // Attaching under DESCRIPTOR lets queryLocalInterface on this binder return this
                // object, which asInterface relies on for in-process calls.
                this.attachInterface(this, DESCRIPTOR);
            }

            /**
             * A null binder gives null, a binder living in this process gives the local object,
             * and any other binder gives a Proxy holding it.
             */
            public static Callback asInterface(IBinder obj) {
                if (obj == null) {
                    return null;
                }
                IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
                if (iin instanceof Callback) {
                    return (Callback) iin;
                }
                return new Proxy(obj);
            }

            @Override
            public IBinder asBinder() {
                return this;
            }

            private static class Proxy implements Callback {

                private final IBinder mRemote;

                Proxy(IBinder remote) {
                    mRemote = remote;
                }

                @Override
                public IBinder asBinder() {
                    return mRemote;
                }
            }
        }
    }
}
