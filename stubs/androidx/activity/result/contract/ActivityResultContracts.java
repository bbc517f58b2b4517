/* Stand-in for androidx.activity.result.contract.ActivityResultContracts (activity AAR, not the real
   library): the intent-sender contract; the launcher starts the sender itself. */
package androidx.activity.result.contract;

import android.content.Context;
import android.content.Intent;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.IntentSenderRequest;

public final class ActivityResultContracts {
    private ActivityResultContracts() {
    }

    public static final class StartIntentSenderForResult extends ActivityResultContract<IntentSenderRequest, ActivityResult> {
        @Override
        public Intent createIntent(Context context, IntentSenderRequest input) {
            return input.getFillInIntent() != null ? input.getFillInIntent() : new Intent();
        }

        @Override
        public ActivityResult parseResult(int resultCode, Intent intent) {
            return new ActivityResult(resultCode, intent);
        }
    }
}
