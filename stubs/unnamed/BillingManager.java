package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Stand-in for the store's billing (not rebuilt): it answers unpaid; owned purchases are kept in SharedPreferences. */
public class BillingManager {

    public interface Listener {
        void onPurchaseFinished(PurchaseInfo purchase, int response);
        void onPurchaseUpdated(PurchaseInfo purchase, int response);
        void onPurchasesQueried(List<PurchaseInfo> purchases);
        void onBillingReady();
    }

    private static final String TAG = "BillingManager";
    private static boolean paid;
    private final SharedPreferences owned;
    private final Listener listener;

    public BillingManager(Activity activity, String publicKey, final Listener listener) {
        this.listener = listener;
        owned = activity.getSharedPreferences("billing", Context.MODE_PRIVATE);
        // Connects, then reports what the player owns.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onBillingReady();
                List<PurchaseInfo> purchases = new ArrayList<>();
                for (Map.Entry<String, ?> e : owned.getAll().entrySet()) {
                    purchases.add(new PurchaseInfo(e.getKey(), (Boolean) e.getValue()));
                }
                listener.onPurchasesQueried(purchases);
            }
        });
    }

    public void purchase(String sku, String type) {
        if (!paid) {
            Log.d(TAG, "purchase " + sku + ": unpaid");
            listener.onPurchaseFinished(null, 1);
            return;
        }
        owned.edit().putBoolean(sku, false).apply();
        listener.onPurchaseFinished(new PurchaseInfo(sku, false), 0);
    }

    public void acknowledge(PurchaseInfo purchase) {
        Log.d(TAG, "acknowledge " + purchase.getSku());
        owned.edit().putBoolean(purchase.getSku(), true).apply();
    }

    public void consume(PurchaseInfo purchase) {
        Log.d(TAG, "consume " + purchase.getSku());
        owned.edit().remove(purchase.getSku()).apply();
    }

    public void release() {
        Log.d(TAG, "release");
    }
}
