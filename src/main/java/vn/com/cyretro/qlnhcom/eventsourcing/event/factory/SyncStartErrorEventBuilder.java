/*
 * Reports a sync failure when fetching changes starts. The connection flag and error description
 * become a small JSON object, which is wrapped in a RemoveEventCommand with a SynchronizeError
 * aggregate and a Syn_startGetChange event type. The command is posted on the application bus from
 * a new thread. Since buildEvent and buildAggregateData are private, sendInBackground is the only
 * path that builds and sends the event.
 */
package vn.com.cyretro.qlnhcom.eventsourcing.event.factory;

import java.util.Date;

import org.json.JSONObject;

import app.command.RemoveEventCommand;

import vn.com.cyretro.qlnhcom.common.AppConfig;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.eventsourcing.entities.EnumEventType;
import vn.com.cyretro.qlnhcom.eventsourcing.entities.EventBase;

public class SyncStartErrorEventBuilder implements EventBuilder {

    private boolean connectState;
    private String errorDescription;

    /**
     * The constructor takes the connection flag first and the description second.
     */
    public SyncStartErrorEventBuilder(boolean connectState, String errorDescription) {
        this.connectState = connectState;
        this.errorDescription = errorDescription;
    }

    /**
     * mục đích: build Event
     * @return event
     */
    private RemoveEventCommand buildEvent() {
        // Created before the try, so a command is always returned and flagged, even when filling
        // the EventBase fails.
        RemoveEventCommand event = new RemoveEventCommand();
        try {
            EventBase eventBase = new EventBase();
            eventBase.setEventID(MISACommon.generateUuid());
            // No aggregate ID or number is set, and the JSON payload alone describes the error.
            eventBase.setAggregateData(buildAggregateData());
            eventBase.setAggregateType(EnumEventType.AggregateType.SynchronizeError.getValue());
            eventBase.setAggregateName(EnumEventType.AggregateType.SynchronizeError.name());
            eventBase.setCreatedDate(new Date());
            eventBase.setEventType(EnumEventType.EnumOrderEventType.Syn_startGetChange.getValue());
            eventBase.setEventName(EnumEventType.EnumOrderEventType.Syn_startGetChange.name());
            // The user name comes from the cached current user.
            eventBase.setUserName(MISACommon.getCachedUserFullName());
            event.setEvent(eventBase);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        event.setFlag(true);
        return event;
    }

    /**
     * mục đích: Build lại đối tượng thành chuỗi json
     * return chuỗi json
     */
    private String buildAggregateData() {
        String json = "";
        try {
            JSONObject jsonObj = new JSONObject();
            // org.json drops the key when the value is null. For example, (false, "refused")
            // yields {"ErrorDescription":"refused","ConnectState":false}, and (true, null) yields
            // {"ConnectState":true}.
            jsonObj.put("ErrorDescription", errorDescription);
            jsonObj.put("ConnectState", connectState);
            json = jsonObj.toString();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        // Returns an empty string if building the JSON threw.
        return json;
    }

    /**
     * mục đích: Chạy trên thread riêng
     */
    public void sendInBackground() {
        // Checked before the thread is created, so nothing is built or sent when event sourcing is
        // off.
        if (!AppConfig.cachedEventSourcingEnabled) {
            return;
        }

        new Thread(
                new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Built inside the thread, so the created date reflects when the
                            // thread runs.
                            MyApplication.getInstance().getBus().send(buildEvent());
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }
                })
            .start();
    }
}
