/*
 * Bus message shaped like EventOrderChanged: an EventBase plus a dataLoaded flag, both set only
 * through its setters.
 */
package vn.com.cyretro.qlnhcom.eventsourcing.event;

import misa.com.vn.androidcqrs.Command;
import misa.com.vn.androidcqrs.Message;

import vn.com.cyretro.qlnhcom.eventsourcing.entities.EventBase;

public class EventSAInvoiceChanged extends Command implements Message {
    private EventBase eventBase;
    private boolean dataLoaded;

    public EventBase getEventBase() {
        return eventBase;
    }

    public boolean getDataLoaded() {
        return dataLoaded;
    }

    public void setEventBase(EventBase eventBase) {
        this.eventBase = eventBase;
    }

    public void setDataLoaded(boolean dataLoaded) {
        this.dataLoaded = dataLoaded;
    }
}
