/*
 * Stand-in for the consent platform's error (see ConsentPlatform), which never fails.
 */
package consent;

public class ConsentError {

    public interface Listener {
        void onConsentError(ConsentError error);
    }

    private final int code;
    private final String message;

    public ConsentError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
