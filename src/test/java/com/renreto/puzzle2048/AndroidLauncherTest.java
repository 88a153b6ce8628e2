/*
 * Robolectric tests that drive AndroidLauncher through its lifecycle and its GameCallbacks, with
 * the stubs standing in for ads, sign-in, leaderboards, billing and analytics. Work posted to the
 * main looper runs only when idle() is called, so many tests assert a state before and after
 * idle() to show that a call made off the main thread was handed over to it. Results are read back
 * from ShadowLog entries, SharedPreferences, the static Analytics maps and the activities the
 * launcher starts.
 */
package com.renreto.puzzle2048;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.common.api.ApiException;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;
import com.renreto.puzzle2048.fcm.RegistrationIntentService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.Collections;

import unnamed.Analytics;
import unnamed.BillingManager;
import unnamed.Globals;
import unnamed.PuzzleGame;

@RunWith(RobolectricTestRunner.class)
public class AndroidLauncherTest {

    /** Records what the launcher hands to its own hooks. */
    public static class Probe extends AndroidLauncher {
        /**
         * The update test expects the launcher to hand its own getIntent() to onNewIntent, which
         * is recorded here.
         */
        Intent newIntent;
        ApiException signInFailure;

        @Override
        protected void onNewIntent(Intent intent) {
            newIntent = intent;
        }

        /**
         * This override replaces the launcher's own handling, so a failed sign-in only records its
         * exception.
         */
        @Override
        public void onSignInFailed(String tag, ApiException exception) {
            signInFailure = exception;
        }
    }

    private static <T extends AndroidLauncher> ActivityController<T> launch(Class<T> type) {
        // setup() runs create, start and resume and makes the activity visible; idle() then runs
        // what they posted, such as the billing stub's purchase query and the first ad load.
        ActivityController<T> c = Robolectric.buildActivity(type).setup();
        idle();
        return c;
    }

    private static AndroidLauncher start() {
        return launch(AndroidLauncher.class).get();
    }

    private static void idle() {
        // Runs every task queued on the main looper, including tasks posted by those tasks while
        // it runs.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void offThread(Runnable r) throws InterruptedException {
        Thread t = new Thread(r);
        t.start();
        // Joining means the call has returned before the next assertion, while anything it posted
        // still waits for idle().
        t.join();
    }

