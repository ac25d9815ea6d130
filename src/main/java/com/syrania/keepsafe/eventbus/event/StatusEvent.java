/*
 * Event carrying a single integer status, such as the 3 posted after media are moved.
 */
package com.syrania.keepsafe.eventbus.event;

public final class StatusEvent {
    public int status;

    public StatusEvent(int status) {
        this.status = status;
    }
}
