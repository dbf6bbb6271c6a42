/*
 * Tracks which snapshot names are open so that a name is not opened again before its earlier open
 * is closed. open marks the name and passes the call to the client. A failed open, or the
 * completion of commitAndClose or discardAndClose, clears the mark and completes the task that
 * waitForClosed handed out. The single shared instance and the synchronized map methods let
 * callers and task listeners on different threads use the same state.
 */
package org.cocos2dx.javascript.GPSaveGame;

import android.content.Intent;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

/**
 * Goes between GPSavedgame and the snapshots client so that a snapshot is not opened while it is
 * still open or closing: it remembers each open name until the client has closed it, and
 * waitForClosed waits for that.
 */
public class SnapshotCoordinator {

    private static final SnapshotCoordinator INSTANCE = new SnapshotCoordinator();

    /** Open or closing names, each with the task that completes once it is closed. */
    private final Map<String, TaskCompletionSource<Result>> mOpen = new HashMap<>();

    public static SnapshotCoordinator getInstance() {
        return INSTANCE;
    }

    public synchronized Task<Result> waitForClosed(String name) {
        TaskCompletionSource<Result> closed = mOpen.get(name);
        // For a name that is not open, the task returned is already complete with success, so a
        // caller can chain onto it without waiting.
        return closed != null ? closed.getTask() : Tasks.<Result>forResult(Status.RESULT_SUCCESS);
    }

    public Task<SnapshotsClient.DataOrConflict<Snapshot>> open(SnapshotsClient client, SnapshotMetadata metadata) {
        // The name is marked before the client is asked, so a waitForClosed that runs during the
        // open already sees it.
        markOpen(metadata.getUniqueName());
        return client.open(metadata).addOnFailureListener(closedOnFailure(metadata.getUniqueName()));
    }

    public Task<SnapshotsClient.DataOrConflict<Snapshot>> open(SnapshotsClient client, String name, boolean createIfNotFound) {
        markOpen(name);
        return client.open(name, createIfNotFound, SnapshotsClient.RESOLUTION_POLICY_MOST_RECENTLY_MODIFIED)
                .addOnFailureListener(closedOnFailure(name));
    }

    /**
     * The mark is cleared when the commit completes, whether it succeeded or failed.
     */
    public Task<SnapshotMetadata> commitAndClose(SnapshotsClient client, Snapshot snapshot, SnapshotMetadataChange change) {
        return client.commitAndClose(snapshot, change).addOnCompleteListener(closed(snapshot.getMetadata().getUniqueName()));
    }

    public Task<Void> discardAndClose(SnapshotsClient client, Snapshot snapshot) {
        return client.discardAndClose(snapshot).addOnCompleteListener(closed(snapshot.getMetadata().getUniqueName()));
    }

    public Task<Intent> getSelectSnapshotIntent(SnapshotsClient client, String title, boolean allowAddButton, boolean allowDelete, int maxSnapshots) {
        return client.getSelectSnapshotIntent(title, allowAddButton, allowDelete, maxSnapshots);
    }

    /**
     * The conflict and selection calls pass straight through and neither adds nor clears a mark.
     */
    public Task<SnapshotsClient.DataOrConflict<Snapshot>> resolveConflict(SnapshotsClient client, String conflictId, Snapshot snapshot) {
        return client.resolveConflict(conflictId, snapshot);
    }

    private synchronized void markOpen(String name) {
        // A second open of the same name keeps the existing source, so every waiter is released by
        // the one close.
        if (!mOpen.containsKey(name)) {
            mOpen.put(name, new TaskCompletionSource<Result>());
        }
    }

    private OnFailureListener closedOnFailure(final String name) {
        return new OnFailureListener() {
            @Override
            public void onFailure(Exception exception) {
                close(name);
            }
        };
    }

    private <T> OnCompleteListener<T> closed(final String name) {
        return new OnCompleteListener<T>() {
            @Override
            public void onComplete(Task<T> task) {
                close(name);
            }
        };
    }

    private synchronized void close(String name) {
        // Removing before completing means a waiter that reopens the name in its continuation gets
        // a fresh mark, not the finished one.
        TaskCompletionSource<Result> closed = mOpen.remove(name);
        if (closed != null) {
            closed.setResult(Status.RESULT_SUCCESS);
        }
    }
}
