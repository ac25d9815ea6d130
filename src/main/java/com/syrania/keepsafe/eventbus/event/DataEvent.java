/*
 * Event carrying the EventBus that sent it and an arbitrary data object.
 */
package com.syrania.keepsafe.eventbus.event;

import com.syrania.keepsafe.eventbus.EventBus;

public final class DataEvent extends BaseEvent {
    public EventBus sender;
    public Object data;

    public DataEvent(int code,String message,EventBus sender, Object data)
    {
        // The stored code is always 1000; the code argument is not read.
        super(1000,message);
        this.sender=sender;
        this.data=data;
    }
}
