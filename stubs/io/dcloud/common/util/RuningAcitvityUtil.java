/* Stand-in for the app runtime's register of the activities in the foreground. */
package io.dcloud.common.util;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class RuningAcitvityUtil {
    private static final Map<String, Activity> RUNNING = new HashMap<>();

    public static void putRuningActivity(Activity activity) {
        RUNNING.put(activity.getClass().getName(), activity);
    }

    public static void removeRuningActivity(String className) {
        RUNNING.remove(className);
    }
}
