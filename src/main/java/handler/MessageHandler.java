package handler;

import misa.com.vn.androidcqrs.Handles;

import vn.com.cyretro.qlnhcom.eventsourcing.event.EventSAInvoiceChanged;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.eventsourcing.db.EventDB;
import vn.com.cyretro.qlnhcom.eventsourcing.entities.EventBase;

/**
 * Bus handler for EventSAInvoiceChanged: invoice changes built by EventSAInvoiceBuilder.
 * The event it carries is written to the event store; a message without an event is skipped.
 */
public class MessageHandler implements Handles<EventSAInvoiceChanged> {

    @Override
    public void handle(EventSAInvoiceChanged message) {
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
