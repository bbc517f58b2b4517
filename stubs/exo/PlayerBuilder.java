// Stand-in for Media3 ExoPlayer.Builder (first copy), under the name the code uses: the context, looper and built flag (not the real SDK).
package exo;

public final class PlayerBuilder {
    public final android.content.Context context;
    public android.os.Looper looper;
    public boolean built;
    public PlayerBuilder(android.content.Context context) {
        this.context = context;
    }
}
