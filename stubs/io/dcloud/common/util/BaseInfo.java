/* Stand-in for the app runtime's global settings: only the immersive status bar flag. */
package io.dcloud.common.util;

public class BaseInfo {
    /** Whether the app draws under the status bar; the runtime sets it from the app's manifest. */
    public static boolean isImmersive = false;
}
