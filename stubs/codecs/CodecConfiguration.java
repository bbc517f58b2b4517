/* Stand-in for ExoPlayer (as bundled in Play services ads)'s MediaCodecAdapter.Configuration (not the real library). */
package codecs;

import android.media.MediaCodecInfo;
import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.view.Surface;

public class CodecConfiguration {
    public final MediaCodecInfo codecInfo;
    public final MediaFormat mediaFormat;
    public final Surface surface;
    public final MediaCrypto crypto;

    public CodecConfiguration(MediaCodecInfo codecInfo, MediaFormat mediaFormat, Surface surface, MediaCrypto crypto) {
        this.codecInfo = codecInfo;
        this.mediaFormat = mediaFormat;
        this.surface = surface;
        this.crypto = crypto;
    }
}
