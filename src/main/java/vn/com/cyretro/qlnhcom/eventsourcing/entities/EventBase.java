/*
 * Holds one event record: which aggregate changed, the kind of change, who made it and when, plus
 * a JSON snapshot of the aggregate. EventOrderBuilder fills it, and EventDB stores it and deletes
 * it by EventID.
 */
package vn.com.cyretro.qlnhcom.eventsourcing.entities;

import java.util.Date;

public class EventBase {
    /**
     * Set by buildEvent from MISACommon.generateUuid() and replaced on every build. EventDB's
     * delete clause matches on this value.
     */
    private String EventID;
    /**
     * Taken from the order number. publish drops any event where this or AggregateID is null.
     */
    private String AggregateNo;
    private String AggregateID;
    private Date CreatedDate;
    /**
     * Holds an AggregateType code; AggregateName holds the matching constant name.
     */
    private int AggregateType;
    private String AggregateName;
    private String EventName;
    /**
     * Holds an EnumOrderEventType code. Because some codes repeat, EventName is the field that
     * tells those types apart.
     */
    private int EventType;
    private String UserName;
    private String UserCode;
    /**
     * The JSON array built by EventOrderBuilder.toAggregateJson.
     */
    private String AggregateData;

    public String getAggregateData() {
        return AggregateData;
    }

    public String getAggregateID() {
        return AggregateID;
    }

    public String getAggregateName() {
        return AggregateName;
    }

    public String getAggregateNo() {
        return AggregateNo;
    }

    public int getAggregateType() {
        return AggregateType;
    }

    public Date getCreatedDate() {
        return CreatedDate;
    }

    public String getEventID() {
        return EventID;
    }

    public String getEventName() {
        return EventName;
    }

    public int getEventType() {
        return EventType;
    }

    public String getUserCode() {
        return UserCode;
    }

    public String getUserName() {
        return UserName;
    }

    public void setAggregateData(String aggregateData) {
        AggregateData = aggregateData;
    }

    public void setAggregateID(String aggregateID) {
        AggregateID = aggregateID;
    }

    public void setAggregateName(String aggregateName) {
        AggregateName = aggregateName;
    }

    public void setAggregateNo(String aggregateNo) {
        AggregateNo = aggregateNo;
    }

    public void setAggregateType(int aggregateType) {
        AggregateType = aggregateType;
    }

    public void setCreatedDate(Date createdDate) {
        CreatedDate = createdDate;
    }

    public void setEventID(String eventID) {
        EventID = eventID;
    }

    public void setEventName(String eventName) {
        EventName = eventName;
    }

    public void setEventType(int eventType) {
        EventType = eventType;
    }

    public void setUserCode(String userCode) {
        UserCode = userCode;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }
}
