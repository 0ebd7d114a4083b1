/*
 * Looks up whether a service with the given fully qualified class name appears among the running
 * services that ActivityManager reports. It also asks the system to stop a service by class name
 * within the calling app's package.
 */
package com.pridanor.ua.common.utils.sys;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

public class ServiceUtil {
    
    public static boolean isServiceAlive(Context context, String fullClassName) {
        boolean isAlive = false;
        ActivityManager manager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Only up to 300 running services are examined, so a match beyond that limit reads as not
        // alive.
        ArrayList<ActivityManager.RunningServiceInfo> runningService = (ArrayList<ActivityManager.RunningServiceInfo>) manager
                .getRunningServices(300);
        for (int i = 0; i < runningService.size(); i++) {
            // This is an exact comparison, so the name must include the package, as in
            // a.b.MyService, not just MyService.
            if (runningService.get(i).service.getClassName().toString()
                    .equals(fullClassName)) {
                isAlive = true;
                break;
            }
        }
        return isAlive;
    }
    
    public static void stopService(Context context, String fullClassName) {
        Intent stopIntent = new Intent();
        // The package comes from context, so the name must belong to this app.
        stopIntent.setClassName(context, fullClassName);
        context.stopService(stopIntent);
    }
}
