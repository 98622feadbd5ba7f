/*
 * Command message that carries one EventBase and one boolean flag. Both are set through setters
 * and read back unchanged.
 */
package app.command;

import misa.com.vn.androidcqrs.Command;
import misa.com.vn.androidcqrs.Message;

import vn.com.cyretro.qlnhcom.eventsourcing.entities.EventBase;

public class ApplyEventCommand extends Command implements Message {
    private EventBase eventbase;
    private boolean isSync;

    public ApplyEventCommand() {

    }

    public EventBase getEvent() {
        return eventbase;
    }

    public void setEvent(EventBase event) {
        this.eventbase = event;
    }

    /**
     * Returns the field named isSync, which is false until setFlag is called.
     */
    public boolean getFlag() {
        return isSync;
    }

    public void setFlag(boolean flag) {
        this.isSync = flag;
    }
}
