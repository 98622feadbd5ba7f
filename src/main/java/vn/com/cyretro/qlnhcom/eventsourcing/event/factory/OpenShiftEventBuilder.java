/*
 * Builds an UpdateEventCommand for an opened shift from a ShiftRecord and posts it on the
 * application bus from a new thread. setShiftRecord lazily creates the ShiftAggregate, and
 * buildEvent reads that aggregate. Without it, the command is sent flagged but with no event. The
 * aggregate data is a JSON array holding a single AggregateItem, whose value is a JSON object with
 * the shift record serialized as a string under "ShiftRecord".
 */
package vn.com.cyretro.qlnhcom.eventsourcing.event.factory;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

import app.command.UpdateEventCommand;

import vn.com.cyretro.qlnhcom.common.AppConfig;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.eventsourcing.aggregate.AggregateItem;
import vn.com.cyretro.qlnhcom.eventsourcing.aggregate.ShiftAggregate;
import vn.com.cyretro.qlnhcom.eventsourcing.entities.EnumEventType;
import vn.com.cyretro.qlnhcom.eventsourcing.entities.EventBase;
import vn.com.cyretro.qlnhcom.object.ShiftRecord;

/** Builder class dùng để tạo Event Shift. */
public class OpenShiftEventBuilder implements EventBuilder {

    private ShiftAggregate shiftAggregate;
    /**
     * Replaced on each buildEvent call and holds the command built last.
     */
    private UpdateEventCommand event;

    public OpenShiftEventBuilder() {}

    public UpdateEventCommand buildEvent() {
        event = new UpdateEventCommand();
        try {
            // When no record was set, the event is skipped rather than thrown. A null record
            // passed to setShiftRecord still throws at getShiftRecordID, and that exception is
            // logged.
            if (shiftAggregate != null) {
                ShiftRecord shiftRecord = shiftAggregate.getShiftRecord();

                EventBase eventBase = new EventBase();
                eventBase.setEventID(MISACommon.generateUuid());
                // Shift events use an empty document number, and the shift record ID identifies
                // the aggregate.
                eventBase.setAggregateNo("");
                eventBase.setAggregateID(shiftRecord.getShiftRecordID());
                eventBase.setAggregateData(buildAggregateData(shiftAggregate));
                eventBase.setAggregateName("ShiftRecord");
                eventBase.setAggregateType(EnumEventType.AggregateType.Shift.getValue());
                eventBase.setCreatedDate(new Date());
                eventBase.setEventType(EnumEventType.EnumOrderEventType.OpenShift.getValue());
                eventBase.setEventName(EnumEventType.EnumOrderEventType.OpenShift.name());
                // The shift's creator fills both the user name and the user code.
                eventBase.setUserName(shiftRecord.getCreatedBy());
                eventBase.setUserCode(shiftRecord.getCreatedBy());

                event.setEvent(eventBase);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        // Applied even when no event was attached or building threw.
        event.setFlag(true);
        return event;
    }

    /** Chạy trên thread riêng */
    public void sendInBackground() {
        // Checked before the thread starts, so nothing is built when event sourcing is off.
        if (!AppConfig.cachedEventSourcingEnabled) {
            return;
        }

        new Thread(
                new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Built on the new thread, so the record is read when the thread runs.
                            MyApplication.getInstance().getBus().send(buildEvent());
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }
                })
            .start();
    }

    /**
     * mục đích: Build lại đối tượng thành chuỗi json
     * @param //aggregate đối tượng source return chuỗi json
     */
    private String buildAggregateData(ShiftAggregate aggregate) {
        String json = "";
        try {
            List<AggregateItem> entities = new ArrayList<>();
            AggregateItem itemShift = new AggregateItem();
            itemShift.setEntityName("ShiftRecord");
            JSONObject jsonObj = new JSONObject();
            // The record is Gson-serialized to a string and stored as a string value, so it sits
            // as escaped JSON text, like {"ShiftRecord":"{...}"}.
            jsonObj.put("ShiftRecord", GsonHelper.getGson().toJson(aggregate.getShiftRecord()));
            itemShift.setJsonValue(jsonObj.toString());
            entities.add(itemShift);
            json = GsonHelper.getGson().toJson(entities);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        // Returns an empty string if building the JSON threw.
        return json;
    }

    public static void log(String msg) {}

    public OpenShiftEventBuilder setShiftRecord(ShiftRecord shiftRecord) {
        try {
            // The aggregate is reused across calls, so a second call replaces the record.
            if (shiftAggregate == null) shiftAggregate = new ShiftAggregate();
            shiftAggregate.setShiftRecord(shiftRecord);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return this;
    }
}
