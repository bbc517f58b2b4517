/* Stand-in for Play Age Signals' client (AgeSignalsManager, renamed in the tree as
   signals.SignalsClient; not the real library). It has a service connector only when the Play Store
   package is installed; the request goes to the Play Store's age-signals provider
   (content://com.android.vending.agesignals, method "checkAgeSignals") and its Bundle is the answer. */
package signals;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import logging.PlayLogger;
import request.SignalsRequest;
import service.ServiceConnector;

public final class SignalsClient {
    public static final PlayLogger logger = new PlayLogger("AgeSignalsService");
    private static final Uri PROVIDER = Uri.parse("content://com.android.vending.agesignals");

    public final ServiceConnector connector;
    private final Context context;

    public SignalsClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        ServiceConnector found = null;
        try {
            this.context.getPackageManager().getPackageInfo("com.android.vending", 0);
            found = new ServiceConnector(this.context);
        } catch (PackageManager.NameNotFoundException e) {
            // No Play Store: no connector.
        }
        this.connector = found;
    }

    /** Asks the Play Store for the signals; throws SignalsException when it does not answer. */
    public SignalsResult check(SignalsRequest request) throws SignalsException {
        Bundle answer;
        try {
            answer = context.getContentResolver().call(PROVIDER, "checkAgeSignals", null, null);
        } catch (RuntimeException e) {
            throw new SignalsException(-5);
        }
        if (answer == null) {
            throw new SignalsException(-5);
        }
        if (answer.containsKey("errorCode")) {
            throw new SignalsException(answer.getInt("errorCode"));
        }
        return new SignalsResult(answer);
    }
}
