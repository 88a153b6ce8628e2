/*
 * Turns libGDX's resume into onAppResumed on the GameCallbacks it is built with, and registers
 * itself in Globals as soon as it is constructed. The no-ads flag is stored under key noAds in the
 * puzzle2048 Preferences.
 */
package unnamed;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

/** The game's libGDX listener; the board and screens are not part of this launcher. */
public class PuzzleGame extends ApplicationAdapter {

    public final GameCallbacks callbacks;

    public PuzzleGame(GameCallbacks callbacks) {
        this.callbacks = callbacks;
        // Set here, not in create(), so the platform side can reach the game at once.
        Globals.app = this;
        Globals.backHandler = this;
    }

    /**
     * Returns this same object, so a caller holding Globals.app reaches the game itself.
     */
    public ApplicationListener getGame() {
        return this;
    }

    @Override
    public void resume() {
        callbacks.onAppResumed();
    }

    // The back key asks for the exit ad; adFinished ends the game.
    public void handleBack(boolean exit) {
        callbacks.showExitAd();
    }

    public void adFinished() {
        Gdx.app.exit();
    }

    // The no-ads entitlement is kept in Preferences, so it survives a restart.
    public boolean isNoAds() {
        // Defaults to false, so ads stay on until setNoAds(true) has been called.
        return prefs().getBoolean("noAds", false);
    }

    public void setNoAds(boolean noAds) {
        // flush writes the change out; libGDX Preferences are not guaranteed to keep an unflushed
        // value after the app stops.
        prefs().putBoolean("noAds", noAds).flush();
    }

    private Preferences prefs() {
        return Gdx.app.getPreferences("puzzle2048");
    }
}
