/*
 * Spinner adapter that shows delivery partners by name. It reads from a list held by reference
 * rather than from ArrayAdapter's own storage, so count, item lookup and both row kinds go through
 * that list. The closed spinner row is a title view whose layout and background are set by two
 * flags. Drop-down rows keep their TextView in a holder stored in the view tag. Set the flags
 * before the spinner first asks for views, because the layout is picked only when a row is
 * inflated.
 */
package vn.com.cyretro.qlnhcom.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.object.DeliveryPartner;

public class DeliveryPartnerSpinnerAdapter extends BaseInvoiceDetailAdapter<DeliveryPartner> {
    private List<DeliveryPartner> partners;
    /**
     * Hides the inherited inflater; every view in this class is inflated through this one.
     */
    private final LayoutInflater inflater;
    private boolean showBackground = true;
    private boolean noPadding = false;

    /**
     * The list is not passed to super, so ArrayAdapter's own list starts empty and all reads go
     * through the overrides below.
     */
    public DeliveryPartnerSpinnerAdapter(Context context, List<DeliveryPartner> partners) {
        super(context, R.layout.view_unit_spinner);
        this.partners = partners;
        this.inflater = LayoutInflater.from(context);
    }

    public List<DeliveryPartner> getPartners() {
        return partners;
    }

    @Override
    public DeliveryPartner getItem(int position) {
        return partners.get(position);
    }

    public void setNoPadding(boolean noPadding) {
        this.noPadding = noPadding;
    }

    public void setShowBackground(boolean showBackground) {
        this.showBackground = showBackground;
    }


    @Override
    public int getCount() {
        // A null list counts as zero rows, so the spinner shows nothing instead of reading a
        // missing list.
        return partners != null && !partners.isEmpty() ? partners.size() : 0;
    }

    @Override
    public View getDropDownView(int position, View view, @NonNull ViewGroup parent) {
        DeliveryPartnerSpinnerHolder holder;
        // A holder is created only with a new view; a recycled view returns the holder stored in
        // its tag, which skips the lookup.
        if (view == null) {
            holder = new DeliveryPartnerSpinnerHolder();
            view = inflater.inflate(R.layout.sp_item_unit, parent, false);
            holder.titleView = view.findViewById(R.id.sp_item_unit_txtName);
            view.setTag(holder);
        } else {
            holder = (DeliveryPartnerSpinnerHolder) view.getTag();
        }
        DeliveryPartner deliveryPartner = partners.get(position);
        holder.titleView.setText(deliveryPartner.getDeliveryPartnerName());
        return view;
    }

    @NonNull
    @Override
    public View getView(int position, View view, @NonNull ViewGroup parent) {
        if (view == null) {
            // The layout variant is chosen only when inflating, so changing noPadding later
            // affects new rows but not a view the spinner passes back.
            if (noPadding) {
                view = inflater.inflate(R.layout.view_unit_spinner_no_padding, parent, false);
            } else {
                view = inflater.inflate(R.layout.view_unit_spinner, parent, false);

            }
        }
        // The background is applied on every call, so a recycled view follows the current
        // showBackground value.
        if (showBackground) {
            view.setBackgroundResource(R.drawable.bg_spinner);
        } else {
            view.setBackgroundColor(Color.TRANSPARENT);
        }
        TextView titleView = view.findViewById(R.id.view_spinner_txtTitle);
        DeliveryPartner deliveryPartner = partners.get(position);
        // An empty name clears the title, so a recycled view does not keep an earlier
        // partner's name.
        if (!MISACommon.isNullOrEmpty(deliveryPartner.getDeliveryPartnerName())) {
            titleView.setText(deliveryPartner.getDeliveryPartnerName());
        } else {
            titleView.setText("");
        }
        return view;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private static class DeliveryPartnerSpinnerHolder {
        TextView titleView;
    }
}
