package unnamed;

import android.content.Context;

/** Stand-in (see UpdateManager). */
public class UpdateManagerFactory {
    public static UpdateManager create(Context context) {
        return new UpdateManager(context);
    }
}
