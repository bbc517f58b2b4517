// Stand-in for Media3 Util (first copy): the device SDK level, under the name the code uses (not the real SDK).
package exoutil;

public final class DeviceInfo {
    public static final int sdkLevel = android.os.Build.VERSION.SDK_INT;
}
