package vn.com.cyretro.qlnhcom.mobile.adapter;

import vn.com.cyretro.qlnhcom.mobile.dialog.NoteOrderItem;

/**
 * Stores the note typed for an order item and refreshes the list.
 */
class ItemNoteSubmitListener implements NoteOrderItem.OnSubmit {

    final MenuOrderItemListener itemListener;

    ItemNoteSubmitListener(MenuOrderItemListener itemListener) {
        this.itemListener = itemListener;
    }

    @Override
    public void onSubmit(String s) {
        // The note replaces any earlier description, and the whole list is redrawn.
        itemListener.wrapper.getOrderDetail().setDescription(s);
        itemListener.holder.adapter.notifyDataSetChanged();
    }
}
