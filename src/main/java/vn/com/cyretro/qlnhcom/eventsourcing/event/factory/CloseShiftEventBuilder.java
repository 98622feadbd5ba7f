/*
 * Builds a SaveEventCommand for a closed shift from a ShiftRecord and posts it on the application
 * bus from a new thread. setShiftRecord must come first, because it creates the ShiftAggregate
 * that buildEvent reads. buildAggregateData turns the aggregate into a JSON array with a single
 * AggregateItem, and that item's value is a JSON object holding the serialized shift record.
 */
package vn.com.cyretro.qlnhcom.eventsourcing.event.factory;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

import app.command.SaveEventCommand;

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
public class CloseShiftEventBuilder implements EventBuilder {

    private ShiftAggregate shiftAggregate;
    /**
     * Replaced on every buildEvent call and holds the command built last.
     */
    private SaveEventCommand event;

    public CloseShiftEventBuilder() {}

    public SaveEventCommand buildEvent() {
        event = new SaveEventCommand();
        try {
            // If setShiftRecord was never called, shiftAggregate is null and this throws. The
            // exception is logged, and the command is still returned flagged but without an event.
            ShiftRecord shiftRecord = shiftAggregate.getShiftRecord();

            EventBase eventBase = new EventBase();
            eventBase.setEventID(MISACommon.generateUuid());
            // Shift events carry an empty document number, and the shift record ID identifies the
            // aggregate.
            eventBase.setAggregateNo("");
            eventBase.setAggregateID(shiftRecord.getShiftRecordID());
            eventBase.setAggregateData(buildAggregateData(shiftAggregate));
            eventBase.setAggregateName("ShiftRecord");
            eventBase.setAggregateType(EnumEventType.AggregateType.Shift.getValue());
            eventBase.setCreatedDate(new Date());
            eventBase.setEventType(EnumEventType.EnumOrderEventType.CloseShift.getValue());
            eventBase.setEventName(EnumEventType.EnumOrderEventType.CloseShift.name());
            // The shift's creator fills both the user name and the user code.
            eventBase.setUserName(shiftRecord.getCreatedBy());
            eventBase.setUserCode(shiftRecord.getCreatedBy());

            event.setEvent(eventBase);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        // Set outside the try, so it also applies when building failed.
        event.setFlag(true);
        return event;
    }

    /** Chạy trên thread riêng */
    public void sendInBackground() {
        // Checked on the calling thread, so when event sourcing is off no thread is started and
        // nothing is built.
        if (!AppConfig.cachedEventSourcingEnabled) {
            return;
        }

        new Thread(
                new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The event is built inside the new thread, so it reads the shift
                            // record as it stands when the thread runs.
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
            // The record is serialized to a string first and stored as a string value, so it
            // appears as escaped JSON text, like {"ShiftRecord":"{...}"}.
            jsonObj.put("ShiftRecord", GsonHelper.getGson().toJson(aggregate.getShiftRecord()));
            itemShift.setJsonValue(jsonObj.toString());
            entities.add(itemShift);
            json = GsonHelper.getGson().toJson(entities);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        // Returns an empty string if serialization threw.
        return json;
    }

    public static void log(String msg) {
    }

    public CloseShiftEventBuilder setShiftRecord(ShiftRecord shiftRecord) {
        // The aggregate is reused across calls, so a second call replaces the record.
        if (shiftAggregate == null) shiftAggregate = new ShiftAggregate();
        shiftAggregate.setShiftRecord(shiftRecord);
        return this;
    }
}
