/*
 * Pairs one CAPayment with its list of CAPaymentDetail lines. Both are set once in the
 * constructor, and there are no getters or setters.
 */
package vn.com.cyretro.qlnhcom.service.entites;

import java.util.List;

import vn.com.cyretro.qlnhcom.object.CAPayment;
import vn.com.cyretro.qlnhcom.object.CAPaymentDetail;

public class CAPaymentWrapper {
    private CAPayment CAPayment;
    private List<CAPaymentDetail> CAPaymentDetails;

    public CAPaymentWrapper(vn.com.cyretro.qlnhcom.object.CAPayment CAPayment, List<CAPaymentDetail> CAPaymentDetails) {
        this.CAPayment = CAPayment;
        this.CAPaymentDetails = CAPaymentDetails;
    }
}
