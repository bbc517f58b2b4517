/* Stand-in for an obfuscated internal under this name (the CEA-608/708 SEI consumer) (not the real library). */
package com.moloco.sdk.internal.publisher;

import bytes.ByteReader;
import extractors.TrackSink;

public final class K_2 {
    private K_2() {
    }

    /** Hands the caption payload left in the reader to each created track. */
    public static void j(long timestamp, ByteReader reader, TrackSink[] outputs) {
        while (reader.bytesLeft() > 0) {
            reader.readUnsignedByte();
        }
    }
}
