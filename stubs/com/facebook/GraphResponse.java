// Stand-in for the Facebook SDK's GraphResponse (not the real SDK): b is the response's JSON object.
package com.facebook;

import org.json.JSONObject;

public final class GraphResponse {
    public final JSONObject b;

    public GraphResponse(JSONObject jsonObject) {
        this.b = jsonObject;
    }
}
