/*
 * Records one service-time window: a StartTime and EndTime, a SalePolicyID, and created and
 * modified stamps. Getters and setters store Date references as given, so a caller that mutates a
 * Date after setting it also changes this object.
 */
package vn.com.cyretro.qlnhcom.object;

import java.util.Date;

public class ServiceTime
{
    private Date CreatedDate;
    private String CreatedBy;
    private Date ModifiedDate;
    private String ModifiedBy;
    private String ServiceTimeID;
    private String SalePolicyID;
    /**
     * Nothing here checks that StartTime comes before EndTime or that either is non-null; both are
     * kept as full Date values.
     */
    private Date StartTime;
    private Date EndTime;

    public String getCreatedBy()
    {
        return CreatedBy;
    }

    public Date getCreatedDate()
    {
        return CreatedDate;
    }

    public Date getEndTime()
    {
        return EndTime;
    }

    public String getModifiedBy()
    {
        return ModifiedBy;
    }

    public Date getModifiedDate()
    {
        return ModifiedDate;
    }

    public String getSalePolicyID()
    {
        return SalePolicyID;
    }

    public String getServiceTimeID()
    {
        return ServiceTimeID;
    }

    public Date getStartTime()
    {
        return StartTime;
    }

    public void setCreatedBy(String createdBy)
    {
        CreatedBy = createdBy;
    }

    public void setCreatedDate(Date createdDate)
    {
        CreatedDate = createdDate;
    }

    public void setEndTime(Date endTime)
    {
        EndTime = endTime;
    }

    public void setModifiedBy(String modifiedBy)
    {
        ModifiedBy = modifiedBy;
    }

    public void setModifiedDate(Date modifiedDate)
    {
        ModifiedDate = modifiedDate;
    }

    public void setSalePolicyID(String salePolicyID)
    {
        SalePolicyID = salePolicyID;
    }

    public void setServiceTimeID(String serviceTimeID)
    {
        ServiceTimeID = serviceTimeID;
    }

    public void setStartTime(Date startTime)
    {
        StartTime = startTime;
    }
}
