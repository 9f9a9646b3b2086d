/*
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves and which is not rebuilt:
 * initializing loads nothing and reports itself done at once.
 */
package com.google.android.gms.ads;

import android.content.Context;

import ads.InitStatus;

public class MobileAds {

    public interface OnInitializationCompleteListener {
        void onInitializationComplete(InitStatus status);
    }

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        listener.onInitializationComplete(new InitStatus());
    }
}
