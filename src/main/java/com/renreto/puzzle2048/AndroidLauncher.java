/*
 * Hosts the libGDX puzzle game in an Android activity and implements the game's callback
 * interface, so game code can reach ads, billing, leaderboards, analytics and settings. onCreate
 * sets everything up in a fixed order: the game view, the interstitial, a 50dp banner laid over
 * the content frame, the billing manager (whose listener turns a "noads" purchase into a hidden
 * banner), a RegistrationIntentService start when Play services are present, and sign-in. Most
 * callback methods check isMainThread and, when called from another thread, re-post themselves
 * through runOnUiThread so ad, billing and Play Games calls run on the UI thread. bannerAd and
 * interstitialAd are assigned once in onCreate and read by the ad methods afterwards.
 */
package com.renreto.puzzle2048;

import android.content.Intent;
import android.content.IntentSender;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.tasks.OnFailureListener;
import com.google.android.play.core.tasks.Task;
import com.renreto.puzzle2048.fcm.RegistrationIntentService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.Analytics;
import unnamed.BillingManager;
import unnamed.GameCallbacks;
import unnamed.Globals;
import unnamed.PurchaseInfo;
import unnamed.PuzzleGame;
import unnamed.SettingsManager;
import unnamed.SignInHelper;

public class AndroidLauncher extends AndroidApplication implements GameCallbacks, SignInHelper.Listener {

    // Google Play billing public key
    public String billingPublicKey = "YOUR_BILLING_PUBLIC_KEY";
    public BillingManager billingClient;
    public InterstitialAd interstitialAd;
    public AdView bannerAd;
    /**
     * Set to true by the billing listener's onBillingReady through setBillingReady.
     */
    public boolean billingReady;
    /**
     * Created at the end of onCreate; onActivityResult, onResume and onStop forward to it, so it
     * must exist before those lifecycle calls.
     */
    public SignInHelper signInHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
        // Requests six multisample antialiasing samples for the GL surface.
        config.numSamples = 6;
        // initialize installs the game view as the activity content, so it must run before the
        // banner layout is added to android.R.id.content; only then does the banner sit above the
        // game.
        initialize(new PuzzleGame(this), config);

        MobileAds.initialize(this, getString(R.string.admob_app_id));

