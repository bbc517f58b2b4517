/*
 * Function1 with two unrelated behaviours, fixed by whichever constructor sets kind. One forwards
 * a native ad with the stored target and flag. The other appends one URL-encoded byte to a
 * StringBuilder on each call.
 */
package app.dispatch2;

import com.inmobi.ads.InMobiNative;
import com.inmobi.media.Hd_2;


import encoding.UrlEncoding;
import kotlin.jvm.functions.Function1;

public final class UrlEncodingConsumer implements Function1 {

    public final int kind;
    public final Object payload;

    /**
     * Sets kind 0, where payload is the target handed to Hd_2.a along with the flag.
     */
    public UrlEncodingConsumer(boolean plusSpace, Hd_2 payload) {
        this.kind = 0;
        this.plusForSpace = plusSpace;
        this.payload = payload;
    }

    /**
     * Sets kind 1, where payload is the StringBuilder that every invoke appends to.
     */
    public UrlEncodingConsumer(StringBuilder builder, boolean plusSpace) {
        this.kind = 1;
        this.payload = builder;
        this.plusForSpace = plusSpace;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0: {
                return Hd_2.a(this.plusForSpace, (Hd_2)this.payload, (InMobiNative)obj);
            }
            default: {
                // The argument is unboxed, so a null Byte throws NullPointerException.
                Byte value = (Byte)obj;
                byte b = value.byteValue();
                // A byte is copied as-is only if either allowed set contains it; the lookup uses
                // the boxed Byte, so the sets must hold Byte values to match.
                boolean isUnsafe = !UrlEncoding.unreservedBytes.contains(value) && !UrlEncoding.extraAllowedBytes.contains(value);
                StringBuilder builder = (StringBuilder)this.payload;
                if (isUnsafe) {
                    // With plusForSpace, a space (0x20) becomes '+'; without it, a space is
                    // percent-encoded like any other byte outside the allowed sets.
                    if (plusForSpace && b == 0x20) {
                        builder.append('+');
                    } else {
                        builder.append(UrlEncoding.percentEncode(b));
                    }
                } else {
                    // Allowed bytes are appended as the char with the same numeric value; for
                    // example, 0x41 appends 'A'.
                    builder.append((char)b);
                }
                // The result is built up in the StringBuilder, so the function itself returns
                // Unit.
                return kotlin.Unit.INSTANCE;
            }
        }
    }

    /**
     * This field is declared after the methods that use it, which Java allows; both constructors
     * assign it.
     */
    public final boolean plusForSpace;
}
