/* Stand-in for Play Core review's obfuscated internals (the review client) (not the real library). */
package review;

import android.content.Context;
import playlog.PlayLogger;
import reviewservice.ReviewService;

public class ReviewClient {
    public static final PlayLogger logger = new PlayLogger("ReviewService");

    public final String packageName;
    /** The Play Store review service; none is bound where the Play Store is absent. */
    public final ReviewService service;

    public ReviewClient(Context context) {
        this.packageName = context.getPackageName();
        this.service = null;
    }
}
