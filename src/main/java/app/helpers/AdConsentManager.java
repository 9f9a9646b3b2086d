/*
 * Runs the consent flow that gates ad start-up for the main activity. loadConsent asks the consent
 * platform for fresh status. onConsentStatus then either starts ads, or on status 2 loads and
 * shows the consent form. After the form closes, onConsentFormDismissed starts ads only if the
 * status reads 3. Every step re-reads the activity through a WeakReference and stops if it is
 * gone. The static initialized flag keeps MobileAds.initialize from being called again once it has
 * returned without throwing.
 */
package app.helpers;

import ads.InitStatus;
import consent.ConsentDialog;
import consent.ConsentError;
import consent.ConsentInfo;
import consent.ConsentPlatform;
import consent.DebugOptions;
import consent.RequestOptions;
import logging.AppLog;

import android.app.Activity;

import com.google.android.gms.ads.MobileAds;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.bradetro.jsontool.MainActivity;
import com.bradetro.jsontool.R;
import com.bradetro.jsontool.core.JsonToolApplication;
import com.bradetro.jsontool.view.BannerView;

import java.lang.ref.WeakReference;

public final class AdConsentManager {
    /**
     * Stays false if initialize throws, so a later initializeAds call tries again.
     */
    private static boolean initialized = false;
    public static final AdConsentManager INSTANCE = new AdConsentManager();

    private AdConsentManager() {
    }

    /**
     * Any status other than 2 starts ads if the activity is alive and not finishing. On status 2
     * the application is told that consent is required before the form check, so it is told even
     * when no form is available. In that case only an exception goes to Crashlytics and no ads are
     * started.
     */
    private static final void onConsentStatus(final ConsentInfo consentInformation, final WeakReference ref) {
        AppLog.INSTANCE.info("Consent status: " + consentInformation.getStatus());
        if (consentInformation.getStatus() != 2) {
            final Activity activity = (MainActivity) ref.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            INSTANCE.initializeAds(activity, true);
            return;
        }
        JsonToolApplication.get().onConsentRequired();
        if (consentInformation.isFormAvailable()) {
            INSTANCE.requestConsentForm(ref, consentInformation);
            return;
        }
        FirebaseCrashlytics.getInstance().recordException(new Exception("Consent form not available!"));
    }

    private static final void onConsentInfoFailed(final ConsentError updateError) {
        AppLog.INSTANCE.warn("AdMob Consent: onFailedToUpdateConsentInfo(" + updateError.getCode() + " / " + updateError.getMessage() + ")");
    }

    private final void refreshBannerAd(final Activity activity) {
        AppLog.INSTANCE.info("Will refresh AdMob ad placement if applicable.");
        ((BannerView) activity.findViewById(R.id.bannerView)).refresh();
    }

    /**
     * Every call logs the choice, stores it in the application and refreshes the banner, even when
     * MobileAds was already started. A Throwable from initialize is only reported, and the rest of
     * the method still runs.
     */
    private final void initializeAds(final Activity activity, final boolean enabled) {
        if (enabled && !AdConsentManager.initialized) {
            try {
                MobileAds.initialize(activity, initStatus -> onAdsInitialized(initStatus));
                AdConsentManager.initialized = true;
            }
            catch (final Throwable t) {
                FirebaseCrashlytics.getInstance().recordException(t);
            }
        }
        AppLog.INSTANCE.debug("AdMob Consent set to: %b", enabled);
        JsonToolApplication.get().setAdConsent(enabled);
        this.refreshBannerAd(activity);
    }

    private static final void onAdsInitialized(final InitStatus initStatus) {
        FirebaseCrashlytics.getInstance().log("MobileAds initialized!");
    }

    private final void requestConsentForm(final WeakReference ref, final ConsentInfo consentInformation) {
        final MainActivity activity = (MainActivity) ref.get();
        if (activity == null) {
            return;
        }
        ConsentPlatform.loadForm(activity, form -> onConsentFormLoaded(ref, consentInformation, form), formError -> onConsentFormError(formError));
    }

    private static final void onConsentFormLoaded(final WeakReference ref, final ConsentInfo consentInformation, final ConsentDialog form) {
        final MainActivity activity = (MainActivity) ref.get();
        if (activity == null) {
            return;
        }
        form.show(activity, formError -> onConsentFormDismissed(ref, consentInformation, formError));
    }

    private static final void onConsentFormDismissed(final WeakReference ref, final ConsentInfo consentInformation, final ConsentError formError) {
        final Activity activity = (MainActivity) ref.get();
        if (activity != null) {
            // Ads start only if the status now reads 3 and the activity is not finishing. Any
            // other status is reported to Crashlytics and no ads are started.
            if (consentInformation.getStatus() != 3) {
                FirebaseCrashlytics.getInstance().recordException(new Exception("Consent was not obtained!"));
                return;
            }
            if (!activity.isFinishing()) {
                INSTANCE.initializeAds(activity, true);
            }
        }
    }

    private static final void onConsentFormError(final ConsentError formError) {
        AppLog.INSTANCE.warn("AdMob Consent: onConsentFormError(" + formError.getCode() + " / " + formError.getMessage() + ")");
    }

    public final void loadConsent(final WeakReference ref) {
        // On this path only the banner is refreshed; MobileAds is not started here.
        if (JsonToolApplication.get().shouldSkipConsent()) {
            final MainActivity activity = (MainActivity) ref.get();
            if (activity != null) {
                AdConsentManager.INSTANCE.refreshBannerAd(activity);
            }
        } else {
            final MainActivity activity = (MainActivity) ref.get();
            if (activity != null) {
                // The debug options are built but not passed to the request.
                new DebugOptions.Builder(activity).setDebugMode(1).build();
                final RequestOptions params = new RequestOptions.Builder().setUnderAge(false).build();
                final ConsentInfo consentInformation = ConsentPlatform.getConsentInformation(activity);
                // A failed update is only logged, so this call neither starts ads nor refreshes
                // the banner.
                consentInformation.requestUpdate(activity, params, () -> onConsentStatus(consentInformation, ref), updateError -> onConsentInfoFailed(updateError));
            }
        }
    }

    public final void onAppCreated(final JsonToolApplication jsonToolApplication) {
    }
}