        //initialize interstitial ad
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.admob_interstitial_id));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Starts a new load after each close, so a later showInterstitial can find an ad
                // ready.
                reloadInterstitial(AndroidLauncher.this);
            }
        });
        loadInterstitialAd();

        RelativeLayout layout = new RelativeLayout(this);

        bannerAd = new AdView(this);
        bannerAd.setAdUnitId(getString(R.string.admob_banner_id));
        bannerAd.setAdSize(AdSize.BANNER);
        bannerAd.loadAd(newAdRequest());

        FrameLayout frameLayout = getWindow().getDecorView().findViewById(android.R.id.content);
        // Converts 50dp to pixels to match the 50dp height of AdSize.BANNER; at a density of 3.0
        // this gives 150 px.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50.0f, getResources().getDisplayMetrics()));
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        layout.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        frameLayout.addView(layout, params);
        layout.addView(bannerAd);
        // The banner starts hidden and appears only when the game calls showBanner, which refuses
        // once no-ads is owned.
        hideBanner();

        billingClient = new BillingManager(this, billingPublicKey, new BillingManager.Listener() {
            @Override
            public void onPurchaseFinished(PurchaseInfo purchase, int response) {
                // Only a response of 0 is acted on; any other code leaves the game state
                // unchanged.
                if (response == 0) {
                    PuzzleGame game = (PuzzleGame) Globals.app.getGame();

                    boolean isNoAdsProduct = false;
                    if (purchase != null) {
                        isNoAdsProduct = purchase.getSku().equals("noads");
                    }

                    // A null purchase leaves isNoAdsProduct false; the isNoAds check keeps a
                    // repeated purchase callback from setting the flag and hiding the banner
                    // again.
                    if (isNoAdsProduct && !game.isNoAds()) {
                        game.setNoAds(true);
                        hideBanner();
                    }
                }
            }

            @Override
            public void onPurchaseUpdated(PurchaseInfo p, int response) {
                // Updates are handled exactly like finished purchases.
                onPurchaseFinished(p, response);
            }

            @Override
            public void onPurchasesQueried(List<PurchaseInfo> purchases) {
                if (purchases != null) {
                    // A "noads" purchase is acknowledged only if not yet acknowledged, and an
                    // already acknowledged one is left alone; every other SKU is passed to
                    // consume.
                    for (PurchaseInfo p : purchases) {
                        if("noads".equals(p.getSku()) && !p.isAcknowledged()) {
                            billingClient.acknowledge(p);
                        } else if(!"noads".equals(p.getSku())){
                            billingClient.consume(p);
                        }
                    }
                }
            }

            @Override
            public void onBillingReady() {
                setBillingReady(AndroidLauncher.this, true);
            }
        });

        SettingsManager.getInstance(this);

		// isPlayServicesAvailable may itself show an error dialog or finish the activity; in that
		// case the else branch also asks Play services to become available.
		if (isPlayServicesAvailable()) {
			Intent intent = new Intent(this, RegistrationIntentService.class);
			startService(intent);
		} else {
			GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
			apiAvailability.makeGooglePlayServicesAvailable(this);
		}

        signInHelper = new SignInHelper(this, this);

        applyStatusBarPadding();
	}

    @Override
    public void onBackPressed() {
        // The game's back handler exits, after the exit ad.
        Globals.backHandler.handleBack(true);
	}

	public final void applyStatusBarPadding()
    {
        // Runs only on API 26 and 27; every other version returns at once with no margin change.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O && Build.VERSION.SDK_INT != Build.VERSION_CODES.O_MR1) {
            return;
        }
        int statusBarHeight = 0;
        // getIdentifier returns 0 when the dimen is missing, which leaves the height at 0 and
        // skips the margin.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }

        // Applies the margin only for bars taller than 24dp; at 420 dpi, dpToPx(24) is 63, so an
        // 80 px bar is applied and a 63 px bar is not.
        if (statusBarHeight > dpToPx(24)) {
            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                // The whole content view is shifted down by the bar height in portrait, and right
                // by it in landscape.
                p.setMargins(0, statusBarHeight, 0, 0);
            } else {
                p.setMargins(statusBarHeight, 0, 0, 0);
            }
            getWindow().getDecorView().findViewById(android.R.id.content).setLayoutParams(p);
        }
    }

    /**
     * Scales by the system densityDpi over the 160 dpi baseline, rounding to the nearest pixel; at
     * 480 dpi, 24dp gives 72 px.
     */
    public static int dpToPx(float dp) {
        return Math.round(dp * ((float)Resources.getSystem().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT));
    }

    public final boolean isPlayServicesAvailable() {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (apiAvailability.isUserResolvableError(resultCode)) {
                // Shows a resolution dialog for user-fixable errors; otherwise the activity is
                // finished, and both paths return false.
                apiAvailability.getErrorDialog(this, resultCode, 9003).show();
            } else {
                finish();
            }
            return false;
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results so sign-in and leaderboard intent outcomes reach the helper.
        signInHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();
        signInHelper.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        signInHelper.onStop();
        SettingsManager.getInstance(this).removeListener(this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (isFinishing()) {
            android.os.Process.killProcess(android.os.Process.myPid());
            System.gc();
        }
    }

    @Override
    public void onDestroy() {
        if (billingClient != null) {
            billingClient.release();
        }
        if (bannerAd != null) {
            bannerAd.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onAppResumed() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dispatchNewIntent(AndroidLauncher.this, getIntent());
            }
        });

        checkAppUpdate();
    }

    @Override
    public void onSignInSucceeded(GoogleSignInAccount account) {
        System.out.println("Sign in succeed " + account);
    }

    @Override
    public void onSignInFailed(String tag, ApiException exception) {}

    /**
     * Static wrapper used by the ad listeners to reach loadInterstitialAd.
     */
    public static void reloadInterstitial(AndroidLauncher launcher) {
        launcher.loadInterstitialAd();
    }

    /**
     * On the UI thread, asks Play for update info and, when an update is available and allowed as
     * an immediate update, starts the immediate update flow; below API 21 nothing happens. Off the
     * main thread it re-posts itself through checkAppUpdateOnUi.
     */
    public final void checkAppUpdate() {
        if (isMainThread()) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) return;

            final AppUpdateManager appUpdateManager = AppUpdateManagerFactory.create(this);
            Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();
            appUpdateInfoTask.addOnSuccessListener(new com.google.android.play.core.tasks.OnSuccessListener<AppUpdateInfo>() {
                @Override
                public void onSuccess(AppUpdateInfo appUpdateInfo) {
                    // an update is available and may be installed as an immediate update
                    if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                        try {
                            appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.IMMEDIATE, AndroidLauncher.this, 1013);
                        } catch (IntentSender.SendIntentException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            appUpdateInfoTask.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    // Failures to fetch update info are only printed; the game continues.
                    System.out.println(e.getMessage());
                }
            });
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    checkAppUpdateOnUi(AndroidLauncher.this);
                }
            });
        }
    }

    @Override
    public void logEvent(final String name, final String value) {
        if (isMainThread()) {
            // Sends one entry keyed by the event name; logEvent("level", "5") sends {"level": "5"}
            // under the event "level".
            Map<String, String> params = new HashMap<>();
            params.put(name, value);
            Analytics.logEvent(name, params);
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    logEvent(name, value);
                }
            });
        }
    }

    @Override
    public void setSoundEnabled(final boolean enabled) {
        if (isMainThread()) {
            SettingsManager.setSoundEnabled(this, enabled);
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setSoundEnabled(enabled);
                }
            });
        }
    }

    @Override
    public void setUserFlag(final String name, final boolean enabled) {
        if (isMainThread()) {
            Analytics.setUserProperty(name, enabled);
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setUserFlag(name, enabled);
                }
            });
        }
    }

    @Override
    public void submitScore(final String scoreId, final long score) {
        if (isMainThread()) {
            // When not signed in, the score is dropped without any sign-in prompt; the last
            // signed-in account is used for the leaderboards client.
            if (signInHelper.isSignedIn()) {
                GoogleSignInAccount signInAccount = GoogleSignIn.getLastSignedInAccount(this);
                LeaderboardsClient leaderboardsClient = Games.getLeaderboardsClient(this, signInAccount);
                leaderboardsClient.submitScore(scoreId, score);
            }
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    submitScore(scoreId, score);
                }
            });
        }
    }

    @Override
    public void showLeaderboards() {
        if (isMainThread()) {
            if (signInHelper.isSignedIn()) {
                Games.getLeaderboardsClient(AndroidLauncher.this, GoogleSignIn.getLastSignedInAccount(AndroidLauncher.this))
                        .getAllLeaderboardsIntent()
                        .addOnSuccessListener(new OnSuccessListener<Intent>() {
                            @Override
                            public void onSuccess(Intent intent) {
                                // Opens the leaderboard list only after the intent task succeeds;
                                // a failed task shows nothing.
                                startActivityForResult(intent, 9004);
                            }
                        });
            } else {
                // Starts sign-in instead of showing leaderboards, so the game must call again
                // after sign-in succeeds.
                signInHelper.signIn();
            }
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showLeaderboards();
                }
            });
        }
    }

    @Override
    public void showInterstitial()
    {
        // The no-ads check runs on the calling thread, before any thread switch.
        if (((PuzzleGame) Globals.app.getGame()).isNoAds()) return;

        if (isMainThread()) {
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            } else {
                // With no ad loaded, nothing is shown this time; a load is requested so a later
                // call can show one.
                loadInterstitialAd();
            }
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    } else {
                        reloadInterstitial(AndroidLauncher.this);
                    }
                }
            });
        }
    }

    @Override
    public void showBanner() {
        // Once no-ads is owned, the banner can never be made visible again.
        if (((PuzzleGame) Globals.app.getGame()).isNoAds()) return;

        if (isMainThread()) {
            bannerAd.setVisibility(View.VISIBLE);
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    bannerAd.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * Not guarded by no-ads, so the purchase listener can hide the banner.
     */
    public void hideBanner() {
        if (isMainThread()) {
            bannerAd.setVisibility(View.GONE);
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    bannerAd.setVisibility(View.GONE);
                }
            });
        }
    }

    @Override
    public void purchaseNoAds() {
        if (isMainThread()) {
            // The product id must match the "noads" SKU that the billing listener checks.
            billingClient.purchase("noads", "inapp");
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    purchaseNoAds();
                }
            });
        }
    }

    @Override
    public void showExitAd() {
        final PuzzleGame game = (PuzzleGame) Globals.app.getGame();

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (interstitialAd.isLoaded() && !game.isNoAds()) {
                    // Replaces the reload listener set in onCreate, so closing this ad calls
                    // adFinished instead of loading another interstitial.
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            Globals.app.adFinished();
                        }
                    });

                    interstitialAd.show();
                } else {
                    Globals.app.adFinished();
                }
            }
        });
    }

    public static AdRequest newAdRequest() {
        // Builds a fresh request with no targeting for each load.
        return new AdRequest.Builder().build();
    }

    public final boolean isMainThread() {
        // True only when the current thread is the main looper's thread.
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    public static boolean setBillingReady(AndroidLauncher launcher, boolean ready) {
        // Returns the value just assigned.
        return launcher.billingReady = ready;
    }

    public static InterstitialAd getInterstitialAd(AndroidLauncher launcher) {
        return launcher.interstitialAd;
    }

    public static AdView getBannerAd(AndroidLauncher launcher) {
        return launcher.bannerAd;
    }

    public static void dispatchNewIntent(AndroidLauncher launcher, Intent intent) {
        // Static wrapper that lets the Runnable in onAppResumed reach the protected onNewIntent.
        launcher.onNewIntent(intent);
    }

    public static void checkAppUpdateOnUi(AndroidLauncher launcher) {
        launcher.checkAppUpdate();
    }

    public final void loadInterstitialAd() {
        // Skips the request while an ad is already loaded or loading, so repeated calls from the
        // close listener and the show paths never stack loads.
        if (!interstitialAd.isLoaded() && !interstitialAd.isLoading()) {
            interstitialAd.loadAd(newAdRequest());
        }
    }

    public static BillingManager getBillingClient(AndroidLauncher launcher) {
        return launcher.billingClient;
    }
}
