package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.net.Uri;

/** Stand-in for the store's in-app update (not rebuilt): an update is there when the store offers a newer version code. */
public class UpdateManager {
    // The version code that the store offers; 0, none.
    public static int offeredVersionCode;
    private final Context context;

    UpdateManager(Context context) {
        this.context = context;
    }

    public PlayTask<UpdateInfo> requestAppUpdateInfo() {
        try {
            int installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            return new PlayTask<>(new UpdateInfo(offeredVersionCode > installed), null);
        } catch (PackageManager.NameNotFoundException e) {
            return new PlayTask<>(null, e);
        }
    }

    public void startUpdateFlowForResult(UpdateInfo info, int updateType, Activity activity, int requestCode) throws IntentSender.SendIntentException {
        activity.startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())), requestCode);
    }
}
