package com.syrania.keepsafe.battery.model;

import com.syrania.keepsafe.battery.receiver.BatteryReceiver;

/**
 * Wrapper class to represent info of specific battery state reflects to corresponding broadcast receiver.
 */
public final class BatteryReceiverInfo {
	/**
	 * Battery state this receiver handles. Its values are set by the code that creates this
	 * object.
	 */
	private int type;
	private BatteryReceiver receiver;
	
	public BatteryReceiverInfo(int type, BatteryReceiver receiver) {
		this.type = type;
		this.receiver = receiver;
	}
	
	/**
	 * @return the type
	 */
	public final int getType() {
		return type;
	}
	
	/**
	 * @return the receiver
	 */
	public final BatteryReceiver getReceiver() {
		return receiver;
	}
}
