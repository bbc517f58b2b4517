package com.eldatec.libs.billing;

import android.app.Activity;

import com.eldatec.libs.analytics.AnalyticsManager;

/**
 * What every billing manager is built with, and the receipt-verification server it checks
 * purchases against.
 */
public class BillingManagerSettings
{
    /**
     * Base URL of the receipt-verification server (a run points it at this machine). It ships
     * empty: until it is set, no purchase passes server verification.
     */
    public static String receiptVerifierAddress = "";

    /**
     * Base64 X.509 RSA key that the server's answers are signed with. It ships empty: until it is
     * set, no answer verifies.
     */
    public static String receiptVerifierKey = "";

    private final Activity activity;
    private final AnalyticsManager analytics;
    private final BillingListener listener;

    public BillingManagerSettings(Activity activity, AnalyticsManager analytics, BillingListener listener)
    {
        this.activity = activity;
        this.analytics = analytics;
        this.listener = listener;
    }

    public Activity getActivity()
    {
        return activity;
    }

    public AnalyticsManager getAnalytics()
    {
        return analytics;
    }

    public BillingListener getListener()
    {
        return listener;
    }
}
