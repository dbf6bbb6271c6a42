// Stand-in for Play Games saved games (a game's server; no Google Play services here): a snapshot's name and
// last-modified time, handed between activities in intents.
package com.google.android.gms.games.snapshot;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Holds only a unique name and last-modified time; the real metadata is an interface that also
 * gives description, cover image, played time and owner.
 */
public class SnapshotMetadata implements Parcelable {

    private final String mUniqueName;
    private final long mLastModifiedTimestamp;

    public SnapshotMetadata(String uniqueName, long lastModifiedTimestamp) {
        mUniqueName = uniqueName;
        mLastModifiedTimestamp = lastModifiedTimestamp;
    }

    public String getUniqueName() {
        return mUniqueName;
    }

    public long getLastModifiedTimestamp() {
        return mLastModifiedTimestamp;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(mUniqueName);
        parcel.writeLong(mLastModifiedTimestamp);
    }

    public static final Creator<SnapshotMetadata> CREATOR = new Creator<SnapshotMetadata>() {
        @Override
        public SnapshotMetadata createFromParcel(Parcel parcel) {
            return new SnapshotMetadata(parcel.readString(), parcel.readLong());
        }

        @Override
        public SnapshotMetadata[] newArray(int size) {
            return new SnapshotMetadata[size];
        }
    };
}
