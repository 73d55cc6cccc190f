/*
 * A Parcelable install request plus its progress, written as package name, APK path, user id and
 * then progress. AppManagerService sets progress to 100 when it records the install.
 */
package com.seltatra.gaia.remote;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An install request for a guest app and how far it got, from 0 to 100.
 */
public class GInstallProgress implements Parcelable {

    public String packageName;
    public String apkPath;
    public int userId;
    /**
     * Whatever the caller sends, AppManagerService.installApp overwrites this with 100 and returns
     * it.
     */
    public int progress;

    public GInstallProgress(String packageName, String apkPath, int userId, int progress) {
        this.packageName = packageName;
        this.apkPath = apkPath;
        this.userId = userId;
        this.progress = progress;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(packageName);
        dest.writeString(apkPath);
        dest.writeInt(userId);
        dest.writeInt(progress);
    }

    public static final Parcelable.Creator<GInstallProgress> CREATOR = new Parcelable.Creator<GInstallProgress>() {
        @Override
        public GInstallProgress createFromParcel(Parcel source) {
            // Reads follow the write order. Swapping the two int reads would silently exchange
            // user id and progress.
            return new GInstallProgress(source.readString(), source.readString(), source.readInt(),
                    source.readInt());
        }

        @Override
        public GInstallProgress[] newArray(int size) {
            return new GInstallProgress[size];
        }
    };
}
