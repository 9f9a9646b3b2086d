package com.bradetro.jsontool.core;

import android.app.Application;

import app.helpers.AdConsentManager;
import app.helpers.FeatureFlags;
import app.helpers.PreferencesKt;

import timber.log.Timber;

/**
 * The application: keeps the ad consent in the preferences and plants the log tree.
 */
public class JsonToolApplication extends Application {

    public static final String KEY_AD_CONSENT = "ad_consent";

    private static JsonToolApplication instance;

    public static JsonToolApplication get() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // One tree per process, though the application may be created again in it.
        if (Timber.treeCount() == 0) {
            Timber.plant(new Timber.DebugTree());
        }
        AdConsentManager.INSTANCE.onAppCreated(this);
    }

    /**
     * Ads stay off until the consent form gives consent.
     */
    public void onConsentRequired() {
        setAdConsent(false);
    }

    public void setAdConsent(boolean consent) {
        PreferencesKt.putBooleanPref(this, KEY_AD_CONSENT, consent);
    }

    public boolean shouldSkipConsent() {
        return FeatureFlags.isEnabled();
    }

    /**
     * One parameter of an analytics event.
     */
    public static final class StringKeyValue {
        public final String key;
        public final String value;

        public StringKeyValue(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }
}
