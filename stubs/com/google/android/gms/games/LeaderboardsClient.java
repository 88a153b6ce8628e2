package com.google.android.gms.games;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;

import java.util.Map;

/** Stand-in leaderboards (see Games): each player's best score per leaderboard, in SharedPreferences. */
public class LeaderboardsClient {
    private final SharedPreferences scores;
    private final String player;

    LeaderboardsClient(Context context, GoogleSignInAccount account) {
        scores = context.getSharedPreferences("leaderboards", Context.MODE_PRIVATE);
        player = account.getEmail() + "/";
    }

    public void submitScore(String leaderboardId, long score) {
        // Here a larger score always wins and any first score beats the Long.MIN_VALUE default;
        // real leaderboards can rank lower scores first.
        if (score > scores.getLong(player + leaderboardId, Long.MIN_VALUE)) {
            scores.edit().putLong(player + leaderboardId, score).apply();
        }
    }

    // The intent carries the player's best score under each leaderboard id.
    public Task<Intent> getAllLeaderboardsIntent() {
        Intent intent = new Intent("com.google.android.gms.games.VIEW_LEADERBOARDS");
        for (Map.Entry<String, ?> e : scores.getAll().entrySet()) {
            if (e.getKey().startsWith(player)) {
                intent.putExtra(e.getKey().substring(player.length()), (Long) e.getValue());
            }
        }
        return new Task<>(intent);
    }
}
