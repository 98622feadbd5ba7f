/*
 * Adds a MembershipCardPolicy Data field to the FiveFoodServiceOutput envelope, so one reply
 * carries both the status and the policy.
 */
package vn.com.cyretro.qlnhcom.object.service;

import vn.com.cyretro.qlnhcom.object.MembershipCardPolicy;

public class MembershipCardPolicyOutput extends FiveFoodServiceOutput {

    private MembershipCardPolicy Data;

    public MembershipCardPolicy getData() {
        return Data;
    }

    public void setData(MembershipCardPolicy data) {
        Data = data;
    }
}
