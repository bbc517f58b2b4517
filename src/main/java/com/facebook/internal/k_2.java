/*
 * Supplies two Bundles, one from f and one from getParameters.
 */
package com.facebook.internal;

import android.os.Bundle;

public interface k_2 {
    Bundle f();
    Bundle getParameters();
}
