package vn.com.cyretro.qlnhcom.dialog;

/**
 * The dialog where a free-text request is added to an item: the same dialog as
 * OtherAddOrderItemDialog, under the name the phone screens tag it with.
 */
public class RequestOtherDialog extends OtherAddOrderItemDialog {

    public RequestOtherDialog() {
        super();
    }
}
