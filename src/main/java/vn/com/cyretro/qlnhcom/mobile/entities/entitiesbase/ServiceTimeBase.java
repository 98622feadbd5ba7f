/*
 * Plain data holder pairing a start time and an end time with a sale policy ID, with a getter and
 * a setter per field, no annotations, and no check that StartTime comes before EndTime.
 */
package vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase;

import java.util.Date;

public class ServiceTimeBase {
    private String ServiceTimeID;
    /**
     * Dates are stored by reference, so mutating a passed or returned Date changes this object.
     */
    private Date StartTime;
    private Date EndTime;
    private String SalePolicyID;

    public Date getEndTime() {
        return EndTime;
    }

    public String getSalePolicyID() {
        return SalePolicyID;
    }

    public String getServiceTimeID() {
        return ServiceTimeID;
    }

    public Date getStartTime() {
        return StartTime;
    }

    public void setEndTime(Date endTime) {
        EndTime = endTime;
    }

    public void setSalePolicyID(String salePolicyID) {
        SalePolicyID = salePolicyID;
    }

    public void setServiceTimeID(String serviceTimeID) {
        ServiceTimeID = serviceTimeID;
    }

    public void setStartTime(Date startTime) {
        StartTime = startTime;
    }
}
