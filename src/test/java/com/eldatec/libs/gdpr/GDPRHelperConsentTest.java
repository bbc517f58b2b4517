/*
 * Checks how the GDPR helper starts from the native side under Robolectric. Each test sets a
 * GDPR-country locale, initializes WildConsent on a fresh activity, and lets
 * GDPRBinding.finishInit build the helper. The first test accepts the consent form after an
 * activity start and checks both the stored status and the native callback. The second checks that
 * the form appears with no activity start. Each test restores the previous default locale in
 * finally so later tests keep theirs.
 */
package com.eldatec.libs.gdpr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.eldatec.libs.jni.GDPRBinding;
import nativestandin.NativeCalls;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Locale;

/** The native side starts GDPR and hands on the activity start; the unknown consent runs the consent flow. */
@RunWith(RobolectricTestRunner.class)
public class GDPRHelperConsentTest {
    @Test
    public void unknownConsentIsAskedThroughTheConsentForm() {
        Locale previous = Locale.getDefault();
        // A German locale puts the device in a country where the form is shown.
        Locale.setDefault(Locale.GERMANY);
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            NativeCalls.load();
            // The log is cleared so the final assertion sees only calls made by this flow.
            NativeCalls.clear();
            GDPRBinding.coreActivity = activity;
            // WildConsent is static: set it up on this test's activity, as a fresh process does on first start.
            com.beltatia.consentmanagement.WildConsent.initialize(activity);
            GDPRBinding.finishInit();
            GDPRBinding.HandleOnStart(activity);
            // The first idle shows the posted form before its positive button is tapped. The
            // second idle delivers the callbacks that the tap posts.
            shadowOf(Looper.getMainLooper()).idle();
            ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(GDPRHelper.ConsentStatus.Granted, GDPRHelper.getInstance().getCurrentConsent());
            // The message prints the whole call log when the callback with argument 2 is missing.
            assertTrue(NativeCalls.calls().toString(), NativeCalls.calls().contains("GDPRBinding.onConsentCallback[2]"));
        } finally {
            Locale.setDefault(previous);
        }
    }

    @Test
    public void firstLaunchInAGdprCountryShowsTheFormOnceNativeFinishesInit() {
        Locale previous = Locale.getDefault();
        Locale.setDefault(Locale.FRANCE);
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            NativeCalls.load();
            GDPRBinding.coreActivity = activity;
            com.beltatia.consentmanagement.WildConsent.initialize(activity);
            // No activity start follows: the helper that finishInit builds asks on its own.
            GDPRBinding.finishInit();
            // idle runs the work finishInit posted, so the dialog exists before getLatestDialog is
            // read.
            shadowOf(Looper.getMainLooper()).idle();
            AlertDialog form = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            // The null check makes a missing dialog fail the assertion instead of throwing
            // NullPointerException.
            assertTrue(form != null && form.isShowing());
            assertEquals("Privacy", shadowOf(form).getTitle().toString());
        } finally {
            Locale.setDefault(previous);
        }
    }
}
