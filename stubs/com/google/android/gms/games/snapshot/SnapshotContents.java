// Stand-in for Play Games saved games (a game's server; no Google Play services here): a snapshot's bytes.
package com.google.android.gms.games.snapshot;

import java.io.IOException;

public class SnapshotContents {

    private byte[] mBytes;

    public SnapshotContents(byte[] bytes) {
        mBytes = bytes;
    }

    public byte[] readFully() throws IOException {
        return mBytes.clone();
    }

    public boolean writeBytes(byte[] bytes) {
        mBytes = bytes.clone();
        return true;
    }
}
