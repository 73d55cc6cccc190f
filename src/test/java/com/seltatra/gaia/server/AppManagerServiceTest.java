/*
 * Exercises AppManagerService through its binder interface the way another process would see it.
 * remote() wraps the service in a binder with no local interface that forwards every transaction,
 * so each call and its Parcelables are marshalled through Parcels. Each test gets a fresh registry
 * path in a temporary folder. Other tests check the stub's descriptor reply, its interface-token
 * check, asInterface on null and local binders, and the Default implementation.
 */
package com.seltatra.gaia.server;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.seltatra.gaia.remote.GInstallProgress;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class AppManagerServiceTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File registry;
    private AppManagerService service;
    private AppManager manager;

    /** A binder of another process: no local interface, and every transact reaches the service. */
    private static IBinder remote(Binder service) {
        return new Binder() {
            @Override
            public IInterface queryLocalInterface(String descriptor) {
                // Returning null makes asInterface build a proxy instead of returning the service
                // object.
                return null;
            }

            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                // Forwarding to transact runs the service's onTransact with the same code and
                // parcels.
                return service.transact(code, data, reply, flags);
            }
        };
    }

    @Before
    public void setUp() {
        // No file exists yet and start is not called, so each test's service begins empty.
        registry = new File(folder.getRoot(), "apps.json");
        service = new AppManagerService(registry);
        manager = AppManager.AppManagerStub.asInterface(remote(service));
    }

    @Test
    public void installedAppsAnswerQueriesPerUser() throws Exception {
        // The first install returns 100 even though the request carried 0.
        assertEquals(100, manager.installApp(new GInstallProgress("a.pkg", "/data/a.apk", 10, 0)));
        manager.installApp(new GInstallProgress("a.pkg", "/data/a.apk", 0, 0));
        manager.installApp(new GInstallProgress("b.pkg", "/data/b.apk", 10, 0));

        // The later a.pkg install, for user 0, replaced the first request, so the stored progress
        // shows user 0 and 100.
        GInstallProgress progress = manager.getInstallProgress("a.pkg");
        assertEquals(100, progress.progress);
        assertEquals(0, progress.userId);
        assertTrue(manager.isAppInstalled("b.pkg"));
        assertEquals("/data/b.apk", manager.getAppInfo("b.pkg").apkPath);
        // Users installed as 10 then 0 come back in ascending order.
        assertArrayEquals(new int[] {0, 10}, manager.getUserIds("a.pkg"));
        assertTrue(manager.isAppEnabled("b.pkg", 10));
        // b.pkg was installed only for user 10.
        assertFalse(manager.isAppEnabled("b.pkg", 0));
        assertNull(manager.getProceedInfoForUser("b.pkg", 0));
        assertEquals("/data/b.apk", manager.getProceedInfoForUser("b.pkg", 10).apkPath);
        // getProceedInfoAsUser does not check users, so b.pkg gives info for user 0 anyway.
        assertEquals(0, manager.getProceedInfoAsUser("b.pkg", 0).userId);
        // getProceedInfo always asks for user 0.
        assertEquals(0, manager.getProceedInfo("b.pkg").userId);
        // The lowest installed user of b.pkg is 10; for a.pkg it is 0.
        assertEquals(10, manager.getInstalledProceedInfo("b.pkg").userId);
        assertEquals(0, manager.getInstalledProceedInfo("a.pkg").userId);
    }

    @Test
    public void forceStopDisablesUntilInstalledAgain() throws Exception {
        manager.installApp(new GInstallProgress("a.pkg", "/data/a.apk", 0, 0));

        // Force-stop disables the app but leaves it installed.
        manager.forceStopApp("a.pkg");
        assertFalse(manager.isAppEnabled("a.pkg", 0));
        assertTrue(manager.isAppInstalled("a.pkg"));

        // A further install clears the force-stop.
        manager.installApp(new GInstallProgress("a.pkg", "/data/a.apk", 0, 0));
        assertTrue(manager.isAppEnabled("a.pkg", 0));
    }

    @Test
    public void startReadsWhatWasInstalledBefore() throws Exception {
        manager.installApp(new GInstallProgress("a.pkg", "/data/a.apk", 10, 0));
        manager.installApp(new GInstallProgress("a.pkg", "/data/a.apk", 0, 0));

        // A new service on the same file starts empty until start reads the registry.
        AppManager restarted = AppManager.AppManagerStub.asInterface(remote(new AppManagerService(registry)));
        restarted.start();

        assertEquals("/data/a.apk", restarted.getAppInfo("a.pkg").apkPath);
        assertArrayEquals(new int[] {0, 10}, restarted.getUserIds("a.pkg"));
        // User 10 survives the restart through the saved userIds array.
        assertTrue(restarted.isAppEnabled("a.pkg", 10));
    }

    @Test
    public void callbacksAreRegisteredAndUnregistered() throws Exception {
        // A local Stub, whose binder is sent through the Parcel to the service's
        // RemoteCallbackList.
        AppCallbacks.Callback callback = new AppCallbacks.Callback.Stub() {};

        manager.registerCallback(callback);
        // callbacks is package-visible, so the test reads the count directly from the service.
        assertEquals(1, service.callbacks.getRegisteredCallbackCount());

        manager.unregisterCallback(callback);
        // Unregistering matches the earlier registration and brings the count back to 0.
        assertEquals(0, service.callbacks.getRegisteredCallbackCount());
    }

    @Test
    public void installWithoutPackageRecordsNothing() throws Exception {
        // A null request and a request without a package name both give 0.
        assertEquals(0, manager.installApp(null));
        assertEquals(0, manager.installApp(new GInstallProgress(null, "/data/a.apk", 0, 0)));

        // Nothing was recorded, so the registry file was never written.
        assertFalse(registry.exists());
        // A null key finds nothing in the progress map.
        assertNull(manager.getInstallProgress(null));
    }

    @Test
    public void unknownPackageHasNoAnswers() throws Exception {
        // An unknown package gives false or null from every query.
        assertFalse(manager.isAppInstalled("x.pkg"));
        assertFalse(manager.isAppEnabled("x.pkg", 0));
        assertNull(manager.getAppInfo("x.pkg"));
        assertNull(manager.getUserIds("x.pkg"));
        assertNull(manager.getInstallProgress("x.pkg"));
        assertNull(manager.getProceedInfo("x.pkg"));
        assertNull(manager.getInstalledProceedInfo("x.pkg"));
    }

    @Test
    public void descriptorQueryAnswersDescriptor() throws Exception {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            // INTERFACE_TRANSACTION is answered with the descriptor the stub is registered under.
            remote(service).transact(IBinder.INTERFACE_TRANSACTION, data, reply, 0);
            assertEquals(AppManager.DESCRIPTOR, reply.readString());
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Test
    public void wrongInterfaceTokenIsRefused() throws Exception {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            // A token for another interface must fail the stub's token check. The test expects the
            // SecurityException to come back in the reply, where readException rethrows it.
            data.writeInterfaceToken("com.example.IOther");
            data.writeString("a.pkg");
            service.transact(AppManager.AppManagerStub.TRANSACTION_isAppInstalled, data, reply, 0);
            assertThrows(SecurityException.class, reply::readException);
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Test
    public void asInterfaceOfNullAndOfLocalBinder() {
        assertNull(AppManager.AppManagerStub.asInterface(null));
        // A local binder gives back the service itself, not a proxy.
        assertSame(service, AppManager.AppManagerStub.asInterface(service));
    }

    @Test
    public void defaultAnswersNothing() throws Exception {
        // Default has no binder and answers every call with null, false or 0.
        AppManager manager = new AppManager.Default();

        assertNull(manager.asBinder());
        assertNull(manager.getInstalledProceedInfo("a.pkg"));
        assertNull(manager.getUserIds("a.pkg"));
        assertFalse(manager.isAppInstalled("a.pkg"));
        assertEquals(0, manager.installApp(new GInstallProgress("a.pkg", "/data/a.apk", 0, 0)));
    }
}
