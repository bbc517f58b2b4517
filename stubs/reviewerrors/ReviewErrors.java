/* Stand-in for Play Core review's ReviewErrorCode tables (not the real library). */
package reviewerrors;

import java.util.HashMap;
import java.util.Map;

public final class ReviewErrors {
    public static final Map<Integer, String> messages = new HashMap<>();
    public static final Map<Integer, String> names = new HashMap<>();

    private ReviewErrors() {
    }
}
