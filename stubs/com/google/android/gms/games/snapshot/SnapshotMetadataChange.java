// Stand-in for Play Games saved games (a game's server; no Google Play services here): what a
// commit changes besides the bytes. The stand-in keeps no description.
package com.google.android.gms.games.snapshot;

public class SnapshotMetadataChange {

    public static class Builder {

        public Builder setDescription(String description) {
            return this;
        }

        public SnapshotMetadataChange build() {
            return new SnapshotMetadataChange();
        }
    }
}
