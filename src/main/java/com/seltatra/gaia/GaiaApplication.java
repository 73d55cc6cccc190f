/*
 * Installs the connectivity and content binder-service hooks once, when the application process is
 * created.
 */
package com.seltatra.gaia;

import android.app.Application;

import com.seltatra.gaia.client.connectivity.ConnectivityHook;
import com.seltatra.gaia.client.content.ContentHook;

public class GaiaApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        new ConnectivityHook().install();
        new ContentHook().install();
    }
}
