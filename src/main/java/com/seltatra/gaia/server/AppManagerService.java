/*
 * Implements the app manager binder interface over in-memory maps guarded by the object's monitor.
 * installApp records a package, adds the user id, clears any force-stop, sets progress to 100 and
 * rewrites the whole registry file. start() loads that file back, so it must run once on a fresh
 * instance before calls are served. User sets are TreeSets, so user ids come out ascending and the
 * first one is the lowest.
 */
package com.seltatra.gaia.server;

import android.os.RemoteCallbackList;

import com.seltatra.gaia.remote.AppProceedInfo;
import com.seltatra.gaia.remote.GInstallProgress;
import com.seltatra.gaia.remote.GuestAppInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * The app-management server. The installed guest apps and their users are kept in a registry
 * file, read again by start(); install progress and force-stops live in memory only.
 */
public class AppManagerService extends AppManager.AppManagerStub {

    /**
     * A JSON object keyed by package name; each value holds apkPath and a userIds array.
     */
    private final File registryFile;
    private final Map<String, GuestAppInfo> apps = new HashMap<>();
    /**
     * installApp and start add an entry here together with the one in apps, which writeRegistry
     * relies on when it looks up users per app.
     */
    private final Map<String, TreeSet<Integer>> appUserIds = new HashMap<>();
    /**
     * Holds only the latest request per package and is not saved, so it is empty after a restart.
     */
    private final Map<String, GInstallProgress> installProgresses = new HashMap<>();
    /**
     * Holds force-stopped packages. An entry is cleared by the next install of that package and is
     * not saved, so a restart re-enables everything.
     */
    private final Set<String> stoppedApps = new HashSet<>();
    /**
     * RemoteCallbackList keys callbacks by their binder and drops them when the client's process
     * dies.
     */
    final RemoteCallbackList<AppCallbacks.Callback> callbacks = new RemoteCallbackList<>();

    public AppManagerService(File registryFile) {
        this.registryFile = registryFile;
    }

    @Override
    public synchronized void start() {
        // No file means nothing has been installed yet; start then returns with empty maps.
        if (!registryFile.exists()) {
            return;
        }
        try {
            // Decodes with the platform default charset, the same one writeRegistry encodes with.
            JSONObject registry = new JSONObject(new String(Files.readAllBytes(registryFile.toPath())));
            for (Iterator<String> names = registry.keys(); names.hasNext(); ) {
                String packageName = names.next();
                JSONObject app = registry.getJSONObject(packageName);
                // JSONObject.put drops a null value, so a null apkPath is left out of the file.
                // optString with a null fallback restores it as null here.
                apps.put(packageName, new GuestAppInfo(packageName, app.optString("apkPath", null)));
                // A missing userIds array throws JSONException, which fails start as a whole.
                JSONArray userIds = app.getJSONArray("userIds");
                TreeSet<Integer> users = new TreeSet<>();
                for (int i = 0; i < userIds.length(); i++) {
                    users.add(userIds.getInt(i));
                }
                appUserIds.put(packageName, users);
            }
        } catch (IOException | JSONException e) {
            // Any read or parse failure becomes IllegalStateException; entries loaded before the
            // failure remain in the maps.
            throw new IllegalStateException("Cannot read " + registryFile, e);
        }
    }

    /**
     * Rewrites the whole file from apps and appUserIds, so the file matches memory after each
     * install. The caller already holds the monitor.
     */
    private void writeRegistry() {
        try {
            JSONObject registry = new JSONObject();
            for (GuestAppInfo app : apps.values()) {
                // new JSONArray of the TreeSet writes ids in ascending order, e.g. users 10 then 0
                // are saved as [0,10].
                registry.put(app.packageName, new JSONObject().put("apkPath", app.apkPath)
                        .put("userIds", new JSONArray(appUserIds.get(app.packageName))));
            }
            Files.write(registryFile.toPath(), registry.toString().getBytes());
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("Cannot write " + registryFile, e);
        }
    }

