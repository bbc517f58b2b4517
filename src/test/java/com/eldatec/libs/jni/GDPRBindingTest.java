/*
 * Checks GDPRBinding's consent flow for a GDPR country and a non-GDPR country. The default Locale
 * chooses the case, and GDPRBinding.coreActivity must be set before finishInit(). Consent status
 * reaches both the Java getter and native code as an ordinal.
 */
package com.eldatec.libs.jni;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.util.Locale;

import nativestandin.NativeCalls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GDPRBindingTest {

    @Test
    public void consentInGdprCountryReachesNativeAsOrdinals() {
        // GERMANY as the default locale puts the device in a GDPR country, so consent must be
        // asked.
        Locale.setDefault(Locale.GERMANY);
        NativeCalls.load();
        NativeCalls.clear();
        // finishInit() reads this static activity, so it is assigned first.
        GDPRBinding.coreActivity = Robolectric.buildActivity(Activity.class).create().get();
        GDPRBinding.finishInit();
        assertTrue(GDPRBinding.shouldAskForConsent());
        // Before any answer the status is 0, the Unknown ordinal.
        assertEquals(0, GDPRBinding.getConsentStatus());

        GDPRBinding.grantConsent();
        assertEquals(2, GDPRBinding.getConsentStatus());
        GDPRBinding.revokeConsent();
        assertEquals(3, GDPRBinding.getConsentStatus());
        // Native receives ordinals: Unknown 0, Granted 2, NotGranted 3.
        assertTrue(NativeCalls.calls().containsAll(java.util.Arrays.asList(
                "GDPRBinding.onGDPRConsentStatusUpdated[0]",
                "GDPRBinding.onShouldAskForConsentUpdated[true]",
                "GDPRBinding.onGDPRConsentStatusUpdated[2]",
                "GDPRBinding.onConsentCallback[2]",
                "GDPRBinding.onConsentCallback[3]")));
    }

    @Test
    public void outsideGdprCountriesConsentIsNotApplicable() {
        // With the US locale consent does not apply, which is ordinal 1, and native is told
        // through onConsentCallback[1].
        Locale.setDefault(Locale.US);
        NativeCalls.load();
        NativeCalls.clear();
        GDPRBinding.coreActivity = Robolectric.buildActivity(Activity.class).create().get();
        GDPRBinding.finishInit();
        assertEquals(1, GDPRBinding.getConsentStatus());
        assertTrue(NativeCalls.calls().contains("GDPRBinding.onConsentCallback[1]"));
    }
}
