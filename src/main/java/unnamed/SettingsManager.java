/*
 * Keeps one lazily created instance and writes the sound setting as key sound in the private
 * settings SharedPreferences.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/** The app's settings, kept in SharedPreferences. */
public class SettingsManager {

    private static SettingsManager instance;
    private final List<Object> listeners = new ArrayList<>();

    /**
     * synchronized so two threads can't both see null and each create an instance.
     */
    public static synchronized SettingsManager getInstance(Context context) {
        if (instance == null) {
            instance = new SettingsManager();
        }
        return instance;
    }

    public static void setSoundEnabled(Context context, boolean enabled) {
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a read right after sees the new value.
        context.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putBoolean("sound", enabled).apply();
    }

    public void removeListener(Object listener) {
        listeners.remove(listener);
    }
}
