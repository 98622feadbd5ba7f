/*
 * Reports a sync failure during data download. The error description and connection flag become a
 * small JSON object, which is wrapped in a RemoveEventCommand with a SynchronizeError aggregate
 * and a Syn_downloadData event type. The command is posted on the application bus from a new
 * thread. buildEvent and buildAggregateData are private, so sendInBackground is the only way to
 * produce and send the event.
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

/** Builder class dùng để tạo Event lỗi đồng bộ khi tải dữ liệu */
public class SyncDownloadErrorEventBuilder implements EventBuilder {
    /**
     * Written to the JSON under "ErrorDescription".
     */
    private String errorDescription;
    /**
     * Written to the JSON as the boolean "ConnectState".
     */
    private boolean connectState;

    public SyncDownloadErrorEventBuilder(String errorDescription, boolean connectState) {
        this.errorDescription = errorDescription;
        this.connectState = connectState;
    }

    /**
     * mục đích: build Event
     * @return event
     */

    private RemoveEventCommand buildEvent() {
        // Created outside the try, so a flagged command is returned even if filling the EventBase
        // throws.
        RemoveEventCommand event = new RemoveEventCommand();
        try {
            EventBase eventBase = new EventBase();
            eventBase.setEventID(MISACommon.generateUuid());
            // The event carries no aggregate ID or number, only this JSON payload.
            eventBase.setAggregateData(buildAggregateData());
            eventBase.setAggregateType(EnumEventType.AggregateType.SynchronizeError.getValue());
            eventBase.setAggregateName(EnumEventType.AggregateType.SynchronizeError.name());
            eventBase.setCreatedDate(new Date());
            eventBase.setEventType(EnumEventType.EnumOrderEventType.Syn_downloadData.getValue());
            eventBase.setEventName(EnumEventType.EnumOrderEventType.Syn_downloadData.name());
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
            // With org.json, putting a null description removes the key. For example, ("timeout",
            // false) gives {"ErrorDescription":"timeout","ConnectState":false}, and (null, true)
            // gives {"ConnectState":true}.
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
        // Checked on the calling thread, so no thread starts when event sourcing is off.
        if (!AppConfig.cachedEventSourcingEnabled) {
            return;
        }

        new Thread(
                new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The event is built on the new thread, so its created date is when
                            // that thread runs.
                            MyApplication.getInstance().getBus().send(buildEvent());
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }
                })
            .start();
    }
}
