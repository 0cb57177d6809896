package com.talriren.alarmclock.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * The tracker URLs of an ad: tags are reported when the download completes, categories when the
 * installer is started, sources when the package has been installed.
 */
public class FeedbackBundle implements Parcelable {

    public static final Creator<FeedbackBundle> CREATOR = new Creator<FeedbackBundle>() {
        @Override
        public FeedbackBundle createFromParcel(Parcel source) {
            return new FeedbackBundle(source.createStringArrayList(), source.createStringArrayList(),
                    source.createStringArrayList());
        }

        @Override
        public FeedbackBundle[] newArray(int size) {
            return new FeedbackBundle[size];
        }
    };

    private final ArrayList<String> tags;
    private final ArrayList<String> categories;
    private final ArrayList<String> sources;

    public FeedbackBundle(ArrayList<String> tags, ArrayList<String> categories, ArrayList<String> sources) {
        this.tags = tags;
        this.categories = categories;
        this.sources = sources;
    }

    public ArrayList<String> getTags() {
        return tags;
    }

    public ArrayList<String> getCategories() {
        return categories;
    }

    public ArrayList<String> getSources() {
        return sources;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(tags);
        dest.writeStringList(categories);
        dest.writeStringList(sources);
    }
}
