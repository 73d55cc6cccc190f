/*
 * Creates the app manager when the service starts, loading its registry from apps.json in the
 * app's files directory. Every bind gets that same binder.
 */
package com.seltatra.gaia.server;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.io.File;

/**
 * Serves the app manager to clients.
 */
public class ServerService extends Service {

    private AppManagerService appManager;

    @Override
    public void onCreate() {
        super.onCreate();
        appManager = new AppManagerService(new File(getFilesDir(), "apps.json"));
        appManager.start();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return appManager;
    }
}
