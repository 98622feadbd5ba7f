/*
 * Records which branch a promotion applies to, by ID, along with creation and modification stamps;
 * the class declares fields only.
 */
package vn.com.cyretro.qlnhcom.object;

import java.util.Date;

public class PromotionBranchApply {
    private String promotionBranchApplyID;
    private String promotionID;
    private String branchID;
    private Date createdDate;
    private String createdBy;
    private Date modifiedDate;
    private String modifiedBy;
}
