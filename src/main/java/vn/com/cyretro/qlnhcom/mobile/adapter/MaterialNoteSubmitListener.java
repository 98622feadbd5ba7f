/*
 * Saves a note typed for one material on that material, taken from the change listener, then
 * redraws the material's row at the listener's position through the row adapter.
 */
package vn.com.cyretro.qlnhcom.mobile.adapter;

import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.mobile.dialog.NoteOrderItem;

/**
 * Lắng nghe sự kiện ghi chú của một material
 */
class MaterialNoteSubmitListener implements NoteOrderItem.OnSubmit {
    final MaterialChangeListener changeListener;

    MaterialNoteSubmitListener(MaterialChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    @Override
    public void onSubmit(String note) {
        try {
            changeListener.material.setNote(note);
            // The row is redrawn after the note is set, so that it shows the new note.
            changeListener.holder.adapter.notifyItemAt(changeListener.position);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }
}
