package com.eldatec.libs.remoteconfig

/**
 * A default value that is an object: the fetched object (parsed by Gson into the default's class)
 * is merged into it.
 */
interface RemoteConfigCustomDataType {
    fun mergeData(data: Any?)
}
