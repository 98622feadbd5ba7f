/*
 * Command message holding an EventBase and a boolean flag. The class has no setters, so an
 * instance made by its constructor reports a null event and a false flag.
 */
package app.command;

import misa.com.vn.androidcqrs.Command;
import misa.com.vn.androidcqrs.Message;

import vn.com.cyretro.qlnhcom.eventsourcing.entities.EventBase;

public class ViewEventCommand extends Command implements Message {
    private EventBase eventbase;
    private boolean isSync;

    public ViewEventCommand() {

    }

    public EventBase getEvent() {
        return eventbase;
    }

    public boolean getFlag() {
        return isSync;
    }

}
