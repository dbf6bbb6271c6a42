// Stand-in for Play Games saved games (a game's server; no Google Play services here): an open snapshot.
package com.google.android.gms.games.snapshot;

public class Snapshot {

    private final SnapshotMetadata mMetadata;
    private final SnapshotContents mContents;

    public Snapshot(SnapshotMetadata metadata, SnapshotContents contents) {
        mMetadata = metadata;
        mContents = contents;
    }

    public SnapshotMetadata getMetadata() {
        return mMetadata;
    }

    public SnapshotContents getSnapshotContents() {
        return mContents;
    }
}
