package io.embrace.android.embracesdk

import com.google.gson.annotations.SerializedName

/**
 * Represents a sample of a native stacktrace
 */
internal class NativeStacktraceSample(
    @SerializedName("r") val result: Int?,
    @SerializedName("u") val unwindDurationMs: Long?,
    @SerializedName("s") var stack: List<NativeStackframeSample>?
) {

    /**
     * Timestamp of the sample
     */
    @SerializedName("t")
    internal var sampleTimestamp: Long? = null

    /**
     * Duration of the sample
     */
    @SerializedName("d")
    internal var sampleDurationMs: Long? = null
}
