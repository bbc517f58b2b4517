/* Stand-in for Play Core review's obfuscated internals (the bound review service connection) (not the real library). */
package reviewservice;

import android.os.Handler;

public class ReviewService {
    private final Handler handler;

    public ReviewService(Handler handler) {
        this.handler = handler;
    }

    public Handler handler() {
        return handler;
    }
}