    /**
     * A null request or null package name returns 0 and records nothing, so no registry file is
     * written. Otherwise the call always returns 100.
     */
    @Override
    public synchronized int installApp(GInstallProgress progress) {
        if (progress == null || progress.packageName == null) {
            return 0;
        }
        String packageName = progress.packageName;
        // A repeat install replaces the stored APK path with this request's path.
        apps.put(packageName, new GuestAppInfo(packageName, progress.apkPath));
        // Adds to the existing users instead of replacing them, e.g. installs for user 10 then
        // user 0 give {0, 10}.
        appUserIds.computeIfAbsent(packageName, name -> new TreeSet<>()).add(progress.userId);
        // Reinstalling lifts a force-stop for every user of the package.
        stoppedApps.remove(packageName);
        progress.progress = 100;
        // Replaces any earlier request, e.g. after installs for user 10 then user 0,
        // getInstallProgress reports user 0.
        installProgresses.put(packageName, progress);
        // The write comes after the maps change, so an IO failure throws IllegalStateException
        // while the new state stays in memory.
        writeRegistry();
        return progress.progress;
    }

    @Override
    public synchronized GInstallProgress getInstallProgress(String packageName) {
        return installProgresses.get(packageName);
    }

    @Override
    public synchronized boolean isAppInstalled(String packageName) {
        return apps.containsKey(packageName);
    }

    @Override
    public synchronized GuestAppInfo getAppInfo(String name) {
        return apps.get(name);
    }

    @Override
    public synchronized int[] getUserIds(String name) {
        TreeSet<Integer> users = appUserIds.get(name);
        // Returns null for an unknown package; otherwise the ids are ascending, e.g. {0, 10} gives
        // [0, 10].
        return users == null ? null : users.stream().mapToInt(Integer::intValue).toArray();
    }

    @Override
    public synchronized boolean isAppEnabled(String packageName, int userId) {
        TreeSet<Integer> users = appUserIds.get(packageName);
        // The package must be installed for that user and not force-stopped. A force-stop applies
        // to all users of the package at once.
        return users != null && users.contains(userId) && !stoppedApps.contains(packageName);
    }

    @Override
    public synchronized void forceStopApp(String packageName) {
        // Does not check that the package is installed, and stays in effect until the next install
        // of that package.
        stoppedApps.add(packageName);
    }

    @Override
    public synchronized AppProceedInfo getProceedInfoForUser(String packageName, int userId) {
        TreeSet<Integer> users = appUserIds.get(packageName);
        // Accepts only users the package was installed for, unlike getProceedInfoAsUser, which
        // accepts any user id.
        return users != null && users.contains(userId) ? getProceedInfoAsUser(packageName, userId) : null;
    }

    @Override
    public synchronized AppProceedInfo getProceedInfoAsUser(String packageName, int userId) {
        GuestAppInfo app = apps.get(packageName);
        // Builds info for any user id as long as the package is known, e.g. b.pkg installed only
        // for user 10 still gives info for user 0.
        return app == null ? null : new AppProceedInfo(packageName, app.apkPath, userId);
    }

    /**
     * Needs no lock of its own, since getProceedInfoAsUser takes it. It always asks for user 0.
     */
    @Override
    public AppProceedInfo getProceedInfo(String name) {
        return getProceedInfoAsUser(name, 0);
    }

    @Override
    public synchronized AppProceedInfo getInstalledProceedInfo(String name) {
        TreeSet<Integer> users = appUserIds.get(name);
        // first() is the lowest user id, e.g. users {0, 10} give 0. installApp always adds one
        // user, so packages it recorded have a non-empty set.
        return users == null ? null : getProceedInfoAsUser(name, users.first());
    }

    @Override
    public void registerCallback(AppCallbacks.Callback callback) {
        // RemoteCallbackList does its own locking, so register and unregister skip the monitor.
        callbacks.register(callback);
    }

    @Override
    public void unregisterCallback(AppCallbacks.Callback callback) {
        callbacks.unregister(callback);
    }
}
