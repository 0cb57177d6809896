package com.talriren.alarmclock.data.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An advertised app to download and install: its APK URL and the trackers to report on the way.
 * Sent to DownloadService with ACTION_ADD_TASK.
 */
public class AdItem implements Parcelable {

    public static final Creator<AdItem> CREATOR = new Creator<AdItem>() {
        @Override
        public AdItem createFromParcel(Parcel source) {
            // Read in the order writeToParcel writes: the URL, then the bundle.
            return new AdItem(source.readString(),
                    source.readParcelable(FeedbackBundle.class.getClassLoader()));
        }

        @Override
        public AdItem[] newArray(int size) {
            return new AdItem[size];
        }
    };

    private final String url;
    private final FeedbackBundle feedbackBundle;

    public AdItem(String url, FeedbackBundle feedbackBundle) {
        this.url = url;
        this.feedbackBundle = feedbackBundle;
    }

    public String getUrl() {
        return url;
    }

    /** The trackers, or null when the ad has none. */
    public FeedbackBundle getFeedbackBundle() {
        return feedbackBundle;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        // A null bundle survives the parcel: writeParcelable marks it and readParcelable gives
        // null back.
        dest.writeParcelable(feedbackBundle, flags);
    }
}
