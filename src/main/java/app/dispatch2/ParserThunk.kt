package app.dispatch2

import com.inmobi.media.Rn
import org.xmlpull.v1.XmlPullParser

// Runs one of two parser calls, chosen by kind.
class ParserThunk(
    val parser: XmlPullParser,
    val holder: Rn,
    val callback: kotlin.jvm.internal.Ref.BooleanRef,
    val kind: Int,
) : () -> Any? {
    /**
     * Kind 0 calls Rn.b; every other kind calls Rn.a with the same three arguments.
     */
    override fun invoke(): Any? = when (kind) {
        0 -> Rn.b(parser, holder, callback)
        else -> Rn.a(parser, holder, callback)
    }
}
