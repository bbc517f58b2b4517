/*
 * Privacy-options retry step: when invoked, it re-enters showPrivacyOptions with delay + 1, but
 * only while attempt still matches the current privacy request.
 */
package consent;

import kotlin.jvm.functions.Function0;
import kotlin.Unit;

public final class ConsentRetryTask implements Function0<Object> {
    public final ConsentFlow controller;
    public final int attempt;
    public final int delay;

    public ConsentRetryTask(ConsentFlow controller, int attempt, int delay) {
        this.controller = controller;
        this.attempt = attempt;
        this.delay = delay;
    }

    @Override
    public final Object invoke() {
        ConsentFlow consentFlow = this.controller;
        int i = this.attempt;
        if (consentFlow.isPrivacyRequest(i)) {
            consentFlow.showPrivacyOptions(i, this.delay + 1);
        }
        return Unit.INSTANCE;
    }
}
