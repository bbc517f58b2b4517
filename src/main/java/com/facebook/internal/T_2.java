/*
 * Callback receiving a result Bundle and an n_2 error together in one call.
 */
package com.facebook.internal;

import android.os.Bundle;

import com.facebook.n_2;

public interface T_2 {
    void a(Bundle result, n_2 error);
}
