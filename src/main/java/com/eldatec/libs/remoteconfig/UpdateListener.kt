package com.eldatec.libs.remoteconfig

/**
 * Hears each update attempt of RemoteConfig on the main looper.
 */
interface UpdateListener {
    fun onUpdateStarted()

    fun onUpdateFinished()

    fun onUpdateFailed()

    fun onUpdateUnnecessary()
}
