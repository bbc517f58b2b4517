/*
 * Persists one user-consent boolean in private shared preferences. Until initialize runs, reads
 * report consent as granted and writes store nothing and return false.
 */
package adsmanager.core.internal.utils

import android.content.Context
import android.content.SharedPreferences

object ConsentManager {
    private const val PREFS_NAME = "WildAds_Preferences"
    private const val KEY_USER_CONSENT = "WildAds_UserConsent"
    @Volatile private var sharedPreferences: SharedPreferences? = null

    fun initialize(context: Context) {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        sharedPreferences = prefs
    }

    internal fun clear() {
        sharedPreferences?.edit()?.remove(KEY_USER_CONSENT)?.apply()
    }

    /** Returns the stored consent, or true when nothing is stored or preferences are not initialized. */
    fun getUserConsent(): Boolean {
        val prefs = sharedPreferences ?: return true
        // The contains check keeps an absent key apart from a stored value; an absent key counts
        // as consent.
        return if (prefs.contains(KEY_USER_CONSENT)) prefs.getBoolean(KEY_USER_CONSENT, true) else true
    }

    /** Returns true if consent value changed. */
    fun setUserConsent(consent: Boolean): Boolean {
        val prefs = sharedPreferences ?: return false
        // previousConsent is null when nothing was stored, so the first write of either value
        // reports a change; a stored true followed by setUserConsent(true) returns false.
        val previousConsent = if (prefs.contains(KEY_USER_CONSENT)) prefs.getBoolean(KEY_USER_CONSENT, false) else null
        prefs.edit().putBoolean(KEY_USER_CONSENT, consent).apply()
        return previousConsent != consent
    }
}
