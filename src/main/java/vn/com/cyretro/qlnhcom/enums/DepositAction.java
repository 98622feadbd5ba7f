package vn.com.cyretro.qlnhcom.enums;

/**
 * Deposit actions. The numbers in the comments are not stored on the constants.
 */
public enum DepositAction {
    /**Lấy tiền cọc*/
    TAKE_DEPOSIT_MONEY,
    /**Sửa tiền cọc*/
    EDIT_DEPOSIT_MONEY,
    /**Lấy thêm tiền cọc - 2*/
    TAKE_MORE_DEPOSIT_MONEY,
    /**Trả cọc - 3*/
    REFUND_DEPOSIT_MONEY,
    /**Xóa cọc - 4*/
    DELETE_DEPOSIT
}
