/* Stand-in for Play Core review's obfuscated internals (the review request) (not the real library). */
package review;

import com.google.android.gms.tasks.TaskCompletionSource;

public class ReviewRequest {
    public final ReviewClient client;
    public final TaskCompletionSource<Object> source;
    public final TaskCompletionSource<Object> result;

    public ReviewRequest(ReviewClient client, TaskCompletionSource<Object> source, TaskCompletionSource<Object> result) {
        this.client = client;
        this.source = source;
        this.result = result;
    }
}
