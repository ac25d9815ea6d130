/*
 * Snapshot of battery state read from a battery-status intent's extras. Temperature is converted
 * from tenths of a degree to degrees, voltage from millivolts to volts, and percent is computed
 * from level and scale.
 */
package com.syrania.keepsafe.battery.model;

import android.content.Intent;
import android.os.BatteryManager;

/**
 * Battery information container, represents various battery status such as level, temperature, technology...
 */
public final class BatteryInfo {
	/**
	 * Both stay -1 when the no-argument constructor is used.
	 */
	private int level = -1;
	private int scale = -1;
	private int percent;
	private int health;
	private int plugged;
	private int status;
	private float temperature;
	private float voltage;
	private String technology;
	
	public BatteryInfo() {
	}
	
	public BatteryInfo(Intent batteryStatus) {
		// A missing plugged extra is treated as charging by AC.
		plugged = batteryStatus.getIntExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC); // default plugged by AC
		status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
		health = batteryStatus.getIntExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_UNKNOWN);
		// Example: an extra of 315 becomes 31.5 degrees; a voltage of 4200 becomes 4.2.
		temperature = batteryStatus.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10f;
		voltage = batteryStatus.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0) / 1000f;
		level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
		scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, 0);
		// Float division, then truncation: level 45 of scale 50 gives 90, and 2 of 3 gives 66.
		percent = (int)((float) level/scale * 100f);
		technology = batteryStatus.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY);
	}
	
	@Override
	public final String toString() {
		return "percent:" + percent + ",level:" + level + ",plugged:" + plugged +
				",voltage:" + voltage +	",temperature:" + temperature;
	}
}
