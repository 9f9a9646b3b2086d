/*
 * Stand-in for the consent platform's consent information (see ConsentPlatform).
 */
package consent;

import android.app.Activity;

public class ConsentInfo {

    public interface OnUpdatedListener {
        void onUpdated();
    }

    public int getStatus() {
        return ConsentPlatform.status;
    }

    public boolean isFormAvailable() {
        return true;
    }

    /**
     * In this stub, updated is called at once, failed is never called and options are ignored; the
     * platform it imitates answers only after fetching the consent state, and can fail.
     */
    public void requestUpdate(Activity activity, RequestOptions options, OnUpdatedListener updated,
            ConsentError.Listener failed) {
        updated.onUpdated();
    }
}
