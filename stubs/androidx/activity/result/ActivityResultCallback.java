/* Stand-in for androidx.activity.result.ActivityResultCallback (activity AAR, not the real library). */
package androidx.activity.result;

public interface ActivityResultCallback<O> {
    void onActivityResult(O result);
}
