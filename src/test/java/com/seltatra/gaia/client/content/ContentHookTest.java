/*
 * Tests ContentHook in two cases. With no content service registered, install must leave no
 * content entry in the cache. With a fake service, the cached binder must yield a proxy that
 * forwards calls unchanged to the fake.
 */
package com.seltatra.gaia.client.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.accounts.Account;
import android.content.IContentService;
import android.os.IBinder;

import com.seltatra.gaia.naked.metadata.android.os.ServiceManagerCAG;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowServiceManager;

import java.lang.reflect.Proxy;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ContentHookTest {

    @SuppressWarnings("unchecked")
    private static Map<String, IBinder> serviceCache() {
        return (Map<String, IBinder>) ServiceManagerCAG.G.sCache().get();
    }

    @Before
    @After
    public void clearServiceCache() {
        // The cache is a static map, so clearing it before and after each test keeps one test's
        // binder out of the next.
        serviceCache().clear();
    }

    @Test
    public void withoutContentServiceNothingIsInstalled() {
        new ContentHook().install();

        assertFalse(serviceCache().containsKey("content"));
    }

    @Test
    public void installedHookPassesCallsToOriginal() throws Exception {
        ShadowServiceManager.addBinderService("content", IContentService.class, new IContentService.Default() {
            @Override
            public int getIsSyncable(Account account, String providerName) {
                return 7;
            }
        });

        new ContentHook().install();

        IContentService hooked = IContentService.Stub.asInterface(serviceCache().get("content"));
        assertTrue(Proxy.isProxyClass(hooked.getClass()));
        // 7 comes from the fake, showing the call passed through the hook's proxy to the original
        // service.
        assertEquals(7, hooked.getIsSyncable(null, "contacts"));
    }
}
