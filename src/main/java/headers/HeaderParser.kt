package headers

import okhttp3.CacheControl
import okhttp3.Headers
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Response

/** Kind 0 parses the cache control of the held headers; any other kind parses their Content-Type. */
internal class HeaderParser(
    private val holder: Response,
    private val kind: Int,
) : () -> Any? {

    /**
     * Both branches cast the holder's headers to OkHttp Headers; a missing or unparsable
     * Content-Type yields null.
     */
    override fun invoke(): Any? = if (kind == 0) CacheControl.parse(holder.headers)
    else (holder.headers)["Content-Type"]?.toMediaTypeOrNull()
}
