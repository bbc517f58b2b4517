/* Stand-in for Play Core review's obfuscated internals (the task that asks the service for a ReviewInfo) (not the real library). */
package reviewservice;

import com.google.android.gms.tasks.TaskCompletionSource;
import review.ReviewRequest;

public class RequestTask implements Runnable {
    private final ReviewService service;
    private final TaskCompletionSource<Object> source;
    private final ReviewRequest request;

    public RequestTask(ReviewService service, TaskCompletionSource<Object> source, TaskCompletionSource<Object> result, ReviewRequest request) {
        this.service = service;
        this.source = source;
        this.request = request;
    }

    @Override
    public void run() {
        source.setResult(request.client.packageName);
    }
}
