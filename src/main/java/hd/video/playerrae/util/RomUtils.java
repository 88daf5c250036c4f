/*
 * Identifies vendor ROMs from system properties: the MIUI version through a reflective call to the
 * hidden SystemProperties.get, and Flyme from the Build.DISPLAY string.
 */
package hd.video.playerrae.util;

import android.os.Build;

/**
 * Tells which vendor ROM the device runs.
 */
public class RomUtils {

    /**
     * The MIUI version from ro.miui.ui.version.name ("V12" gives 12); -1 when absent.
     */
    public static int getMiuiVersion() {
        try {
            String name = (String) Class.forName("android.os.SystemProperties")
                    .getMethod("get", String.class).invoke(null, "ro.miui.ui.version.name");
            // Drops the first character and parses the rest; a lookup that fails or a name that
            // does not parse is caught below.
            return Integer.parseInt(name.substring(1));
        } catch (Exception e) {
            return -1;
        }
    }

    public static boolean isFlyme() {
        // Case is ignored; a null DISPLAY gives false.
        return Build.DISPLAY != null && Build.DISPLAY.toLowerCase().contains("flyme");
    }
}
