/*
 * Sends a named Firebase Analytics event whose parameters are string key-value pairs.
 */
package app.helpers;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.bradetro.jsontool.core.JsonToolApplication;

/**
 * Helper for logging events to Firebase Analytics.
 */
public final class AnalyticsLogger {
    private static FirebaseAnalytics firebaseAnalytics = null;
    public static final AnalyticsLogger INSTANCE = new AnalyticsLogger();

    private AnalyticsLogger() {

    }

    /**
     * The FirebaseAnalytics instance is fetched from the application on the first call and reused
     * after that. Each pair becomes a string entry in the bundle; a repeated key keeps its last
     * value, and passing no pairs sends an empty bundle.
     */
    public final void logEvent(String name, JsonToolApplication.StringKeyValue... params) {
        if (firebaseAnalytics == null) {
            firebaseAnalytics = FirebaseAnalytics.getInstance(JsonToolApplication.get());
        }

        Bundle bundle = new Bundle();
        for (JsonToolApplication.StringKeyValue param : params) {
            bundle.putString(param.key, param.value);
        }

        firebaseAnalytics.logEvent(name, bundle);
    }
}
