/*
 * Callback with separate paths for a JSON result (b) and an n_2 error (c).
 */
package com.facebook.internal;

import com.facebook.n_2;

import org.json.JSONObject;

public interface O_2 {
    void b(JSONObject json);
    void c(n_2 error);
}
