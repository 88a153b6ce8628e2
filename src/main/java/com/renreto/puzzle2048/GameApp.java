/*
 * Starts Analytics with the flurry_id resource when the process is created; MultiDex is installed
 * earlier, in attachBaseContext, so classes in secondary dex files load before that.
 */
package com.renreto.puzzle2048;

import android.app.Application;
import android.content.Context;

import androidx.multidex.MultiDex;

import unnamed.Analytics;

public class GameApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        new Analytics.Builder().start(this, getString(R.string.flurry_id));
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }
}
