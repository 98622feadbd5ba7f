package vn.com.cyretro.qlnhcom.mobile.adapter;

import vn.com.cyretro.qlnhcom.mobile.dialog.NoteOrderItem;

/**
 * Stores the note typed for an order item and refreshes the list.
 */
class NoteSubmitListener implements NoteOrderItem.OnSubmit {

    final OrderMenuListener menuListener;

    NoteSubmitListener(OrderMenuListener menuListener) {
        this.menuListener = menuListener;
    }

    @Override
    public void onSubmit(String s) {
        // The note replaces any earlier description, and the whole list is redrawn rather than
        // just this row.
        menuListener.wrapper.getOrderDetail().setDescription(s);
        menuListener.holder.adapter.notifyDataSetChanged();
    }
}
