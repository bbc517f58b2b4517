// Stand-in for Media3 Util (second copy): the device SDK level, under the name the code uses (not the real SDK).
package media2util;

public final class SdkInfo {
    public static final int level = android.os.Build.VERSION.SDK_INT;
}
