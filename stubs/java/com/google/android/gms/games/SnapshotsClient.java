// Stand-in for Play Games' saved games client.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Task;

import java.io.FileNotFoundException;

public class SnapshotsClient {
    public static final int RESOLUTION_POLICY_MOST_RECENTLY_MODIFIED = 3;

    public static class DataOrConflict<T> {
        private final T data;
        DataOrConflict(T data) { this.data = data; }
        public T getData() { return data; }
    }

    /**
     * The conflict policy is ignored and no conflict is ever returned; a missing save fails with
     * FileNotFoundException unless createIfNotFound is set.
     */
    public Task<DataOrConflict<Snapshot>> open(String fileName, boolean createIfNotFound, int conflictPolicy) {
        Snapshot snapshot = Snapshot.open(fileName, createIfNotFound);
        return snapshot == null ? new Task<>(null, new FileNotFoundException(fileName)) : new Task<>(new DataOrConflict<>(snapshot), null);
    }

    public Task<Void> commitAndClose(Snapshot snapshot, SnapshotMetadataChange metadataChange) {
        snapshot.commit();
        return new Task<>(null, null);
    }

    public Task<Intent> getSelectSnapshotIntent(String title, boolean allowAddButton, boolean allowDelete, int maxSnapshots) {
        return new Task<>(new Intent("com.google.android.gms.games.SHOW_SELECT_SNAPSHOT"), null);
    }
}
