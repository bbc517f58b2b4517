package com.eldatec.libs.remoteconfig

/**
 * Where RemoteConfig gets its JSON from.
 */
interface RemoteConfigSource {
    fun retrieve(listener: Listener)

    interface Listener {
        fun onSuccess(data: String?)

        fun onError(e: Exception?)
    }
}
