/* Stand-in for androidx.activity.result.IntentSenderRequest (activity AAR, not the real library). */
package androidx.activity.result;

import android.content.Intent;
import android.content.IntentSender;

public final class IntentSenderRequest {
    private final IntentSender intentSender;
    private final Intent fillInIntent;

    IntentSenderRequest(IntentSender intentSender, Intent fillInIntent) {
        this.intentSender = intentSender;
        this.fillInIntent = fillInIntent;
    }

    public IntentSender getIntentSender() {
        return intentSender;
    }

    public Intent getFillInIntent() {
        return fillInIntent;
    }

    public static final class Builder {
        private final IntentSender intentSender;
        /**
         * No setter exists here, so fillInIntent stays null; the real Builder has setFillInIntent.
         */
        private Intent fillInIntent;

        public Builder(IntentSender intentSender) {
            this.intentSender = intentSender;
        }

        public IntentSenderRequest build() {
            return new IntentSenderRequest(intentSender, fillInIntent);
        }
    }
}
