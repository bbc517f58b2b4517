package consent;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.FormError;

import kotlin.jvm.functions.Function1;
import kotlin.Unit;

public final class ConsentFormDismissListener implements ConsentForm.OnConsentFormDismissedListener {
    public final int mode;
    public final AdCallback callback;

    public ConsentFormDismissListener(int mode, AdCallback callback) {
        this.mode = mode;
        this.callback = callback;
    }

    @Override
    public final void onConsentFormDismissed(FormError formError) {
        // Both modes behave the same way. A null FormError means the form closed cleanly and is
        // reported as success. Any error is converted and reported as failure, exactly once per
        // dismissal.
        switch (this.mode) {
            case 0:
                AdCallback adCallback = this.callback;
                if (formError == null) {
                    adCallback.invoke(new ConsentSuccess(Unit.INSTANCE));
                    return;
                }
                adCallback.invoke(new ConsentFailure(ConsentHelpers.toConsentError(formError)));
                return;
            default:
                AdCallback adCallback2 = this.callback;
                if (formError == null) {
                    adCallback2.invoke(new ConsentSuccess(Unit.INSTANCE));
                    return;
                }
                adCallback2.invoke(new ConsentFailure(ConsentHelpers.toConsentError(formError)));
                return;
        }
    }
}
