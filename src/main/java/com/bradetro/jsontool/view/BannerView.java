package com.bradetro.jsontool.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import app.helpers.PreferencesKt;

import com.bradetro.jsontool.core.JsonToolApplication;

/**
 * The ad banner's place at the foot of the screen, shown only with the app's ad consent.
 */
public class BannerView extends FrameLayout {

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void refresh() {
        boolean consent = PreferencesKt.getBooleanPref(getContext(), JsonToolApplication.KEY_AD_CONSENT, false);
        setVisibility(consent ? VISIBLE : GONE);
    }
}
