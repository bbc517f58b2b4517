/* Stand-in for a renamed Media3 class (app.media.MediaUtil, Media3 Util; not the real library). */
package app.media;

public final class MediaUtil {
    private MediaUtil() {
    }

    /** A bundle key: [value] in radix 36. */
    public static String toKey(int value) {
        return Integer.toString(value, Character.MAX_RADIX);
    }
}
