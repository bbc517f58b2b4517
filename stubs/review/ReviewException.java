/* Stand-in for Play Core review's ReviewException (built from a Status) (not the real library). */
package review;

import com.google.android.gms.common.api.Status;

public class ReviewException extends Exception {
    private final Status status;

    public ReviewException(Status status) {
        super(status.getStatusMessage());
        this.status = status;
    }

    public int getErrorCode() {
        return status.getStatusCode();
    }
}
