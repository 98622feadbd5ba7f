/*
 * Supplies the buttons of an order menu popup to an AdapterView, drawing each one as an icon and a
 * title. setButtons provides the list and refreshes the view. A separately set kitchen/bar state
 * decides, when the option flag is on, whether the send-to-kitchen/bar button is drawn grey with a
 * disabled title colour or blue.
 */
package vn.com.cyretro.qlnhcom.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.AppController;
import vn.com.cyretro.qlnhcom.enums.OrderButtonType;
import vn.com.cyretro.qlnhcom.object.OrderMenuButton;

public class OrderMenuButtonAdapter extends BaseInvoiceDetailAdapter<OrderMenuButton> {
    private int kitchenBarState;
    private Context context;
    /**
     * Starts as null, so setButtons has to be called before the view asks for the count or for an
     * item.
     */
    private List<OrderMenuButton> buttons;

    public OrderMenuButtonAdapter(Context context) {
        super(context, R.layout.view_order_button_popup);
        this.context = context;
    }

    @Nullable
    @Override
    public OrderMenuButton getItem(int i) {
        return buttons.get(i);
    }

    public void setButtons(List<OrderMenuButton> buttons) {
        this.buttons = buttons;
        notifyDataSetChanged();
    }

    /**
     * Only stored here; it reaches the rows on the next getView.
     */
    public void setKitchenBarState(int kitchenBarState) {
        this.kitchenBarState = kitchenBarState;
    }

    @Override
    public int getCount() {
        return buttons.size();
    }

    @NonNull
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        OrderMenuButton orderMenuButton = buttons.get(i);
        ButtonViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.view_order_button_popup, viewGroup, false);
            holder = new ButtonViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ButtonViewHolder) view.getTag();
        }

        holder.bind(orderMenuButton);
        return view;
    }

    private class ButtonViewHolder {
        private TextView titleView;
        private ImageView iconView;

        public ButtonViewHolder(View view) {
            iconView = view.findViewById(R.id.imgIconPopup);
            titleView = view.findViewById(R.id.tvItemName);
        }

        private void bind(OrderMenuButton button) {
            boolean disable = false;
            // The send button is only active while the kitchen/bar state is 1
            if (button.getButtonType() == OrderButtonType.SEND_TO_KITCHEN_BAR && AppController.isOptionEnabledA) {
                if (kitchenBarState != 1) {
                    // The icon is written onto the button model, so the choice persists on that
                    // object across later binds.
                    button.setIcon(R.drawable.ic_send_kitchen_bar_gray);
                    disable = true;
                } else {
                    button.setIcon(R.drawable.ic_send_kitchen_bar_blue);
                    disable = false;
                }
            }

            if (iconView != null) {
                iconView.setImageResource(button.getIcon());
            }
            if (disable)
                titleView.setTextColor(context.getResources().getColor(R.color.color_disable));
            else
                titleView.setTextColor(context.getResources().getColor(R.color.black));
            // A null or empty title is shown as an empty string, so the recycled row's old title
            // does not remain.
            titleView.setText(!MISACommon.isNullOrEmpty(button.getTitle())
                    ? button.getTitle()
                    : "");

        }
    }
}
