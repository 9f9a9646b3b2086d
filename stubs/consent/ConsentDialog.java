/*
 * Stand-in for the consent platform's form (see ConsentPlatform): shown, the user agrees at once.
 */
package consent;

import android.app.Activity;

public class ConsentDialog {

    public void show(Activity activity, ConsentError.Listener dismissed) {
        ConsentPlatform.status = 3;
        dismissed.onConsentError(null);
    }
}