    private static int logs(String tag, String start) {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            // The stubs log with Log.d, which ShadowLog records; for example, "show" counts each
            // ad the InterstitialAd stub shows.
            if (item.msg.startsWith(start)) n++;
        }
        return n;
    }

    private static PuzzleGame game() {
        // Globals.app is set by every PuzzleGame constructor, so after a second launch this is the
        // newer launcher's game.
        return (PuzzleGame) Globals.app.getGame();
    }

    // Answers the sign-in screen with an account, or cancels it.
    private static void signIn(AndroidLauncher launcher, boolean account) {
        // While signed out, the test expects showLeaderboards to open the sign-in screen first.
        launcher.showLeaderboards();
        Intent screen = shadowOf(launcher).getNextStartedActivityForResult().intent;
        // The GoogleSignIn stub reads the account name extra; null data makes it throw
        // ApiException, which stands for a cancel.
        shadowOf(launcher).receiveResult(screen, account ? Activity.RESULT_OK : Activity.RESULT_CANCELED,
                account ? new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "ann@example.com") : null);
    }

    // Opens the leaderboards and returns the scores that they show.
    private static Bundle leaderboards(AndroidLauncher launcher) {
        launcher.showLeaderboards();
        ShadowActivity.IntentForResult shown = shadowOf(launcher).getNextStartedActivityForResult();
        // This request code tells the leaderboards screen apart from the sign-in screen, which
        // SignInHelper starts with RC_SIGN_IN.
        assertEquals(9004, shown.requestCode);
        return shown.intent.getExtras();
    }

    @Test
    public void startsRunsJobsAndReleasesBillingOnDestroy() {
        ActivityController<AndroidLauncher> c = launch(AndroidLauncher.class);
        AndroidLauncher launcher = c.get();
        assertTrue(RuntimeEnvironment.getApplication() instanceof GameApp);
        // The Analytics stub keeps the key given to Builder.start, so this shows that the session
        // was started with the string resource.
        assertEquals(launcher.getString(R.string.flurry_id), Analytics.sessionApiKey);
        assertSame(launcher, game().callbacks);
        // The banner's grandparent is the activity's content frame, so the banner sits inside one
        // wrapping layout there.
        assertEquals(android.R.id.content, ((View) launcher.bannerAd.getParent().getParent()).getId());
        assertEquals(View.GONE, launcher.bannerAd.getVisibility());
        launcher.showBanner();
        launcher.showInterstitial();
        launcher.purchaseNoAds();
        idle();
        c.pause().stop().destroy();
        // Exactly one release entry means destroy releases billing once and no earlier step
        // releases it.
        assertEquals(1, logs("BillingManager", "release"));
    }

    @Test
    public void soundSettingIsStoredFromEitherThread() throws Exception {
        // Reads the same settings file that SettingsManager.setSoundEnabled writes.
        SharedPreferences settings = start().getSharedPreferences("settings", 0);
        game().callbacks.setSoundEnabled(false);
        // Each default is the opposite of the expected value, so a missing key fails the assertion
        // as well.
        assertFalse(settings.getBoolean("sound", true));
        offThread(new Runnable() {
            @Override
            public void run() {
                game().callbacks.setSoundEnabled(true);
            }
        });
        // Still false, because the background call was posted to the main thread and has not run
        // yet.
        assertFalse(settings.getBoolean("sound", true));
        idle();
        assertTrue(settings.getBoolean("sound", false));
    }

    @Test
    public void backKeyShowsTheExitAdThenFinishes() {
        AndroidLauncher launcher = start();
        launcher.onBackPressed();
        // The exit ad and the finish both happen in posted work, so the activity is not finishing
        // yet.
        assertFalse(launcher.isFinishing());
        idle();
        // The ad loaded during launch is shown; the stub then closes it by a post, and the test
        // expects that close to end the activity.
        assertEquals(1, logs("InterstitialAd", "show"));
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void exitAdWithNoAdsFinishesAtOnce() {
        AndroidLauncher launcher = start();
        game().setNoAds(true);
        launcher.showExitAd();
        idle();
        // No ad is shown when noAds is set, yet the activity still finishes.
        assertEquals(0, logs("InterstitialAd", "show"));
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void noAdsSurvivesARestartAndStopsAds() {
        // The first launch's game writes the flag, and start() then builds a second launcher whose
        // game reads it back from Preferences.
        launch(AndroidLauncher.class);
        game().setNoAds(true);
        AndroidLauncher launcher = start();
        assertTrue(game().isNoAds());
        launcher.showBanner();
        launcher.showInterstitial();
        idle();
        assertEquals(View.GONE, launcher.bannerAd.getVisibility());
        assertEquals(0, logs("InterstitialAd", "show"));
    }

    @Test
    public void interstitialShowsReloadsOrStartsALoad() throws Exception {
        final AndroidLauncher launcher = start();
        // The first ad loaded during start(), so on the main thread it is shown at once.
        launcher.showInterstitial();
        assertEquals(1, logs("InterstitialAd", "show"));
        // Runs the stub's posted close, the load that the close triggers, and that load's
        // completion.
        idle();
        // Closed, so the next one was loaded.
        assertEquals(2, logs("InterstitialAd", "loadAd"));
        // The first call shows the reloaded ad; the second finds nothing loaded and is expected to
        // start a load instead, so isLoading is true and the show count stays at 2.
        launcher.showInterstitial();
        launcher.showInterstitial();
        assertEquals(2, logs("InterstitialAd", "show"));
        assertTrue(launcher.interstitialAd.isLoading());
        idle();
        offThread(new Runnable() {
            @Override
            public void run() {
                launcher.showInterstitial();
            }
        });
        // The off-thread call waits for idle(), after which the ad loaded in the meantime is
        // shown, making 3.
        assertEquals(2, logs("InterstitialAd", "show"));
        idle();
        assertEquals(3, logs("InterstitialAd", "show"));
    }

    @Test
    public void bannerShowsAndHidesFromEitherThread() throws Exception {
        final AndroidLauncher launcher = start();
        launcher.showBanner();
        // On the main thread, show and hide take effect at once.
        assertEquals(View.VISIBLE, launcher.bannerAd.getVisibility());
        launcher.hideBanner();
        assertEquals(View.GONE, launcher.bannerAd.getVisibility());
        offThread(new Runnable() {
            @Override
            public void run() {
                launcher.showBanner();
            }
        });
        // Still GONE until idle() runs the posted showBanner.
        assertEquals(View.GONE, launcher.bannerAd.getVisibility());
        idle();
        assertEquals(View.VISIBLE, launcher.bannerAd.getVisibility());
        offThread(new Runnable() {
            @Override
            public void run() {
                launcher.hideBanner();
            }
        });
        idle();
        assertEquals(View.GONE, launcher.bannerAd.getVisibility());
    }

    @Test
    public void playServicesPresentStartsPushRegistration() {
        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        // The GoogleApiAvailability stub only checks that a package with this name is installed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(gms);
        launch(AndroidLauncher.class);
        // Robolectric records a started service but does not run it.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(RegistrationIntentService.class.getName(), started.getComponent().getClassName());
        // Calls onHandleIntent directly; the stubbed Task calls its listener at once, so the token
        // line is already logged.
        Robolectric.buildService(RegistrationIntentService.class, started).create().get().onHandleIntent(started);
        assertEquals(1, logs("RegIntentService", "FCM registration token: "));
    }

    @Test
    public void playServicesMissingShowsTheErrorAndOpensTheStore() {
        AndroidLauncher launcher = start();
        // Without that package the stub reports SERVICE_MISSING, which it treats as resolvable by
        // the user.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("market://details?id=com.google.android.gms", shadowOf(launcher).getNextStartedActivity().getDataString());
        // Push registration is not started while Play services are missing.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    @Test
    public void signInFromLeaderboardsAndSilentlyAfterRestart() {
        Probe launcher = launch(Probe.class).get();
        signIn(launcher, false);
        // The cancel reached the listener as an ApiException.
        assertNotNull(launcher.signInFailure);
        assertFalse(launcher.signInHelper.isSignedIn());
        signIn(launcher, true);
        assertTrue(launcher.signInHelper.isSignedIn());
        // The GoogleSignIn stub kept the account in SharedPreferences, so a freshly started
        // launcher is signed in without going through the sign-in screen.
        assertTrue(start().signInHelper.isSignedIn());
    }

    @Test
    public void submitScoreKeepsTheBestAndLeaderboardsShowIt() throws Exception {
        final AndroidLauncher launcher = start();
        // The test expects a score sent before sign-in to be dropped.
        launcher.submitScore("early", 10);
        signIn(launcher, true);
        launcher.submitScore("best", 300);
        // LeaderboardsClient keeps the larger score, so 300 followed by 200 leaves 300.
        launcher.submitScore("best", 200);
        offThread(new Runnable() {
            @Override
            public void run() {
                launcher.submitScore("tiles", 64);
            }
        });
        // The off-thread score is still waiting on the main looper.
        assertFalse(leaderboards(launcher).containsKey("tiles"));
        idle();
        Bundle scores = leaderboards(launcher);
        assertEquals(300, scores.getLong("best"));
        assertEquals(64, scores.getLong("tiles"));
        assertFalse(scores.containsKey("early"));
    }

    @Test
    public void buyingNoAdsHidesTheBannerAndTheNextStartSettlesPurchases() throws Exception {
        AndroidLauncher launcher = start();
        launcher.purchaseNoAds();
        // The billing stub starts unpaid and answers with a null purchase and response 1, so the
        // flag stays off.
        assertFalse(game().isNoAds());
        Field paid = BillingManager.class.getDeclaredField("paid");
        paid.setAccessible(true);
        // paid is a private static, so it is set by reflection; the finally block resets it so
        // that later tests see an unpaid store even if an assertion fails.
        paid.set(null, true);
        try {
            launcher.showBanner();
            launcher.purchaseNoAds();
            // Now the stub stores noads as owned but not yet acknowledged and answers with
            // response 0, so the flag is set and the banner hidden.
            assertTrue(game().isNoAds());
            assertEquals(View.GONE, launcher.bannerAd.getVisibility());
            // A repeated callback does not hide the banner again.
            launcher.bannerAd.setVisibility(View.VISIBLE);
            launcher.purchaseNoAds();
            assertEquals(View.VISIBLE, launcher.bannerAd.getVisibility());
            // Buys a second product through the stub, which stores it unacknowledged like noads.
            launcher.billingClient.purchase("coins", "inapp");
            // Each launch's idle() runs the stub's purchase query. The first sees noads and coins
            // both false, so noads is acknowledged (set true) and coins consumed (removed). The
            // second sees noads true and no coins, so each log entry appears only once.
            launch(AndroidLauncher.class);
            launch(AndroidLauncher.class);
            assertEquals(1, logs("BillingManager", "acknowledge noads"));
            assertEquals(1, logs("BillingManager", "consume coins"));
        } finally {
            paid.set(null, false);
        }
    }

    @Test
    public void analyticsRecordsFromEitherThread() throws Exception {
        final AndroidLauncher launcher = start();
        launcher.logEvent("level", "5");
        launcher.setUserFlag("pro", true);
        // The launcher is expected to pass the value as a one-entry map keyed by the event name.
        assertEquals(Collections.singletonMap("level", "5"), Analytics.events.get("level"));
        assertEquals(true, Analytics.userProperties.get("pro"));
        offThread(new Runnable() {
            @Override
            public void run() {
                launcher.logEvent("score", "2048");
                launcher.setUserFlag("pro", false);
            }
        });
        // The off-thread event is not recorded until idle() runs it.
        assertNull(Analytics.events.get("score"));
        idle();
        assertEquals(Collections.singletonMap("score", "2048"), Analytics.events.get("score"));
        assertEquals(false, Analytics.userProperties.get("pro"));
    }

    /** Hands the launcher Play Core's own fake store. */
    @Implements(AppUpdateManagerFactory.class)
    public static class ShadowAppUpdateManagerFactory {
        /**
         * Whatever this holds is returned by the shadowed create; it stays null until the test
         * assigns it.
         */
        static FakeAppUpdateManager store;

        @Implementation
        protected static AppUpdateManager create(Context context) {
            return store;
        }
    }

    @Test
    @Config(shadows = ShadowAppUpdateManagerFactory.class)
    public void appUpdateStartsOnlyWhenAnUpdateIsAvailable() {
        Probe launcher = launch(Probe.class).get();
        FakeAppUpdateManager store = ShadowAppUpdateManagerFactory.store = new FakeAppUpdateManager(launcher);
        launcher.onAppResumed();
        idle();
        assertSame(launcher.getIntent(), launcher.newIntent);
        assertFalse(store.isImmediateFlowVisible());
        // The fake now reports an update with version code 2, so the next check is expected to
        // start the immediate flow.
        store.setUpdateAvailable(2);
        launcher.onAppResumed();
        idle();
        assertTrue(store.isImmediateFlowVisible());
    }
}
