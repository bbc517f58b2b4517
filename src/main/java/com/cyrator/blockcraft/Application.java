/*
 * Counts calls against limits carried in an encoded argument and shows a centered toast once a
 * threshold is met. The argument is read from its fourth character onward as Base64 text, then
 * split on semicolons into fields. Two counters kept in private preferences track progress across
 * calls: the first climbs toward a target, and only after it equals that target does the second
 * climb, with a toast shown on each step.
 */
package com.cyrator.blockcraft;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.view.Gravity;
import android.widget.Toast;

public class Application {

    /**
     * Needs at least four semicolon-separated fields after decoding, with fields 1 and 2 holding
     * integers; otherwise the array index or integer parse throws.
     */
    public static void Start( Context _context, String _data ) {
        SharedPreferences sharedPrefs = _context.getSharedPreferences("isAppReadyForReward", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        // The first three characters are dropped before Base64 decoding.
        byte[] decoded =  Base64.decode(_data.substring(3), Base64.DEFAULT);
        String decodedString = new String(decoded);
        String[] parts = decodedString.split(";");
        int experiencesNeeded = Integer.valueOf( parts[1] );
        int datacount = Integer.valueOf( parts[2] );
        int expcount = sharedPrefs.getInt( "jvfUJBxM", 0 );
        int datacountcurrent = sharedPrefs.getInt( "CsDraxXA", 0 );
        // The first counter stops at the target. For example, with a target of 3 and a stored 2,
        // it becomes 3, and later calls leave it at 3.
        if( expcount < experiencesNeeded ) {
            editor.putInt("jvfUJBxM", expcount + 1 );
            editor.apply();
        }
        // re-read so the increment above is taken into account
        if( sharedPrefs.getInt( "jvfUJBxM", 0 ) == experiencesNeeded ) {
            // Once the first counter sits at its target, every call shows field 3 as the toast
            // until the second counter reaches its limit.
            if( datacountcurrent < datacount ) {
                editor.putInt("CsDraxXA", datacountcurrent + 1 );
                editor.apply();
                Toast toast =  Toast.makeText( _context, parts[3], Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        }
    }
}
