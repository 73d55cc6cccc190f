/*
 * A Parcelable holding an installed guest app's package name and APK path. AppManagerService keeps
 * one per package and saves its path in the registry file.
 */
package com.seltatra.gaia.remote;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An installed guest app.
 */
public class GuestAppInfo implements Parcelable {

    public String packageName;
    public String apkPath;

    public GuestAppInfo(String packageName, String apkPath) {
        this.packageName = packageName;
        this.apkPath = apkPath;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(packageName);
        dest.writeString(apkPath);
    }

    public static final Parcelable.Creator<GuestAppInfo> CREATOR = new Parcelable.Creator<GuestAppInfo>() {
        @Override
        public GuestAppInfo createFromParcel(Parcel source) {
            // Reads run in write order, package name then APK path. Either may be null, since
            // Parcel strings carry null.
            return new GuestAppInfo(source.readString(), source.readString());
        }

        @Override
        public GuestAppInfo[] newArray(int size) {
            return new GuestAppInfo[size];
        }
    };
}
