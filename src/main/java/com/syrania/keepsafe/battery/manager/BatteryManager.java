/*
 * Marker type for the managers held by BatteryManagerRegistry; it declares no methods.
 */
package com.syrania.keepsafe.battery.manager;

public interface BatteryManager {

}
