/*
 * Extends FiveFoodServiceOutput with the reply's Data key, which SerializedName maps onto a
 * MembershipInfo field, so the status fields and the member details come from one JSON object.
 */
package vn.com.cyretro.qlnhcom.object.service;

import com.google.gson.annotations.SerializedName;

import vn.com.cyretro.qlnhcom.object.MembershipInfo;

public class MembershipInfoOutput extends FiveFoodServiceOutput {

    @SerializedName("Data")
    private MembershipInfo membershipInfo;

    public MembershipInfo getMembershipInfo() {
        return membershipInfo;
    }

    public void setMembershipInfo(MembershipInfo membershipInfo) {
        this.membershipInfo = membershipInfo;
    }
}
