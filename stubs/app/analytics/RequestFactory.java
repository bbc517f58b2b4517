// Stand-in for the Facebook SDK's GraphRequest.newGraphPathRequest, under the renamed name the code
// uses (not the real SDK).
package app.analytics;

import com.facebook.y_2;

public final class RequestFactory {
    private RequestFactory() {
    }

    public static y_2 newRequest(Object accessToken, String graphPath, Object callback) {
        return new y_2(graphPath);
    }
}
