/*
 * Once a save succeeds, closes the order screen by calling the fragment's onCancelClick with the
 * view kept by the parent's confirm listener.
 */
package vn.com.cyretro.qlnhcom.mobile.controller;

class SaveOrderSuccessListener implements AddOrderFragmentMobile.ISaveOrder {


    final DuplicateTableCheckListener parent;

    SaveOrderSuccessListener(DuplicateTableCheckListener duplicateTableCheckListener) {
        this.parent = duplicateTableCheckListener;
    }

    @Override
    public void onSaveOrderSuccess() {
        //update giao diện
        parent.confirmListener.clickListener.fragment.onCancelClick(parent.confirmListener.view);
    }
}
