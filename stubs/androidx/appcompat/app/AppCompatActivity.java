/* Stand-in for androidx.appcompat.app.AppCompatActivity (appcompat AAR, not the real library): an Activity. */
package androidx.appcompat.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {
}
