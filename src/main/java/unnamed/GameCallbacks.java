/*
 * The game calls these platform services through the one implementation that PuzzleGame's
 * constructor receives; resume() calls onAppResumed and handleBack calls showExitAd.
 */
package unnamed;

/** What the game asks of the platform it runs on. */
public interface GameCallbacks {
    void onAppResumed();
    void logEvent(String name, String value);
    void setSoundEnabled(boolean enabled);
    void setUserFlag(String name, boolean enabled);
    void submitScore(String scoreId, long score);
    void showLeaderboards();
    void showInterstitial();
    void showBanner();
    void purchaseNoAds();
    void showExitAd();
}
