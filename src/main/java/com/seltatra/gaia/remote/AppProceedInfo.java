/*
 * A Parcelable carrying a package name, APK path and user id between processes. writeToParcel and
 * CREATOR must use the same field order: the two strings first, then the int.
 */
package com.seltatra.gaia.remote;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What a user needs to run a guest app.
 */
public class AppProceedInfo implements Parcelable {

    public String packageName;
    public String apkPath;
    public int userId;

    public AppProceedInfo(String packageName, String apkPath, int userId) {
        this.packageName = packageName;
        this.apkPath = apkPath;
        this.userId = userId;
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
    }

    public static final Parcelable.Creator<AppProceedInfo> CREATOR = new Parcelable.Creator<AppProceedInfo>() {
        @Override
        public AppProceedInfo createFromParcel(Parcel source) {
            // Java evaluates arguments left to right, so these reads run in the order
            // writeToParcel wrote them.
            return new AppProceedInfo(source.readString(), source.readString(), source.readInt());
        }

        @Override
        public AppProceedInfo[] newArray(int size) {
            return new AppProceedInfo[size];
        }
    };
}
