// Stand-in for Play Games saved games (a game's server; no Google Play services here). It keeps each snapshot's bytes and
// last-modified time in memory for the life of the process, so what is saved can be loaded back.
// A snapshot stays open until it is committed or discarded, and while it is open it can't be
// opened again. One process has one player, so there are never conflicts. The saved-games list is
// an intent that carries the saves (most recent first); its result picks one or asks for a new one.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotContents;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class SnapshotsClient {

    public static final String EXTRA_SNAPSHOT_METADATA = "com.google.android.gms.games.SNAPSHOT_METADATA";
    public static final String EXTRA_SNAPSHOT_NEW = "com.google.android.gms.games.SNAPSHOT_NEW";
    /** The saves the list shows, an ArrayList of SnapshotMetadata. */
    public static final String EXTRA_SNAPSHOTS = "com.google.android.gms.games.SNAPSHOTS";
    public static final String ACTION_SELECT_SNAPSHOT = "com.google.android.gms.games.SELECT_SNAPSHOT";
    public static final int RESOLUTION_POLICY_MOST_RECENTLY_MODIFIED = 3;
    /** GamesClientStatusCodes.SNAPSHOT_NOT_FOUND */
    private static final int SNAPSHOT_NOT_FOUND = 26570;
    /** GamesClientStatusCodes.SNAPSHOT_CONTENTS_UNAVAILABLE: the open snapshot holds its contents. */
    private static final int SNAPSHOT_CONTENTS_UNAVAILABLE = 26572;

    private static final Map<String, SnapshotMetadata> METADATA = new HashMap<>();
    private static final Map<String, byte[]> BYTES = new HashMap<>();
    private static final Set<String> OPEN = new HashSet<>();

    public static class DataOrConflict<T> {

        private final T mData;

        DataOrConflict(T data) {
            mData = data;
        }

        public T getData() {
            return mData;
        }

        public boolean isConflict() {
            return false;
        }

        public SnapshotConflict getConflict() {
            return null;
        }
    }

    public static class SnapshotConflict {

        public Snapshot getSnapshot() {
            return null;
        }

        public Snapshot getConflictingSnapshot() {
            return null;
        }
    }

    public Task<DataOrConflict<Snapshot>> open(String name, boolean createIfNotFound, int conflictPolicy) {
        SnapshotMetadata metadata = METADATA.get(name);
        if (metadata == null && !createIfNotFound) {
            return Tasks.forException(new ApiException(new Status(SNAPSHOT_NOT_FOUND)));
        }
        if (!OPEN.add(name)) {
            return Tasks.forException(new ApiException(new Status(SNAPSHOT_CONTENTS_UNAVAILABLE)));
        }
        if (metadata == null) {
            metadata = new SnapshotMetadata(name, 0);
        }
        byte[] bytes = BYTES.containsKey(name) ? BYTES.get(name).clone() : new byte[0];
        return Tasks.forResult(new DataOrConflict<>(new Snapshot(metadata, new SnapshotContents(bytes))));
    }

    public Task<DataOrConflict<Snapshot>> open(SnapshotMetadata metadata) {
        return open(metadata.getUniqueName(), false, RESOLUTION_POLICY_MOST_RECENTLY_MODIFIED);
    }

    public Task<SnapshotMetadata> commitAndClose(Snapshot snapshot, SnapshotMetadataChange change) {
        String name = snapshot.getMetadata().getUniqueName();
        SnapshotMetadata metadata = new SnapshotMetadata(name, System.currentTimeMillis());
        try {
            BYTES.put(name, snapshot.getSnapshotContents().readFully());
        } catch (IOException e) {
            return Tasks.forException(e);
        }
        METADATA.put(name, metadata);
        OPEN.remove(name);
        return Tasks.forResult(metadata);
    }

    public Task<Void> discardAndClose(Snapshot snapshot) {
        OPEN.remove(snapshot.getMetadata().getUniqueName());
        return Tasks.forResult(null);
    }

    public Task<Intent> getSelectSnapshotIntent(String title, boolean allowAddButton, boolean allowDelete, int maxSnapshots) {
        ArrayList<SnapshotMetadata> saves = new ArrayList<>(METADATA.values());
        saves.sort(Comparator.comparingLong(SnapshotMetadata::getLastModifiedTimestamp).reversed());
        saves = new ArrayList<>(saves.subList(0, Math.min(maxSnapshots, saves.size())));
        return Tasks.forResult(new Intent(ACTION_SELECT_SNAPSHOT).putParcelableArrayListExtra(EXTRA_SNAPSHOTS, saves));
    }

    /** Keeps the given snapshot as the save. */
    public Task<DataOrConflict<Snapshot>> resolveConflict(String conflictId, Snapshot snapshot) {
        commitAndClose(snapshot, null);
        return open(snapshot.getMetadata());
    }
}
