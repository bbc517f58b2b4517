/*
 * Keeps deprecated-event rules parsed from fetched app settings and uses them to drop app events.
 * loadDeprecatedEventConfig fills deprecatedEventNames and deprecatedParams from the restrictive
 * data setting's JSON. filterDeprecatedEvents then removes events whose names are in the set, but
 * only while filterEnabled is true. Both methods return early when CrashGuard reports the object
 * as crashing.
 */
package welrovio

import com.facebook.FacebookSdk
import com.facebook.appevents.AppEvent
import com.facebook.internal.FetchedAppSettings
import com.facebook.internal.FetchedAppSettingsManager
import com.facebook.internal.Utility
import crashguard.CrashGuard
import java.util.ArrayList
import java.util.HashSet
import org.json.JSONObject

internal object DeprecatedEventFilter
{
	@JvmField
	val deprecatedEventNames: HashSet<String> = HashSet()

	// One entry per event that is not fully deprecated, holding its deprecated parameter names;
	// cleared and rebuilt on each load that finds a non-empty setting.
	@JvmField
	val deprecatedParams: ArrayList<DeprecatedParamEntry> = ArrayList()
	// Starts false and nothing here sets it; while it is false, filterDeprecatedEvents leaves the
	// list unchanged.
	@JvmField
	var filterEnabled = false

	@JvmStatic
	fun filterDeprecatedEvents(events: ArrayList<AppEvent>) {
		if (CrashGuard.isObjectCrashing(DeprecatedEventFilter::class.java)) {
			return
		}
		try {
			if (!filterEnabled) {
				return
			}
			// Removing through the iterator avoids the ConcurrentModificationException that
			// list.remove inside a for loop would raise.
			val iterator = events.iterator()
			while (iterator.hasNext()) {
				val event = iterator.next()
				if (deprecatedEventNames.contains(event.name)) {
					iterator.remove()
				}
			}
		} catch (e: Throwable) {
			CrashGuard.handleThrowable(DeprecatedEventFilter::class.java, e)
		}
	}

	@Synchronized
	fun loadDeprecatedEventConfig() {
		if (CrashGuard.isObjectCrashing(this)) {
			return
		}
		try {
			val settings: FetchedAppSettings? = FetchedAppSettingsManager.queryAppSettings(
				FacebookSdk.getApplicationId(),
				false
			)
			if (settings == null) {
				return
			}
			val jsonString: String? = settings.restrictiveDataSetting
			// A null or empty setting leaves both collections as they were.
			if (jsonString != null && jsonString.length > 0) {
				val eventsJson = JSONObject(jsonString)
				// Only the param list is cleared; names are only ever added to
				// deprecatedEventNames, so they persist from earlier loads.
				deprecatedParams.clear()
				for (key in eventsJson.keys()) {
					val restrictiveParamJson = eventsJson.getJSONObject(key)
					if (restrictiveParamJson != null) {
						// optBoolean yields false when the key is missing, so such events become
						// param entries.
						val isDeprecatedEvent = restrictiveParamJson.optBoolean(
							"is_deprecated_event"
						)
						// For example,
						// {"a":{"is_deprecated_event":true},"b":{"deprecated_param":["x"]}} adds
						// "a" to the name set and an entry b with params [x].
						if (isDeprecatedEvent) {
							deprecatedEventNames.add(key)
						} else {
							val deprecateParams =
								restrictiveParamJson.optJSONArray("deprecated_param")
							// An entry whose deprecated_param array is absent keeps this empty
							// list.
							val deprecatedParamSet: List<String> = ArrayList()
							val restrictiveParamModel = DeprecatedParamEntry()
							restrictiveParamModel.eventName = key
							restrictiveParamModel.params = deprecatedParamSet
							if (deprecateParams != null) {
								restrictiveParamModel.params = Utility.convertJSONArrayToList(
									deprecateParams
								)
							}
							deprecatedParams.add(restrictiveParamModel)
						}
					}
				}
			}
		} catch (e: Exception) {
			// Settings that fail to parse are ignored.
		} catch (e: Throwable) {
			CrashGuard.handleThrowable(this, e)
		}
	}
}
