package com.syrania.keepsafe.battery.model;


/**
 * Wrapper class to represent info of specific battery state reflects to corresponding broadcast receiver.
 */
public final class BatteryReceiverInfo {
	/**
	 * Battery state this receiver handles. Its values are set by the code that creates this
	 * object.
	 */
	private int type;
	private Object receiver;
	
	public BatteryReceiverInfo(int type, Object receiver) {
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
	 * @return the listener registered for the type
	 */
	public final Object getReceiver() {
		return receiver;
	}
}
