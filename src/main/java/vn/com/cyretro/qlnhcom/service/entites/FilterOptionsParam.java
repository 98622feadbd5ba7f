/*
 * Holds the filter choices for a list screen: an employee plus three status filters. Each status
 * starts at its catch-all value, so a new instance filters on nothing until a setter narrows it.
 */
package vn.com.cyretro.qlnhcom.service.entites;

import vn.com.cyretro.qlnhcom.enums.InvoiceStatusFilter;
import vn.com.cyretro.qlnhcom.enums.EInvoiceReleaseStatus;
import vn.com.cyretro.qlnhcom.enums.GuestRequestStatus;
import vn.com.cyretro.qlnhcom.object.Employee;

public class FilterOptionsParam {
    /**
     * Null until setEmployee is called, since no default is given here.
     */
    private Employee employee;
    /**
     * The setters store whatever is passed, null included, so a caller can replace these catch-all
     * defaults with nothing at all.
     */
    private InvoiceStatusFilter paymentStatus = InvoiceStatusFilter.All;
    private EInvoiceReleaseStatus releaseStatus = EInvoiceReleaseStatus.ALL;
    private GuestRequestStatus requestStatus = GuestRequestStatus.ALL;

    public Employee getEmployee() {
        return employee;
    }

    public InvoiceStatusFilter getPaymentStatus() {
        return paymentStatus;
    }

    public EInvoiceReleaseStatus getReleaseStatus() {
        return releaseStatus;
    }

    public GuestRequestStatus getRequestStatus() {
        return requestStatus;
    }

    public void setEmployee(Employee employee) {
        this.employee = employee;
    }

    public void setPaymentStatus(InvoiceStatusFilter paymentStatus) {
        this.paymentStatus = paymentStatus;
    }

    public void setReleaseStatus(EInvoiceReleaseStatus releaseStatus) {
        this.releaseStatus = releaseStatus;
    }

    public void setRequestStatus(GuestRequestStatus requestStatus) {
        this.requestStatus = requestStatus;
    }
}
