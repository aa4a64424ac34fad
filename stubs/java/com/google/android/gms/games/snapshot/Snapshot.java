// Stand-in for a Play Games saved game: saved games are kept in memory by name.
package com.google.android.gms.games.snapshot;

import java.util.HashMap;
import java.util.Map;

public class Snapshot {
    private static final Map<String, byte[]> sSaved = new HashMap<>();
    private final String name;
    private final SnapshotContents contents;
    private Snapshot(String name, byte[] bytes) { this.name = name; contents = new SnapshotContents(bytes); }
    public SnapshotContents getSnapshotContents() { return contents; }
    public void commit() { sSaved.put(name, contents.bytes); }

    public static Snapshot open(String name, boolean createIfNotFound) {
        byte[] bytes = sSaved.get(name);
        if (bytes == null && !createIfNotFound) return null;
        return new Snapshot(name, bytes == null ? new byte[0] : bytes);
    }
}
