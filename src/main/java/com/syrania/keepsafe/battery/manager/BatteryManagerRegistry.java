package com.syrania.keepsafe.battery.manager;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Lazily builds and caches battery managers by string id. Only "battery_monitor_mgr" is known;
 * every other id yields null and is never cached.
 */
public final class BatteryManagerRegistry {
    //*****: Fields declaration
    private static Map<String, BatteryManager> managers = new HashMap<String, BatteryManager>();

    /**
     * Gets the battery manager under specific id, creating it on first use.
     *
     * @param id The id of certain manager.
     * @return This manager, or null if the id is empty or unknown.
     */
    public static BatteryManager getManager(String id) {
        BatteryManager manager = null;

        // TextUtils.isEmpty covers both null and "", so neither reaches the map lookup.
        if (TextUtils.isEmpty(id))
            return manager;

        manager = managers.get(id);
        // A cache miss creates the manager once, and later calls for the same id return that same
        // instance.
        if (manager == null) {
            if (id.equals("battery_monitor_mgr"))
                manager = new BatteryMonitorManager();

            // Unknown ids leave manager null and are not stored, so each call for them checks
            // again.
            if (manager != null)
                managers.put(id, manager);
        }

        return manager;
    }
}
