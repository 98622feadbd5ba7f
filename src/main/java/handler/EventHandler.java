package handler;

import misa.com.vn.androidcqrs.Handles;

import vn.com.cyretro.qlnhcom.eventsourcing.event.EventOrderChanged;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.eventsourcing.db.EventDB;
import vn.com.cyretro.qlnhcom.eventsourcing.entities.EventBase;

/**
 * Bus handler for EventOrderChanged: order changes built by EventOrderBuilder.
 * The event it carries is written to the event store; a message without an event is skipped.
 */
public class EventHandler implements Handles<EventOrderChanged> {

    @Override
    public void handle(EventOrderChanged message) {
        try {
            EventBase event = message.getEventBase();
            if (event != null) {
                EventDB.getInstance().insert(event);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
}
