/*
 * Event base class carrying a numeric code and a message; for code 5 and message hi, toString
 * gives "is: 5   msg: hi".
 */
package com.syrania.keepsafe.eventbus.event;

public class BaseEvent {
    protected int code = 0;
    protected String message = "BaseEvent";

    public BaseEvent(int code,String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "is: "+code+"   msg: "+message;
    }
}
