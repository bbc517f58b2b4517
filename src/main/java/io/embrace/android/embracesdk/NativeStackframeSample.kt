package io.embrace.android.embracesdk

import com.google.gson.annotations.SerializedName

/**
 * Represents a stackframe within a native stacktrace.
 */
internal data class NativeStackframeSample(
    @SerializedName("f") internal val frameAddr: String?,
    @SerializedName("s") internal val soSymbolAddr: String?,
    @SerializedName("l") internal val soLoadAddr: String?,
    @SerializedName("p") internal val soPath: String?
)
