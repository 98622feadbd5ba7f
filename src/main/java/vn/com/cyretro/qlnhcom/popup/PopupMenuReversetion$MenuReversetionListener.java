/*
 * Callbacks for the five actions of a reservation popup menu.
 */
package vn.com.cyretro.qlnhcom.popup;

public interface PopupMenuReversetion$MenuReversetionListener {
    void onOrder();

    void onEdit();

    void onPrint();

    void onCancel();

    void onCollect();

}
