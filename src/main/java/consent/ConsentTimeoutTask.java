/*
 * Packs many small deferred ConsentFlow actions into one Function0, picked by mode and bound to a
 * request id. Some modes only return a Boolean saying whether the id is still the current form or
 * privacy request. Others settle the form, privacy options or consent info as UNAVAILABLE with a
 * timeout or no-presenter error, or start loading the form. Modes 0 and the default check the id
 * themselves and do nothing when it is stale; the settle calls pass the id on to ConsentFlow.
 */
package consent;

import com.beltatia.consentmanagement.ConsentOutcome;
import kotlin.jvm.functions.Function0;
import kotlin.Pair;
import kotlin.Unit;

public final class ConsentTimeoutTask implements Function0<Object> {
    public final int mode;
    public final ConsentFlow controller;
    public final int attempt;

    public ConsentTimeoutTask(ConsentFlow controller, int attempt, int mode) {
        this.mode = mode;
        this.controller = controller;
        this.attempt = attempt;
    }

    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0:
                ConsentFlow consentFlow = this.controller;
                int i = this.attempt;
                // The form loads only while this id is still the active form request.
                if (consentFlow.isFormRequest(i)) {
                    consentFlow.loadForm(i);
                }
                return Unit.INSTANCE;
            case 1:
                ConsentFlow consentFlow2 = this.controller;
                consentFlow2.privacyTrace.add(consentFlow2.privacyElapsedMs(), "ConsentInfo:TimedOut");
                consentFlow2.settlePrivacyOptions(this.attempt, ConsentOutcome.UNAVAILABLE, new ProviderError(ProviderErrorCode.TIMEOUT, "requestConsentInfo did not answer in " + consentFlow2.config.providerTimeoutMs + " ms", 0, ""));
                return Unit.INSTANCE;
            case 2:
                // Modes 2, 6 and 8 return this same form-id check, and modes 5 and 10 the same
                // privacy-id check, boxed as Boolean because invoke returns Object.
                return Boolean.valueOf(this.controller.isFormRequest(this.attempt));
            case 3:
                ConsentFlow consentFlow3 = this.controller;
                consentFlow3.settleForm(this.attempt, ConsentOutcome.UNAVAILABLE, consentFlow3.noPresenterError());
                return Unit.INSTANCE;
            case 4:
                ConsentFlow consentFlow4 = this.controller;
                consentFlow4.formTrace.add(consentFlow4.formElapsedMs(), "ConsentInfo:TimedOut");
                // Unlike the other timeouts, the form-side consent-info timeout goes through
                // settleUnavailable with a "TIMED_OUT" tag rather than through settleForm.
                consentFlow4.settleUnavailable(this.attempt, "TIMED_OUT", new ProviderError(ProviderErrorCode.TIMEOUT, "requestConsentInfo did not answer in " + consentFlow4.config.providerTimeoutMs + " ms", 0, ""));
                return Unit.INSTANCE;
            case 5:
                return Boolean.valueOf(this.controller.isPrivacyRequest(this.attempt));
            case 6:
                return Boolean.valueOf(this.controller.isFormRequest(this.attempt));
            case 7:
                ConsentFlow consentFlow5 = this.controller;
                // The message embeds providerTimeoutMs, so a value of 5000 yields "loadForm did
                // not answer in 5000 ms".
                consentFlow5.settleForm(this.attempt, ConsentOutcome.UNAVAILABLE, new ProviderError(ProviderErrorCode.TIMEOUT, "loadForm did not answer in " + consentFlow5.config.providerTimeoutMs + " ms", 0, ""));
                return Unit.INSTANCE;
            case 8:
                return Boolean.valueOf(this.controller.isFormRequest(this.attempt));
            case 9:
                ConsentFlow consentFlow6 = this.controller;
                consentFlow6.settleForm(this.attempt, ConsentOutcome.UNAVAILABLE, consentFlow6.noPresenterError());
                return Unit.INSTANCE;
            case 10:
                return Boolean.valueOf(this.controller.isPrivacyRequest(this.attempt));
            case 11:
                ConsentFlow consentFlow7 = this.controller;
                consentFlow7.settlePrivacyOptions(this.attempt, ConsentOutcome.UNAVAILABLE, consentFlow7.noPresenterError());
                return Unit.INSTANCE;
            default:
                ConsentFlow consentFlow8 = this.controller;
                int attempt = this.attempt;
                // The default branch covers mode 12 and any unlisted mode; it acts only if the id
                // is current and the flow has not settled, so a run that already finished is left
                // untouched.
                if (consentFlow8.isFormRequest(attempt) && !consentFlow8.settled) {
                    ConsentLogger.log(LogLevel.WARNING, LogTag.Flow, "no show attempt before the presentation timeout, giving up", new Pair("presentation_timeout_ms", consentFlow8.config.presentationTimeoutMs));
                    consentFlow8.settleForm(attempt, ConsentOutcome.UNAVAILABLE, new ProviderError(ProviderErrorCode.TIMEOUT, "No show attempt was made within " + consentFlow8.config.presentationTimeoutMs + " ms", 0, ""));
                }
                return Unit.INSTANCE;
        }
    }
}
