// Stand-in for Play Games' leaderboards client: keeps each leaderboard's best score in memory.
package com.google.android.gms.games;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.tasks.Task;

import java.util.HashMap;
import java.util.Map;

public class LeaderboardsClient {
    private static final Map<String, Long> sBest = new HashMap<>();
    public Task<Intent> getAllLeaderboardsIntent() { return new Task<>(new Intent("com.google.android.gms.games.SHOW_LEADERBOARDS"), null); }

    public void submitScore(String leaderboardId, long score) {
        Log.i("Games", "leaderboard " + leaderboardId + " best " + sBest.merge(leaderboardId, score, Math::max));
    }
}
