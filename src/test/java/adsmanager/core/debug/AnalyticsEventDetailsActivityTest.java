/*
 * Opens AnalyticsEventDetailsActivity with an intent carrying an event name, a timestamp, a
 * parameter count and a Bundle of parameters. It checks the shown name and count, the hidden
 * cache-attempt row, one row per parameter in key order and the action bar title, and it checks
 * that navigating up finishes the activity.
 */
package adsmanager.core.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import adsmanager.core.R;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsEventDetailsActivityTest {
    @Test
    public void showsTheEventWithItsParametersSortedAndUpCloses() {
        Bundle params = new Bundle();
        params.putString("placement", "level_end");
        params.putString("ad_type", "interstitial");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AnalyticsEventDetailsActivity.class)
                .putExtra("event_name", "ads:view_display")
                .putExtra("event_timestamp", 1_700_000_000_000L)
                .putExtra("parameter_count", 2)
                .putExtra("parameters", params);
        AnalyticsEventDetailsActivity activity =
                Robolectric.buildActivity(AnalyticsEventDetailsActivity.class, intent).setup().get();

        assertEquals("ads:view_display", text(activity.findViewById(R.id.event_name_value)));
        assertEquals("2", text(activity.findViewById(R.id.parameter_count_value)));
        // The intent carries no cache attempt id, and that row is GONE.
        assertEquals(View.GONE, activity.findViewById(R.id.cache_attempt_id_row).getVisibility());
        LinearLayout rows = activity.findViewById(R.id.parameters_container);
        assertEquals(2, rows.getChildCount());
        // Rows are sorted by key: ad_type comes before placement, so the second row's value is
        // level_end even though placement was put into the Bundle first.
        assertEquals("ad_type", text(rows.getChildAt(0).findViewById(R.id.parameter_key)));
        assertEquals("level_end", text(rows.getChildAt(1).findViewById(R.id.parameter_value)));
        assertEquals("Event Details", activity.getSupportActionBar().getTitle());

        activity.onSupportNavigateUp();
        assertTrue(activity.isFinishing());
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
