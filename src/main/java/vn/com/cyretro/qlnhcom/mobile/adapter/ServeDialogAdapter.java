/*
 * Backs the item list of a ServeDialog, working directly on the dialog's orderDetails list. It
 * asks the dialog for each row's return description and whether containsItem accepts the row's
 * item ID. Rows whose item is not accepted are shown faded with no serve icon. Tapping the serve
 * icon of any other row removes that detail from the shared list, rebinds the rows, reports the
 * detail to the listener, and closes the dialog once the list is empty.
 */
package vn.com.cyretro.qlnhcom.mobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.business.OrderDetailUtils;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.dialog.ServeDialog;
import vn.com.cyretro.qlnhcom.object.OrderDetail;

public class ServeDialogAdapter extends RecyclerView.Adapter<ServeDialogAdapter.DialogItemViewHolder> {
    private List<OrderDetail> items;
    private Context context;
    private IItemsServeClick clickListener;
    private ServeDialog dialog;

    public ServeDialogAdapter(Context con, IItemsServeClick clickListener, ServeDialog dialog) {
        context = con;
        // This is the dialog's own list reference, not a copy, so removals in the click handler
        // change dialog.orderDetails too; dialog must be non-null here.
        this.items = dialog.orderDetails;
        this.clickListener = clickListener;
        this.dialog = dialog;
    }

    @Override
    public void onBindViewHolder(@NonNull DialogItemViewHolder holder, int position) {
        holder.bind(position);
    }

    @NonNull
    @Override
    public DialogItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.layout_item_dialog_serve, parent, false);
        return new DialogItemViewHolder(v);
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return items == null ? 0 : items.size();
    }

    public interface IItemsServeClick {
        void onClick(OrderDetail orderDetail);
    }

    class DialogItemViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        ImageView serveImage;
        TextView quantityView;
        TextView additionalView;


        DialogItemViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_name);
            serveImage = itemView.findViewById(R.id.imgServe);
            quantityView = itemView.findViewById(R.id.tv_quantity);
            additionalView = itemView.findViewById(R.id.tv_additional);
        }

        public void bind(final int position) {
            // The row reads the shared list at bind time, so it reflects removals made by earlier
            // taps.
            final OrderDetail orderDetail = items.get(position);
            nameView.setText(orderDetail.getItemName());
            quantityView.setText(String.valueOf(OrderDetailUtils.getRemainingQuantityText(orderDetail)));

            // The return description comes from the dialog; a null or empty value hides the line
            // so a recycled row does not show another item's text.
            String strAdditional = dialog.getReturnDescription(orderDetail);
            if (!MISACommon.isNullOrEmpty(strAdditional)) {
                additionalView.setVisibility(View.VISIBLE);
                additionalView.setText(strAdditional);
            } else {
                additionalView.setVisibility(View.GONE);
            }
            // Items that cannot be served are dimmed and not clickable
            if (!dialog.containsItem(orderDetail.getItemID())) {
                // Both branches set alpha, text colour, visibility and clickability, because
                // holders are recycled and a row may have been shown in the other state before.
                nameView.setAlpha(0.5f);
                quantityView.setAlpha(0.5f);
                additionalView.setTextColor(context.getResources().getColor(R.color.my_text_primary));
                additionalView.setAlpha(0.5f);
                serveImage.setVisibility(View.INVISIBLE);
                serveImage.setClickable(false);
            } else {
                nameView.setAlpha(1f);
                quantityView.setAlpha(1f);
                additionalView.setTextColor(context.getResources().getColor(R.color.my_blue));
                additionalView.setAlpha(1f);
                serveImage.setVisibility(View.VISIBLE);
                serveImage.setClickable(true);
                serveImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickListener != null) {
                            // Removal happens before the listener runs, so the listener sees the
                            // list without this detail; with no listener set, nothing is removed.
                            // For example, with two details, the first tap leaves one row and the
                            // second tap empties the list and dismisses the dialog.
                            items.remove(orderDetail);
                            notifyDataSetChanged();
                            clickListener.onClick(orderDetail);
                            if (items.size() == 0) {
                                dialog.dismiss();
                            }
                        }
                    }
                });
            }

        }
    }
}
