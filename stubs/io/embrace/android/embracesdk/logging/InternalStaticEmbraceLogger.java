// Stand-in for the Embrace SDK's InternalStaticEmbraceLogger (not the real SDK): the shared logger.
package io.embrace.android.embracesdk.logging;

public final class InternalStaticEmbraceLogger {
    public static final InternalEmbraceLogger logger = new InternalEmbraceLogger();

    private InternalStaticEmbraceLogger() {
    }
}
