// Stand-in for Play Games' achievements client: keeps the unlocked achievements in memory.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.tasks.Task;

import java.util.LinkedHashSet;
import java.util.Set;

public class AchievementsClient {
    private static final Set<String> sUnlocked = new LinkedHashSet<>();
    public void unlock(String id) { sUnlocked.add(id); }
    public Task<Intent> getAchievementsIntent() { return new Task<>(new Intent("com.google.android.gms.games.SHOW_ACHIEVEMENTS"), null); }

    /**
     * Lists only unlocked achievements, while Play Games loads every achievement, each with its
     * own state.
     */
    public Task<AnnotatedData<AchievementBuffer>> load(boolean forceReload) {
        AchievementBuffer buffer = new AchievementBuffer();
        for (String id : sUnlocked) buffer.add(new Achievement(id, Achievement.STATE_UNLOCKED));
        return new Task<>(new AnnotatedData<>(buffer), null);
    }
}
