/*
 * Describes one notification: its content, icons, lights, vibration, channel, target and schedule,
 * with builder-style with setters for the common fields. applyState fills fields that are still
 * unset from the remote config in NotificationState, then saves the state in the background.
 * toJson serializes the object with Gson after storing each icon's resource name, type and
 * package, and resolveIcons turns those back into ids, so icons survive a round trip through JSON.
 * Two instances are equal when their code matches.
 */
package com.eldatec.libs.notifications

import android.content.Context
import android.text.TextUtils
import com.google.gson.Gson
import java.io.Serializable
import java.util.ArrayList
import java.util.Arrays
import java.util.LinkedHashMap
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class NotificationInfo : Serializable {
    /**
     * Resource name, type and package for each drawable, written by toJson and read by
     * resolveIcons.
     */
    private var smallIcon_name: String? = null
    private var smallIcon_defType: String? = null
    private var smallIcon_defPackage: String? = null
    private var largeIcon_name: String? = null
    private var largeIcon_defType: String? = null
    private var largeIcon_defPackage: String? = null
    private var bigPicture_name: String? = null
    private var bigPicture_defType: String? = null
    private var bigPicture_defPackage: String? = null
    /**
     * A smallIcon of 0 means none is set; applyState then takes the config's default icon.
     */
    var smallIcon: Int = 0
    var largeIcon: Int = 0
        private set
    var bigPicture: Int? = null
        private set
    var code: String? = null
    var group: String? = null
        private set
    var title: String? = null
    var text: String? = null
    @JvmField
    @Transient
    var textVariants: Array<String>? = arrayOf()
    var ticker: String? = null
    var vibrationPattern: LongArray? = LongArray(0)
        private set
    private var wakeUp = true
    /**
     * Null means no choice was made; isSoundEnabled treats null as off, and applyState fills it
     * from the config only while it is null.
     */
    private var soundEnabled: Boolean? = null
    var lightColorArgb: Int = 0
        private set
    var lightOnMs: Int = 0
        private set
    var lightOffMs: Int = 0
        private set
    var colorArgb: Int? = null
        private set
    var priority: Int = 0
        private set
    var visibility: Int = 0
        private set
    var channelID: String? = null
        private set
    var isAutoCancel = true
        private set
    var targetActivity: String? = null
        private set
    var isTargetMain = true
        private set
    var schedule: Long? = null
    @JvmField
    @Transient
    val scheduleDelays = ArrayList<Long>()
    private var extras: MutableMap<String, Any> = LinkedHashMap()
    var customNotification: CustomNotification? = null
        private set
    var campaignId: String? = null

    private var analyticsData: Map<String, String> = emptyMap()
    private var appVersion: String? = null
    var bigPictureUrl: String? = null
    var bigPictureTitle: String? = null
        private set
    var bigPictureText: String? = null
        private set
    var isRemote: Boolean = false
        private set

    /**
     * Needs a small icon plus either a non-empty title and text or, with a custom notification, a
     * valid remote view.
     */
    val isDisplayable: Boolean
        get() = smallIcon != 0 && (if (customNotification == null) {
            !TextUtils.isEmpty(title) && !TextUtils.isEmpty(text)
        } else customNotification!!.isRemoteViewValid)

    fun hasAnalyticsData(): Boolean {
        return !analyticsData.isEmpty()
    }

    fun isSoundEnabled(): Boolean {
        return soundEnabled == true
    }

    fun isWakeUp(): Boolean {
        return wakeUp
    }

    fun getAnalyticsData(): Map<String, String> {
        return analyticsData
    }

    fun applyState(context: Context, notificationState: NotificationState) {
        val remoteConfig = notificationState.config
        // Without a config the state is still saved, but no defaults are applied.
        if (remoteConfig == null) {
            CoroutineScope(Dispatchers.IO).launch { NotificationStateSaver(notificationState, context)() }
            return
        }
        if (smallIcon == 0 && remoteConfig.defaultIcon != null) {
            smallIcon = remoteConfig.defaultIcon!!.toInt()
        }
        if (title == null && remoteConfig.defaultTitle != null) {
            title = remoteConfig.defaultTitle
        }
        val variants = textVariants
        if (variants != null && variants.isNotEmpty()) {
            // A random variant replaces text: with three variants, Math.random() * 3 truncates to
            // index 0, 1 or 2, each about equally likely.
            text = variants[(Math.random() * variants.size).toInt()]
        }
        // An empty or null pattern counts as unset; the config's pattern is copied into a new
        // array, so the two do not share storage.
        if ((vibrationPattern == null || vibrationPattern!!.isEmpty()) && remoteConfig.vibrationPattern != null) {
            vibrationPattern = Arrays.copyOf(remoteConfig.vibrationPattern!!, remoteConfig.vibrationPattern!!.size)
        }
        // wakeUp is taken from the config every time, overwriting any earlier value.
        wakeUp = remoteConfig.wakeUp
        if (soundEnabled == null && remoteConfig.soundEnabled != null) {
            soundEnabled = remoteConfig.soundEnabled
        }
        // Each light part present in the config replaces the current one, while setLight keeps the
        // parts the config lacks.
        if (remoteConfig.lightColorArgb != null) {
            setLight(remoteConfig.lightColorArgb!!, lightOnMs, lightOffMs)
        }
        if (remoteConfig.lightOnMs != null) {
            setLight(lightColorArgb, remoteConfig.lightOnMs!!, lightOffMs)
        }
        if (remoteConfig.lightOffMs != null) {
            setLight(lightColorArgb, lightOnMs, remoteConfig.lightOffMs!!)
        }
        if (channelID == null && remoteConfig.channelID != null) {
            channelID = remoteConfig.channelID
        }
        // Saves the updated state in the background.
        CoroutineScope(Dispatchers.IO).launch { NotificationStateSaver(notificationState, context)() }
    }

    fun withCode(code: String?) = apply { this.code = code }

    fun withTitle(title: String?) = apply { this.title = title }

    fun withText(text: String?) = apply { this.text = text }

    fun withTicker(ticker: String?) = apply { this.ticker = ticker }

    fun withTargetMain(targetMain: Boolean) = apply { isTargetMain = targetMain }

    /**
     * Replaces any earlier delays with a single one in milliseconds, so 60 seconds becomes 60000.
     */
    fun withDelayInSeconds(seconds: Int) = apply { setDelaysSeconds(seconds.toLong()) }

    fun withBigPictureUrl(url: String?) = apply { bigPictureUrl = url }

    fun withSmallIcon(icon: Int?) = apply { smallIcon = icon ?: 0 }

    fun withRemote(remote: Boolean) = apply { isRemote = remote }

    fun markRemote() {
        isRemote = true
    }

    fun useGeneralChannel() {
        // applyState keeps this id because it fills channelID only while it is null.
        channelID = "GENERAL_GAME_NOTIFICATIONS"
    }

    fun setTargetMain() {
        isTargetMain = true
    }

    fun setDelaysSeconds(vararg seconds: Long) {
        // The list is cleared first, so each call sets the full schedule; a call with no arguments
        // leaves it empty.
        scheduleDelays.clear()
        for (i in seconds) {
            scheduleDelays.add(TimeUnit.SECONDS.toMillis(i))
        }
    }

    fun setLight(colorArgb: Int?, onMs: Int?, offMs: Int?) {
        // A null argument keeps the current value, so setLight(null, 500, null) changes only
        // lightOnMs.
        lightColorArgb = colorArgb ?: lightColorArgb
        lightOnMs = onMs ?: lightOnMs
        lightOffMs = offMs ?: lightOffMs
    }

    // Stores the resource names next to the ids so they can be resolved again after deserialization.
    fun toJson(context: Context): String {
        val resources = context.resources
        try {
            // An id with no resource, such as 0, throws and is skipped, leaving the earlier names
            // in place.
            smallIcon_name = resources.getResourceEntryName(smallIcon)
            smallIcon_defType = resources.getResourceTypeName(smallIcon)
            smallIcon_defPackage = resources.getResourcePackageName(smallIcon)
        } catch (ignored: Exception) {
        }
        try {
            largeIcon_name = resources.getResourceEntryName(largeIcon)
            largeIcon_defType = resources.getResourceTypeName(largeIcon)
            largeIcon_defPackage = resources.getResourcePackageName(largeIcon)
        } catch (ignored: Exception) {
        }
        try {
            if (bigPicture != null) {
                bigPicture_name = resources.getResourceEntryName(bigPicture!!)
                bigPicture_defType = resources.getResourceTypeName(bigPicture!!)
                bigPicture_defPackage = resources.getResourcePackageName(bigPicture!!)
            }
        } catch (ignored: Exception) {
        }
        return gson.toJson(this)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Only code is compared, matching hashCode, so two infos with the same code are equal even
        // if other fields differ.
        if (other == null || javaClass != other.javaClass) return false

        val that = other as NotificationInfo?

        return code == that!!.code
    }

    override fun hashCode(): Int {
        return if (code != null) code!!.hashCode() else 0
    }

    override fun toString(): String {
        return String.format(Locale.US, "NotificationInfo[id=%s]", code)
    }

    companion object {
        @JvmField
        val gson = Gson()

        // Looks the resource ids up again from the names stored by toJson.
        fun resolveIcons(info: NotificationInfo, context: Context) {
            val resources = context.resources
            try {
                // getIdentifier returns 0 when no resource matches, so a missing icon leaves
                // smallIcon at 0 and isDisplayable false.
                info.smallIcon = resources.getIdentifier(info.smallIcon_name, info.smallIcon_defType, info.smallIcon_defPackage)
            } catch (ignored: Exception) {
            }

            try {
                info.largeIcon = resources.getIdentifier(info.largeIcon_name, info.largeIcon_defType, info.largeIcon_defPackage)
            } catch (ignored: Exception) {
            }

            try {
                // When the lookup finds no resource, bigPicture becomes 0 rather than null.
                info.bigPicture = resources.getIdentifier(info.bigPicture_name, info.bigPicture_defType, info.bigPicture_defPackage)
            } catch (ignored: Exception) {
            }

        }
    }
}
