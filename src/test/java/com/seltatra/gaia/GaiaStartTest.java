/*
 * Checks the start-up path under Robolectric. The application object must be GaiaApplication, and
 * its hooks must have put a binder into ServiceManager's cache whose connectivity interface is a
 * dynamic proxy. A freshly created ServerService must then hand out an app manager that records an
 * install.
 */
package com.seltatra.gaia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.IConnectivityManager;
import android.os.IBinder;

import com.seltatra.gaia.naked.metadata.android.os.ServiceManagerCAG;
import com.seltatra.gaia.remote.GInstallProgress;
import com.seltatra.gaia.server.AppManager;
import com.seltatra.gaia.server.ServerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.Map;

/** The start: Robolectric creates GaiaApplication from the manifest, then ServerService. */
@RunWith(RobolectricTestRunner.class)
public class GaiaStartTest {

    @Test
    public void applicationHooksAndServiceServesAppManager() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof GaiaApplication);
        @SuppressWarnings("unchecked")
        Map<String, IBinder> serviceCache = (Map<String, IBinder>) ServiceManagerCAG.G.sCache().get();
        // Stub.asInterface asks the cached binder for its local interface, which the hook's binder
        // answers with its proxy.
        IConnectivityManager connectivity = IConnectivityManager.Stub.asInterface(serviceCache.get("connectivity"));
        assertTrue(Proxy.isProxyClass(connectivity.getClass()));

        // create() runs onCreate, which builds and starts the app manager. onBind ignores the
        // intent, so null is enough.
        IBinder binder = Robolectric.buildService(ServerService.class).create().get().onBind(null);
        AppManager appManager = AppManager.AppManagerStub.asInterface(binder);
        // installApp reports 100 for any request that has a package name, whatever progress was
        // sent.
        assertEquals(100, appManager.installApp(new GInstallProgress("a.pkg", "/data/a.apk", 0, 0)));
        assertTrue(appManager.isAppInstalled("a.pkg"));
        System.out.println("gaia started: " + RuntimeEnvironment.getApplication().getClass().getName()
                + " hooked connectivity; ServerService installed a.pkg for user 0");
    }
}
