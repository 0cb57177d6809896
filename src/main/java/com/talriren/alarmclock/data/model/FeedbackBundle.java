/*
 * Carries an ad's three tracker URL lists across a Parcel so they can travel inside an AdItem. The
 * constructor keeps the given lists themselves and the getters return those same lists, so a
 * change made through a getter shows in the bundle and in anything that later writes it to a
 * Parcel.
 */
package com.talriren.alarmclock.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * The tracker URLs of an ad: the download trackers are reported when the download completes, the
 * install-start trackers when the installer is started, the installed trackers when the package
 * has been installed.
 */
public class FeedbackBundle implements Parcelable {

    public static final Creator<FeedbackBundle> CREATOR = new Creator<FeedbackBundle>() {
        @Override
        public FeedbackBundle createFromParcel(Parcel source) {
            // Reads the three lists in the order writeToParcel writes them: download,
            // install-start, installed. A list written as null comes back as null.
            return new FeedbackBundle(source.createStringArrayList(), source.createStringArrayList(),
                    source.createStringArrayList());
        }

        @Override
        public FeedbackBundle[] newArray(int size) {
            return new FeedbackBundle[size];
        }
    };

    private final ArrayList<String> downloadTrackers;
    private final ArrayList<String> installStartTrackers;
    private final ArrayList<String> installedTrackers;

    public FeedbackBundle(ArrayList<String> downloadTrackers, ArrayList<String> installStartTrackers,
                          ArrayList<String> installedTrackers) {
        this.downloadTrackers = downloadTrackers;
        this.installStartTrackers = installStartTrackers;
        this.installedTrackers = installedTrackers;
    }

    public ArrayList<String> getDownloadTrackers() {
        return downloadTrackers;
    }

    public ArrayList<String> getInstallStartTrackers() {
        return installStartTrackers;
    }

    public ArrayList<String> getInstalledTrackers() {
        return installedTrackers;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the reads in CREATOR; changing one side alone would hand each list
        // to the wrong getter.
        dest.writeStringList(downloadTrackers);
        dest.writeStringList(installStartTrackers);
        dest.writeStringList(installedTrackers);
    }
}
