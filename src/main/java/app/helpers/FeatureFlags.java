/*
 * Reports a single feature switch that always returns false.
 */
package app.helpers;

public abstract class FeatureFlags {
    public static boolean isEnabled() {
        return false;
    }
}
