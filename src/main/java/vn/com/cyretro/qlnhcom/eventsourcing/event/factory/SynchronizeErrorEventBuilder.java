/*
 * Builds a synchronization-error event and posts it on the application bus when event sourcing is
 * on. The constructor stores the error text, connection state and sync count. sendInBackground
 * schedules sendEvent, which wraps a new EventBase in a RemoveEventCommand. buildAggregateData
 * serializes the three stored values into that event's JSON payload.
 */
package vn.com.cyretro.qlnhcom.eventsourcing.event.factory;

import java.util.Date;

import org.json.JSONObject;

import io.reactivex.rxjava3.core.Completable;
import app.command.RemoveEventCommand;
import mainthread.MainThreadScheduler;

import vn.com.cyretro.qlnhcom.common.AppConfig;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.eventsourcing.entities.EnumEventType;
import vn.com.cyretro.qlnhcom.eventsourcing.entities.EventBase;

public class SynchronizeErrorEventBuilder implements EventBuilder {

    private String errorDescription;
    private boolean connectState;
    private int numberSync;

    public SynchronizeErrorEventBuilder(String errorDescription, boolean connectState, int numberSync) {
        this.errorDescription = errorDescription;
        this.connectState = connectState;
        this.numberSync = numberSync;
    }

    /**
     * Fills a fresh EventBase with a new UUID, the JSON payload, the SynchronizeError aggregate
     * and the Syn_uploadData event type. If any step throws, the exception is logged and the
     * command is returned without its event set. The flag is set to true in every case.
     */
    private RemoveEventCommand createEvent() {
        RemoveEventCommand removeEventCommand = new RemoveEventCommand();
        try {
            EventBase event = new EventBase();
            event.setEventID(MISACommon.generateUuid());
            event.setAggregateData(buildAggregateData());
            event.setAggregateType(EnumEventType.AggregateType.SynchronizeError.getValue());
            event.setAggregateName(EnumEventType.AggregateType.SynchronizeError.name());
            event.setCreatedDate(new Date());
            event.setEventType(EnumEventType.EnumOrderEventType.Syn_uploadData.getValue());
            event.setEventName(EnumEventType.EnumOrderEventType.Syn_uploadData.name());
            event.setUserName(MISACommon.getCachedUserFullName());
            removeEventCommand.setEvent(event);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        removeEventCommand.setFlag(true);
        return removeEventCommand;
    }

    /**
     * Produces one JSON object from the fields, e.g. "timeout", false, 3 gives
     * {"ErrorDescription":"timeout","ConnectState":false,"NumberSync":3}. A null description
     * leaves its key out, since put with null removes the key.
     */
    private String buildAggregateData() {
        try {
            JSONObject data = new JSONObject();
            data.put("ErrorDescription", errorDescription);
            data.put("ConnectState", connectState);
            data.put("NumberSync", numberSync);
            return data.toString();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return "";
    }

    private void sendEvent() {
        MyApplication.getInstance().getBus().send(createEvent());
    }

    /**
     * Gửi event trong background
     */
    public void sendInBackground() {
        // When the cached switch is off, nothing is built or posted.
        if (!AppConfig.cachedEventSourcingEnabled) return;
        // Both subscription and observation go through MainThreadScheduler.mainThread(). Errors
        // reach logError instead of being thrown to the caller.
        Completable.fromAction(this::sendEvent)
                .subscribeOn(MainThreadScheduler.mainThread())
                .observeOn(MainThreadScheduler.mainThread())
                .subscribe(SynchronizeErrorEventBuilder::doNothing, SynchronizeErrorEventBuilder::logError);
    }

    /**
     * Completion callback; success needs no follow-up.
     */
    private static void doNothing() {

    }

    private static void logError(Throwable e) {
        // Wraps the Throwable in an Exception before logging it.
        MISACommon.logException(new Exception(e));
    }
}
