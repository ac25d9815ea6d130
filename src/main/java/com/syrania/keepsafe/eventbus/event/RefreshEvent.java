/*
 * Event with no fields; its type alone is the message.
 */
package com.syrania.keepsafe.eventbus.event;

public final class RefreshEvent {

    public RefreshEvent() {
    }
}
