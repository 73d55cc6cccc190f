/*
 * Tests ConnectivityHook against a fake connectivity service registered through Robolectric's
 * ServiceManager shadow. After install, the cached binder must yield a proxy that forwards
 * ordinary calls to the fake. The proxy must also answer isTetheringSupported itself with true.
 */
package com.seltatra.gaia.client.connectivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.net.IConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.IBinder;

import com.seltatra.gaia.naked.metadata.android.os.ServiceManagerCAG;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowServiceManager;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ConnectivityHookTest {

    /** IConnectivityManager at SDK 35 no longer declares the method that the hook answers. */
    interface Tethering {
        /**
         * Supplies a Method object named isTetheringSupported; the hook matches methods by name
         * alone, so the declaring interface does not matter.
         */
        boolean isTetheringSupported();
    }

    @SuppressWarnings("unchecked")
    private static Map<String, IBinder> serviceCache() {
        return (Map<String, IBinder>) ServiceManagerCAG.G.sCache().get();
    }

    /**
     * The cache is a static map, so clearing it before and after each test keeps hooks from the
     * application start or from another test out of this one.
     */
    @Before
    @After
    public void clearServiceCache() {
        serviceCache().clear();
    }

    @Test
    public void installedHookAnswersTetheringAndPassesOtherCallsOn() throws Throwable {
        NetworkCapabilities capabilities = new NetworkCapabilities();
        ShadowServiceManager.addBinderService("connectivity", IConnectivityManager.class,
                new IConnectivityManager.Default() {
                    @Override
                    public NetworkCapabilities getNetworkCapabilities(Network network, String packageName,
                            String featureId) {
                        return capabilities;
                    }
                });

        new ConnectivityHook().install();

        IConnectivityManager hooked = IConnectivityManager.Stub.asInterface(serviceCache().get("connectivity"));
        assertTrue(Proxy.isProxyClass(hooked.getClass()));
        // Passes through to the fake service, which returns this very object.
        assertSame(capabilities, hooked.getNetworkCapabilities(null, "gaia", null));
        Method isTetheringSupported = Tethering.class.getDeclaredMethod("isTetheringSupported");
        // Invoking the proxy's handler directly lets the test pass a method the proxy's interfaces
        // do not declare; the hook answers true by name without touching the fake.
        assertEquals(Boolean.TRUE, Proxy.getInvocationHandler(hooked).invoke(hooked, isTetheringSupported, null));
    }
}
