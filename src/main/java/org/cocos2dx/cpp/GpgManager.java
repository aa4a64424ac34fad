/*
 * Wraps Google Play Games for the C++ side: sign-in and sign-out, achievements, leaderboards and a
 * single cloud save slot. Each call looks up the last signed-in account, and when there is none it
 * either does nothing or reports failure. Work runs as Play services tasks, and results go back
 * through CallJava as a response code with an int or a string. Screens are started for a result,
 * so AppActivity.onActivityResult must forward results here for interactive sign-in to report.
 */
package org.cocos2dx.cpp;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Task;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GpgManager {
    /**
     * These request codes mark the activities this class starts; only RC_SIGN_IN results are
     * handled.
     */
    private static final int RC_SIGN_IN = 9001;
    private static final int RC_UI = 9002;
    /**
     * This is the name of the one snapshot that both loadCloud and saveCloud open.
     */
    private static final String SAVE_NAME = "save";
    private final AppActivity mActivity;
    private final GoogleSignInClient mSignInClient;

    public GpgManager(AppActivity activity)
    {
        mActivity = activity;
        mSignInClient = GoogleSignIn.getClient(activity, GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN);
    }

    private GoogleSignInAccount GetAccount()
    {
        return GoogleSignIn.getLastSignedInAccount(mActivity);
    }

    /**
     * A screen is launched only if its intent task succeeds; otherwise nothing happens and C++
     * gets no answer.
     */
    private void ShowUI(Task<Intent> intentTask)
    {
        intentTask.addOnCompleteListener(task -> {
            if (task.isSuccessful())
                mActivity.startActivityForResult(task.getResult(), RC_UI);
        });
    }

    /**
     * A silent sign-in answers 1 at once. If it fails, the interactive sign-in screen opens and
     * the answer arrives later through onActivityResult.
     */
    public void signIn()
    {
        mSignInClient.silentSignIn().addOnCompleteListener(task -> {
            if (task.isSuccessful())
                CallJava.JavaToCppInt1(CallJava.NRESPONSE_GPG_SIGN_IN, 1);
            else
                mActivity.startActivityForResult(mSignInClient.getSignInIntent(), RC_SIGN_IN);
        });
    }

    public void onActivityResult(int requestCode, Intent data)
    {
        // The activity's result code is not looked at; only the success of the account task gives
        // 1 or 0.
        if (requestCode == RC_SIGN_IN)
            GoogleSignIn.getSignedInAccountFromIntent(data).addOnCompleteListener(task ->
                    CallJava.JavaToCppInt1(CallJava.NRESPONSE_GPG_SIGN_IN, task.isSuccessful() ? 1 : 0));
    }

    public void signOut()
    {
        mSignInClient.signOut().addOnCompleteListener(task ->
                CallJava.JavaToCppInt1(CallJava.NRESPONSE_GPG_SIGN_OUT, task.isSuccessful() ? 1 : 0));
    }

    public void loadAchievements()
    {
        // With no account nothing is sent back, unlike the cloud calls, which report failure.
        if (GetAccount() == null) return;

        // false lets Play services answer from cached data instead of forcing a reload.
        Games.getAchievementsClient(mActivity, GetAccount()).load(false).addOnCompleteListener(task -> {
            if (!task.isSuccessful()) return;

            AchievementBuffer achievementBuffer = task.getResult().get();
            JSONArray jsonArray = new JSONArray();
            try
            {
                for (Achievement achievement : achievementBuffer)
                {
                    JSONObject jsonObjectData = new JSONObject();
                    jsonObjectData.put("id", achievement.getAchievementId());
                    // Any state other than unlocked, such as revealed or hidden, becomes false.
                    jsonObjectData.put("unlocked", achievement.getState() == Achievement.STATE_UNLOCKED);
                    jsonArray.put(jsonObjectData);
                }
                // For example, one unlocked achievement gives
                // [{"id":"first_clear","unlocked":true}].
                CallJava.JavaToCppChar1(CallJava.NRESPONSE_GPG_LOAD_ALL_ACH, jsonArray.toString());
            }
            catch (JSONException e) {
            }
            // The buffer is released after the loop whether or not building the JSON failed; a
            // JSONException leaves C++ without an answer.
            achievementBuffer.release();
        });
    }

    public void showAchievements()
    {
        if (GetAccount() != null)
            ShowUI(Games.getAchievementsClient(mActivity, GetAccount()).getAchievementsIntent());
    }

    public void unlockAchievement(String achievementId)
    {
        // Unlocking, like submitScore, sends nothing back to C++.
        if (GetAccount() != null)
            Games.getAchievementsClient(mActivity, GetAccount()).unlock(achievementId);
    }

    public void showLeaderboards()
    {
        if (GetAccount() != null)
            ShowUI(Games.getLeaderboardsClient(mActivity, GetAccount()).getAllLeaderboardsIntent());
    }

    public void submitScore(String leaderboardId, int score)
    {
        if (GetAccount() != null)
            Games.getLeaderboardsClient(mActivity, GetAccount()).submitScore(leaderboardId, score);
    }

    public void showCloudUI()
    {
        if (GetAccount() != null)
            ShowUI(Games.getSnapshotsClient(mActivity, GetAccount()).getSelectSnapshotIntent(mActivity.getString(R.string.app_name), false, false, 1));
    }

    public void loadCloud()
    {
        if (GetAccount() == null) {
            CallJava.JavaToCppInt1(CallJava.NRESPONSE_GPG_LOAD_CLOUD_FAIL, 0);
            return;
        }

        SnapshotsClient snapshotsClient = Games.getSnapshotsClient(mActivity, GetAccount());
        // false means a missing snapshot is not created; when versions conflict, the most recently
        // modified one is used.
        snapshotsClient.open(SAVE_NAME, false, SnapshotsClient.RESOLUTION_POLICY_MOST_RECENTLY_MODIFIED).addOnCompleteListener(task -> {
            if (!task.isSuccessful()) {
                CallJava.JavaToCppInt1(CallJava.NRESPONSE_GPG_LOAD_CLOUD_FAIL, 0);
                return;
            }

            try
            {
                byte[] data = task.getResult().getData().getSnapshotContents().readFully();
                // The bytes are decoded as UTF-8, matching the encoding saveCloud writes.
                CallJava.JavaToCppChar1(CallJava.NRESPONSE_GPG_LOAD_CLOUD, new String(data, StandardCharsets.UTF_8));
            }
            catch (IOException e) {
                CallJava.JavaToCppInt1(CallJava.NRESPONSE_GPG_LOAD_CLOUD_FAIL, 0);
            }
        });
    }

    public void saveCloud(String data)
    {
        if (GetAccount() == null) {
            CallJava.JavaToCppInt1(CallJava.NRESPONSE_GPG_SAVE_CLOUD_FAIL, 0);
            return;
        }

        SnapshotsClient snapshotsClient = Games.getSnapshotsClient(mActivity, GetAccount());
        // true creates the snapshot on the first save.
        snapshotsClient.open(SAVE_NAME, true, SnapshotsClient.RESOLUTION_POLICY_MOST_RECENTLY_MODIFIED).addOnCompleteListener(task -> {
            if (!task.isSuccessful()) {
                CallJava.JavaToCppInt1(CallJava.NRESPONSE_GPG_SAVE_CLOUD_FAIL, 0);
                return;
            }

            Snapshot snapshot = task.getResult().getData();
            // The contents are replaced by the UTF-8 bytes of data, and EMPTY_CHANGE commits them
            // with the metadata unchanged.
            snapshot.getSnapshotContents().writeBytes(data.getBytes(StandardCharsets.UTF_8));
            snapshotsClient.commitAndClose(snapshot, SnapshotMetadataChange.EMPTY_CHANGE).addOnCompleteListener(commitTask ->
                    CallJava.JavaToCppInt1(commitTask.isSuccessful() ? CallJava.NRESPONSE_GPG_SAVE_CLOUD : CallJava.NRESPONSE_GPG_SAVE_CLOUD_FAIL, 0));
        });
    }
}
