/* Stand-in for ExoPlayer (as bundled in Play services ads)'s MediaCodecAdapter.Factory (not the real library). */
package codecs;

import com.google.android.gms.internal.ads.ls;
import java.io.IOException;

public interface CodecAdapterFactory {
    ls createAdapter(CodecConfiguration configuration) throws IOException;
}
