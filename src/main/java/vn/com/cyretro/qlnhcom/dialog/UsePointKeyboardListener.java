/*
 * Keyboard callback for UsePointAndVoucherDialog: on accept it recolors and rewrites that dialog's
 * pointInputText with the formatted input and then closes the keyboard, and on cancel it only
 * closes the keyboard.
 */
package vn.com.cyretro.qlnhcom.dialog;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.MISACommon;

/**
 * Cập nhật giá trị nhập điểm hiệu lực
 */
class UsePointKeyboardListener implements KeyboardGeneralDialog.OnClickKeyboardDialog {
    /**
     * The owning dialog, whose pointInputText field and resources are used directly.
     */
    final UsePointAndVoucherDialog usePointAndVoucherDialog;

    UsePointKeyboardListener(UsePointAndVoucherDialog usePointAndVoucherDialog) {

        this.usePointAndVoucherDialog = usePointAndVoucherDialog;
    }

    @Override
    public void onClickAccept(KeyboardGeneralDialog dialog, Double input) {
        try {
            // set màu text
            usePointAndVoucherDialog.pointInputText.setTextColor(usePointAndVoucherDialog.getResources().getColor(R.color.my_text_primary));

            // gán lại giá trị điểm
            usePointAndVoucherDialog.pointInputText.setText(MISACommon.formatQuantity(input));

            // đóng dialog
            dialog.dismiss();
        } catch (Exception e) {
            // If recoloring or setting the text throws, the error is logged and the keyboard stays
            // open, because dismiss is reached only after both steps.
            MISACommon.logException(e);
        }
    }

    @Override
    public void onClickCancel(KeyboardGeneralDialog dialog, Double input) {
        try {
            // đóng dialog
            dialog.dismiss();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
}
