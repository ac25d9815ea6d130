package com.syrania.keepsafe.battery.model;

/**
 * Representation of a battery range.
 */
public final class BatteryRange {
	/**
	 * Nothing here checks that minLevel is at most maxLevel. Both default to 0 and are
	 * package-visible, so they may also be set directly.
	 */
	int minLevel;
	int maxLevel;
	
	/**
	 * @return the minLevel
	 */
	public final int getMinLevel() {
		return minLevel;
	}
	
	/**
	 * @param minLevel the minLevel to set
	 */
	public final void setMinLevel(int minLevel) {
		this.minLevel = minLevel;
	}
	
	/**
	 * @return the maxLevel
	 */
	public final int getMaxLevel() {
		return maxLevel;
	}
	
	/**
	 * @param maxLevel the maxLevel to set
	 */
	public final void setMaxLevel(int maxLevel) {
		this.maxLevel = maxLevel;
	}
}
