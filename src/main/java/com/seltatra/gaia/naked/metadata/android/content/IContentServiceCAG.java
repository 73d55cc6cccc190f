/*
 * Resolves IContentService.Stub.asInterface by reflection once, when Stub is first initialized,
 * and hands out that same handle. A failed lookup fails that class initialization.
 */
package com.seltatra.gaia.naked.metadata.android.content;

import android.os.IBinder;

import com.seltatra.gaia.naked.metadata.NakedStatic;

/**
 * Hidden members of android.content.IContentService.
 */
public final class IContentServiceCAG {

    public static final class G {

        public static final class Stub {

            private static final NakedStatic AS_INTERFACE = NakedStatic.method(
                    "android.content.IContentService$Stub", "asInterface", IBinder.class);

            public static NakedStatic asInterface() {
                return AS_INTERFACE;
            }
        }
    }
}
