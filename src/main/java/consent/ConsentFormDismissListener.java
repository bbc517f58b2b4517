/*
 * Adapts a consent form's dismissal callback into a Kotlin one-argument callback that receives a
 * ConsentSuccess carrying Unit, or a ConsentFailure carrying the form error as converted by
 * ConsentHelpers.toConsentError.
 */
package consent;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.FormError;

import kotlin.jvm.functions.Function1;
import kotlin.Unit;

public final class ConsentFormDismissListener implements ConsentForm.OnConsentFormDismissedListener {
    public final int mode;
    public final Function1 callback;

    public ConsentFormDismissListener(int mode, Function1 callback) {
        this.mode = mode;
        this.callback = callback;
    }

    @Override
    public final void onConsentFormDismissed(FormError formError) {
        // Both mode values run the same steps, so mode does not change the outcome; a null
        // formError is what signals success.
        switch (this.mode) {
            case 0:
                Function1 adCallback = this.callback;
                if (formError == null) {
                    adCallback.invoke(new ConsentSuccess(Unit.INSTANCE));
                    return;
                }
                adCallback.invoke(new ConsentFailure(ConsentHelpers.toConsentError(formError)));
                return;
            default:
                Function1 adCallback2 = this.callback;
                if (formError == null) {
                    adCallback2.invoke(new ConsentSuccess(Unit.INSTANCE));
                    return;
                }
                adCallback2.invoke(new ConsentFailure(ConsentHelpers.toConsentError(formError)));
                return;
        }
    }
}
