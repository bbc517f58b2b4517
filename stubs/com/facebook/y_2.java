// Stand-in for the Facebook SDK's GraphRequest, R8-renamed to y_2 (not the real SDK): a Graph API
// path with its parameters d; c() executes it, and without a reachable Graph API the response
// holds no JSON object.
package com.facebook;

import android.os.Bundle;

public final class y_2 {
    public static final String j = "GraphRequest";

    public final String graphPath;
    public Bundle d;

    public y_2(String graphPath) {
        this.graphPath = graphPath;
    }

    public GraphResponse c() {
        return new GraphResponse(null);
    }
}
