/*
 * Handler for an activity result; h_2.a passes its boolean return straight back.
 */
package com.facebook.internal;

import android.content.Intent;

public interface g_2 {
    boolean a(Intent data, int resultCode);
}
