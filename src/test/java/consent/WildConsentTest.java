/*
 * Robolectric tests of the consent flow through WildConsent. Each test initializes it on a fresh
 * activity with EEA debug geography, starts a flow whose callback collects each ConsentFlowResult,
 * and idles the main looper so the form dialog appears and answers take effect. Telemetry events
 * are captured as "name params" strings. The tests cover granting through the form, denying from
 * privacy options, rejecting a second concurrent flow, abandoning on reset, and timing out when no
 * host activity remains.
 */
package consent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.beltatia.consentmanagement.ConsentOutcome;
import com.beltatia.consentmanagement.WildConsent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;

/** The consent flow through WildConsent with the stand-in UMP (EEA by debug geography). */
@RunWith(RobolectricTestRunner.class)
public class WildConsentTest {
    private final List<String> events = new ArrayList<>();
    private final List<ConsentFlowResult> results = new ArrayList<>();

    private Activity start(long presentationTimeoutMs) {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        // Only the presentation timeout varies between tests; the last test shortens it to 1 s.
        ConsentConfig config = new ConsentConfig(false, 1_000L, presentationTimeoutMs, 500L,
                EnumSet.of(ProviderErrorCode.NETWORK), 0, new DebugSettings(DebugGeography.EEA, null));
        // Records each telemetry event as its name, a space, then the parameter map's text.
        WildConsent.initialize(controller.get(), config, (String name, Map<String, String> params) -> events.add(name + " " + params));
        return controller.get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void answerForm(int button) {
        // The latest dialog is taken as the consent form; after the click, idling lets the result
        // and telemetry callbacks run.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(button).performClick();
        idle();
    }

    @Test
    public void consentFormGrantReportsResultAndTelemetry() {
        start(30_000L);
        WildConsent.requestConsent(results::add);
        idle();
        answerForm(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, results.size());
        assertEquals(ConsentOutcome.GRANTED, results.get(0).outcome);
        // The trace lists the flow's steps in the order they ran, ending in Settled.
        assertEquals("RequestConsentInfo;ConsentInfo:Required;FormLoad;FormShow;Settled", results.get(0).trace);
        assertTrue(events.get(0), events.get(0).startsWith("PlayerConsent:CmpFlowStarted {flowType=Consent}"));
        String settled = events.get(1);
        assertTrue(settled, settled.startsWith("PlayerConsent:CmpFlowSettled {flowType=Consent, outcome=Granted"));
        assertTrue(settled, settled.contains("gdprApplies=True") && settled.contains("consentStatus=Required"));
        // Exactly two events: the flow start and its settlement.
        assertEquals(2, events.size());
    }

    @Test
    public void privacyOptionsOpenAndReportDenied() {
        start(30_000L);
        WildConsent.showPrivacyOptions(results::add);
        idle();
        answerForm(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(ConsentOutcome.DENIED, results.get(0).outcome);
        assertTrue(events.get(1), events.get(1).startsWith("PlayerConsent:CmpFlowSettled {flowType=PrivacyOptions, outcome=Denied"));
    }

    @Test
    public void secondStartIsRejectedAndResetAbandonsTheFlow() {
        start(30_000L);
        List<ConsentFlowResult> second = new ArrayList<>();
        WildConsent.requestConsent(results::add);
        idle();
        // A request made while the first flow is unsettled fails at once with ALREADY_IN_PROGRESS,
        // and the first flow's callback stays uncalled.
        WildConsent.requestConsent(second::add);
        idle();
        assertEquals(ConsentOutcome.ERROR, second.get(0).outcome);
        assertEquals(FlowErrorCode.ALREADY_IN_PROGRESS, ((FlowError) second.get(0).error).getCode());
        assertTrue(results.isEmpty());
        // reset settles the pending first flow as UNAVAILABLE with FLOW_ABANDONED.
        WildConsent.reset();
        idle();
        assertEquals(ConsentOutcome.UNAVAILABLE, results.get(0).outcome);
        assertEquals(FlowErrorCode.FLOW_ABANDONED, ((FlowError) results.get(0).error).getCode());
    }

    @Test
    public void noHostWithinThePresentationTimeoutSettlesUnavailable() {
        Activity activity = start(1_000L);
        // With the activity finished there is no host for the form; idling exactly the 1 s
        // presentation timeout lets the timer fire and settle with TIMEOUT.
        activity.finish();
        WildConsent.requestConsent(results::add);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1_000));
        assertEquals(ConsentOutcome.UNAVAILABLE, results.get(0).outcome);
        assertEquals(ProviderErrorCode.TIMEOUT, ((ProviderError) results.get(0).error).getCode());
    }
}
