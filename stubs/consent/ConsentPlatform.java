/*
 * Stand-in for the consent platform (a user-messaging SDK), which no registry here serves and which
 * is not rebuilt. It answers from status: 1 = consent not required (its answer unless a test sets
 * another), 2 = required, 3 = obtained. Its form is always available; shown, the user agrees.
 */
package consent;

import android.content.Context;

public class ConsentPlatform {

    public static int status = 1;

    public interface OnFormLoadedListener {
        void onFormLoaded(ConsentDialog form);
    }

    public static ConsentInfo getConsentInformation(Context context) {
        return new ConsentInfo();
    }

    public static void loadForm(Context context, OnFormLoadedListener loaded, ConsentError.Listener failed) {
        loaded.onFormLoaded(new ConsentDialog());
    }
}
