/* Stand-in for androidx.appcompat.app.AppCompatActivity (appcompat/activity AARs, not the real
   library): an Activity whose registered activity-result launchers start their intent (or intent
   sender) for a result and hand the parsed result to their callback; a LifecycleOwner whose
   lifecycle follows the activity's callbacks. */
package androidx.appcompat.app;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.IntentSenderRequest;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import java.util.ArrayList;
import java.util.List;

public class AppCompatActivity extends Activity implements LifecycleOwner {
    /**
     * Request codes are this base plus the registration's position; the real registry chooses its
     * own codes.
     */
    private static final int FIRST_RESULT_REQUEST_CODE = 0xE000;
    private final LifecycleRegistry lifecycleRegistry = new LifecycleRegistry(this);
    private final List<Registration<?, ?>> registrations = new ArrayList<>();
    private ActionBar supportActionBar;

    public void setSupportActionBar(androidx.appcompat.widget.Toolbar toolbar) {
        supportActionBar = toolbar == null ? null : new ActionBar(toolbar, this);
    }

    @Override
    public Lifecycle getLifecycle() {
        return lifecycleRegistry;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START);
    }

    @Override
    protected void onResume() {
        super.onResume();
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
    }

    @Override
    protected void onPause() {
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
        super.onPause();
    }

    @Override
    protected void onStop() {
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
        super.onDestroy();
    }

    /**
     * Null until setSupportActionBar is called; the real activity can also supply the action bar
     * from its theme.
     */
    public ActionBar getSupportActionBar() {
        return supportActionBar;
    }

    /**
     * Always returns false and navigates nowhere; the real method goes to a declared parent
     * activity and finishes.
     */
    public boolean onSupportNavigateUp() {
        return false;
    }

    public <I, O> ActivityResultLauncher<I> registerForActivityResult(ActivityResultContract<I, O> contract, ActivityResultCallback<O> callback) {
        Registration<I, O> registration = new Registration<>(FIRST_RESULT_REQUEST_CODE + registrations.size(), contract, callback);
        registrations.add(registration);
        return registration;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        int index = requestCode - FIRST_RESULT_REQUEST_CODE;
        if (index >= 0 && index < registrations.size()) {
            registrations.get(index).dispatch(resultCode, data);
        }
    }

    private final class Registration<I, O> extends ActivityResultLauncher<I> {
        private final int requestCode;
        private final ActivityResultContract<I, O> contract;
        private final ActivityResultCallback<O> callback;

        Registration(int requestCode, ActivityResultContract<I, O> contract, ActivityResultCallback<O> callback) {
            this.requestCode = requestCode;
            this.contract = contract;
            this.callback = callback;
        }

        @Override
        public void launch(I input) {
            if (input instanceof IntentSenderRequest) {
                IntentSenderRequest request = (IntentSenderRequest) input;
                try {
                    startIntentSenderForResult(request.getIntentSender(), requestCode, request.getFillInIntent(), 0, 0, 0);
                } catch (IntentSender.SendIntentException e) {
                    dispatch(Activity.RESULT_CANCELED, null);
                }
            } else {
                startActivityForResult(contract.createIntent(AppCompatActivity.this, input), requestCode);
            }
        }

        void dispatch(int resultCode, Intent data) {
            callback.onActivityResult(contract.parseResult(resultCode, data));
        }
    }
}
