/*
 * Stand-in for the consent platform's debug options (see ConsentPlatform); they change nothing.
 */
package consent;

import android.content.Context;

public class DebugOptions {

    public static class Builder {
        public Builder(Context context) {
        }

        public Builder setDebugMode(int mode) {
            return this;
        }

        public DebugOptions build() {
            return new DebugOptions();
        }
    }
}
