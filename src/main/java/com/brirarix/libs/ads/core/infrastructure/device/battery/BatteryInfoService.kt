/*
 * Tracks the device battery by listening for the system battery-changed broadcast and storing the
 * latest charge percent and status in the repository, which getBatteryInfo reads. start registers
 * this receiver and stop unregisters it, and the registered flag makes repeated calls no-ops. Each
 * broadcast becomes a BatteryInfo in onReceive.
 */
package com.brirarix.libs.ads.core.infrastructure.device.battery

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager

import com.brirarix.libs.ads.core.infrastructure.log.Logger
import com.brirarix.libs.ads.core.infrastructure.log.LoggingPackage

class BatteryInfoService(
    private val context: Context,
    private val batteryInfoRepository: BatteryInfoRepository
) : BroadcastReceiver() {

    private val logger = Logger(BatteryInfoService::class, LoggingPackage.DEVICE_INFO_SERVICE)
    /**
     * Keeps the receiver from being registered twice or unregistered while not registered, which
     * would throw.
     */
    private var registered = false

    fun getBatteryInfo(): BatteryInfo {
        return batteryInfoRepository.getBatteryInfo()
    }

    fun start() {
        if (registered) {
            return
        }

        logger.debug("Start listening to battery changes")
        val filter = IntentFilter(Intent.ACTION_BATTERY_CHANGED)
        context.registerReceiver(this, filter)
        registered = true
    }

    fun stop() {
        if (!registered) {
            return
        }

        logger.debug("Stop listening to battery changes")
        // Written before unregistering so readers get -1 and Unknown rather than a stale reading
        // once updates stop.
        batteryInfoRepository.setBatteryInfo(
            BatteryInfo(
                (-1).toFloat(),
                BatteryStatus.Unknown
            )
        )
        context.unregisterReceiver(this)
        registered = false
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        // Other intents are ignored because only battery-changed extras are read.
        if (intent == null || intent.action != Intent.ACTION_BATTERY_CHANGED) {
            return
        }

        val chargePercent = calculateBatteryChargeLevelPercent(intent)
        val status = calculateBatteryStatus(intent)

        batteryInfoRepository.setBatteryInfo(
            BatteryInfo(
                chargePercent,
                status
            )
        )
    }

    private fun calculateBatteryStatus(intent: Intent): BatteryStatus {
        val status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1)
        return when (status) {
            BatteryManager.BATTERY_STATUS_CHARGING -> BatteryStatus.Charging
            // Not-charging also counts as Unplugged, and a missing status extra reads as -1 and
            // becomes Unknown.
            BatteryManager.BATTERY_STATUS_DISCHARGING, BatteryManager.BATTERY_STATUS_NOT_CHARGING -> BatteryStatus.Unplugged
            BatteryManager.BATTERY_STATUS_FULL -> BatteryStatus.Full
            else -> BatteryStatus.Unknown
        }
    }

    private fun calculateBatteryChargeLevelPercent(intent: Intent): Float {
        val level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
        val scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1)
        // For example, level 45 with scale 50 gives 4500 / 50 = 90.0.
        return (level * 100).toFloat() / scale
    }
}
