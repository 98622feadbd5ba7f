package handler;

import misa.com.vn.androidcqrs.Handles;

import app.command.ApplyEventCommand;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.eventsourcing.db.EventDB;
import vn.com.cyretro.qlnhcom.eventsourcing.entities.EventBase;

/**
 * Bus handler for ApplyEventCommand: kitchen and bar print events.
 * The event it carries is written to the event store; a message without an event is skipped.
 */
public class KitchenPrintHelper implements Handles<ApplyEventCommand> {

    @Override
    public void handle(ApplyEventCommand message) {
        try {
            EventBase event = message.getEvent();
            if (event != null) {
                EventDB.getInstance().insert(event);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
}
