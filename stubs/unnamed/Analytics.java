package unnamed;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the analytics service (not rebuilt): records and logs what it is given. */
public class Analytics {
    private static final String TAG = "Analytics";
    public static String sessionApiKey;
    public static final Map<String, Map<String, String>> events = new HashMap<>();
    public static final Map<String, Boolean> userProperties = new HashMap<>();

    public static class Builder {
        public void start(Context context, String apiKey) {
            sessionApiKey = apiKey;
            Log.d(TAG, "session started");
        }
    }

    public static void logEvent(String name, Map<String, String> params) {
        events.put(name, params);
        Log.d(TAG, "event " + name + " " + params);
    }

    public static void setUserProperty(String name, boolean value) {
        userProperties.put(name, value);
        Log.d(TAG, "user property " + name + "=" + value);
    }
}
