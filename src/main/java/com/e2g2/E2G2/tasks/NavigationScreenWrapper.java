/*
 * Wraps the results list of a navigation screen response so it can be parsed by Gson and passed
 * through a Parcel. The list is written with writeList and read back with readList into a new
 * ArrayList, using NavigationScreenNew's class loader to rebuild its elements.
 */
package com.e2g2.E2G2.tasks;

import android.os.Parcel;
import android.os.Parcelable;

import com.e2g2.E2G2.models.NavigationScreenNew;

import java.util.ArrayList;
import java.util.List;

/**
 * The body of a navigation screen request: the screens in results.
 */
public class NavigationScreenWrapper implements Parcelable {
    public static final Parcelable.Creator<NavigationScreenWrapper> CREATOR = new Parcelable.Creator<NavigationScreenWrapper>() {
        @Override
        public NavigationScreenWrapper createFromParcel(Parcel source) {
            return new NavigationScreenWrapper(source);
        }

        @Override
        public NavigationScreenWrapper[] newArray(int size) {
            return new NavigationScreenWrapper[size];
        }
    };

    /**
     * Public and named results so Gson can fill it from the "results" key and callers can read it
     * directly.
     */
    public List<NavigationScreenNew> results;

    protected NavigationScreenWrapper(Parcel in) {
        results = new ArrayList<NavigationScreenNew>();
        // The class loader lets readList rebuild the NavigationScreenNew elements when they are
        // Parcelable.
        in.readList(results, NavigationScreenNew.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(results);
    }
}
