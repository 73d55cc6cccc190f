/*
 * Resolves ServiceManager.getService and the sCache field by reflection once, when G is
 * initialized. BinderServiceHook calls getService to obtain the real binder and writes its proxy
 * binder into the map read from sCache.
 */
package com.seltatra.gaia.naked.metadata.android.os;

import com.seltatra.gaia.naked.metadata.NakedStatic;

/**
 * Hidden members of android.os.ServiceManager.
 */
public final class ServiceManagerCAG {

    public static final class G {

        private static final NakedStatic GET_SERVICE =
                NakedStatic.method("android.os.ServiceManager", "getService", String.class);
        private static final NakedStatic S_CACHE = NakedStatic.field("android.os.ServiceManager", "sCache");

        public static NakedStatic getService() {
            return GET_SERVICE;
        }

        public static NakedStatic sCache() {
            return S_CACHE;
        }
    }
}
