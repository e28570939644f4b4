// Stand-in for Google Play games services: the Games API and its achievements.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Here unlock only records the id in memory, whatever the client's state, and the achievements
 * intent just lists those ids.
 */
public final class Games {
    public static final Api<Void> API = new Api<>("Games.API");
    public static final Scope SCOPE_GAMES = new Scope("https://www.googleapis.com/auth/games");
    public static final AchievementsApi Achievements = new AchievementsApi();

    public static final class AchievementsApi {
        private final Set<String> mUnlocked = new LinkedHashSet<>();

        public void unlock(GoogleApiClient client, String id) {
            mUnlocked.add(id);
        }

        public Intent getAchievementsIntent(GoogleApiClient client) {
            return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS")
                    .putExtra("unlocked", mUnlocked.toArray(new String[0]));
        }
    }
}
