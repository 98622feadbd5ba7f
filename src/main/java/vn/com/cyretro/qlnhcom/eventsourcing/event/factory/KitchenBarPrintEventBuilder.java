/*
 * Wraps a given aggregate number and aggregate data into an ApplyEventCommand for a successful
 * kitchen/bar print via PC, and posts it on the application bus from a new thread. Both values
 * come from the constructor and pass into the EventBase unchanged. The event gets no aggregate ID,
 * and the user name comes from the cached current user.
 */
package vn.com.cyretro.qlnhcom.eventsourcing.event.factory;

import java.util.Date;

import app.command.ApplyEventCommand;

import vn.com.cyretro.qlnhcom.common.AppConfig;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.eventsourcing.entities.EnumEventType;
import vn.com.cyretro.qlnhcom.eventsourcing.entities.EventBase;

/** Builder class dùng để tạo Event in bếp/bar. */
public class KitchenBarPrintEventBuilder implements EventBuilder {

    /**
     * Copied into the event's AggregateNo as given, including null.
     */
    private String aggregateNo;

    /**
     * Copied into the event's AggregateData as given, with no serialization.
     */
    private String aggregateData;

    /**
     * constructor
     *
     * @param aggregateNo
     * @param aggregateData
     */
    public KitchenBarPrintEventBuilder(String aggregateNo, String aggregateData) {
        this.aggregateNo = aggregateNo;
        this.aggregateData = aggregateData;
    }

    /**
     * mục đích: build Event
     *
     * @return event
     */

    public ApplyEventCommand buildEvent() {
        // Created outside the try, so a flagged command is returned even when filling the
        // EventBase throws.
        ApplyEventCommand event = new ApplyEventCommand();
        try {
            EventBase eventBase = new EventBase();
            eventBase.setEventID(MISACommon.generateUuid());
            eventBase.setAggregateNo(aggregateNo);
            eventBase.setAggregateData(aggregateData);
            eventBase.setAggregateName(EnumEventType.AggregateType.PrintKitchenBar.name());
            eventBase.setAggregateType(EnumEventType.AggregateType.PrintKitchenBar.getValue());
            eventBase.setCreatedDate(new Date());
            eventBase.setEventType(EnumEventType.EnumOrderEventType.Print_KitchenBarViaPC_Success.getValue());
            eventBase.setEventName(EnumEventType.EnumOrderEventType.Print_KitchenBarViaPC_Success.name());
            eventBase.setUserName(MISACommon.getCachedUserFullName());
            event.setEvent(eventBase);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        event.setFlag(true);
        return event;
    }

    /** Chạy trên thread riêng */
    public void sendInBackground() {
        // Checked on the calling thread, so when event sourcing is off no thread is created.
        if (!AppConfig.cachedEventSourcingEnabled) {
            return;
        }

        new Thread(
                new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The event is built inside the thread, so its created date is when
                            // the thread runs, not when sendInBackground was called.
                            MyApplication.getInstance().getBus().send(buildEvent());
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }
                })
            .start();
    }
}
