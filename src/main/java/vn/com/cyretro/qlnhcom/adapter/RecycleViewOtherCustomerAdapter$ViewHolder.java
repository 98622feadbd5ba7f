/*
 * Declares a RecyclerView row holder for the other-customer adapter, holding no fields.
 */
package vn.com.cyretro.qlnhcom.adapter;

import androidx.recyclerview.widget.RecyclerView;

public class RecycleViewOtherCustomerAdapter$ViewHolder extends RecyclerView.ViewHolder {
    protected RecycleViewOtherCustomerAdapter$ViewHolder() {
        super(null);
    }
}
