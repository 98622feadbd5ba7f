/*
 * Shows order-screen functions in a RecyclerView where the user can drag rows into a new order and
 * tick which functions are visible. Both actions change the shared functions list in place:
 * moveItem swaps entries, and each row's checkbox writes its state back to the entry at its
 * current position. joinFunctionIds then reads that list to produce the saved order as ids joined
 * by ";". setItemTouchHelper must be called before a drag handle is touched, since drags are
 * started through it.
 */
package vn.com.cyretro.qlnhcom.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.MotionEventCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.object.OrderFunction;

public class OrderFunctionAdapter extends RecyclerView.Adapter<OrderFunctionAdapter.OrderFunctionViewHolder> {
    private Context context;
    /**
     * Held by reference, so reorders and visibility changes here are seen by whoever passed the
     * list in.
     */
    private ArrayList<OrderFunction> functions ;

    /**
     * Joins ids in list order with ";" and no trailing separator, e.g. ids 3, 1, 7 give "3;1;7";
     * an empty list gives "".
     */
    public String joinFunctionIds() {
        try {
            StringBuilder joinedIds = new StringBuilder();
            for (int i = 0; i < functions.size(); i++) {
                if(i == 0) {
                    joinedIds.append(""+functions.get(i).getId());
                } else {
                    joinedIds.append(";"+functions.get(i).getId());
                }
            }
            return joinedIds.toString();
        } catch (Exception e) {
            // Any exception while building the string is logged and the method falls through to
            // return "".
            MISACommon.logException(e);
        }
        return "";
    }

    /**
     * Used by each drag handle's touch listener, which calls it without a null check.
     */
    private ItemTouchHelper itemTouchHelper;

    public OrderFunctionAdapter(Context context, ArrayList<OrderFunction> functions) {
        this.context = context;
        this.functions = functions;
    }

    @Override
    public OrderFunctionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_display_order, parent, false);
        return new OrderFunctionViewHolder(view);
    }



    @Override
    public void onBindViewHolder(final OrderFunctionViewHolder holder, final int position) {
        holder.bind(functions.get(position));
        // The listener is set again on every bind because it captures this holder.
        holder.dragHandle.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the first touch-down starts a drag; returning false lets the rest of the
                // touch reach other handlers.
                if (MotionEventCompat.getActionMasked(event) ==
                        MotionEvent.ACTION_DOWN) {
                    itemTouchHelper.startDrag(holder);
                }
                return false;
            }
        });
    }

    public void setItemTouchHelper(ItemTouchHelper itemTouchHelper) {
        this.itemTouchHelper = itemTouchHelper;
    }

    public void moveItem(int fromPosition, int toPosition) {
        // Swap in the backing list first so the order joinFunctionIds reads matches what the
        // notify animates.
        Collections.swap(functions, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public int getItemCount() {
        return functions.size();
    }

    public class OrderFunctionViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public ImageView dragHandle;
        public ImageView functionIcon;
        private CheckBox visibleCheckBox;

        public OrderFunctionViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tvFunctionName);
            dragHandle = itemView.findViewById(R.id.ivActionDrag);
            functionIcon = itemView.findViewById(R.id.ivFunction);
            visibleCheckBox = itemView.findViewById(R.id.cbAction);
            // Set once per holder; the entry is found through getAdapterPosition when the box
            // changes, so it follows the row after moves.
            visibleCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Skips the write-back when the list is null or empty.
                    if(functions != null && !functions.isEmpty()) {
                        OrderFunction functionAtPos = functions.get(getAdapterPosition());
                        functionAtPos.setVisibleInOrderList(isChecked);
                    }
                }
            });
        }

        /**
         * Maps a function id to its icon; several ids share one (2 to 4, 5 and 6, 11 to 13, and 9
         * and 18), and any unlisted id such as 10 gets ic_delete.
         */
        private int getFunctionIcon(int functionId) {
            switch (functionId) {
                case 1:
                    return R.drawable.ic_calcul;
                case 2:
                case 3:
                case 4:
                    return 2131232262;
                case 5:
                case 6:
                    return R.drawable.ic_send_kitchen_bar_blue;
                case 7:
                    return R.drawable.ic_exchange;
                case 8:
                    return R.drawable.ic_merge_order;
                case 9:
                    return R.drawable.ic_print_item_checking;
                case 11:
                case 12:
                case 13:
                    return R.drawable.ic_request_payment_small;
                case 14:
                    return R.drawable.ic_request_pay_with_note;
                case 15:
                    return R.drawable.ic_serve_dark;
                case 16:
                    return R.drawable.ic_split_order;
                case 17:
                    return R.drawable.ic_vector_5food_selected;
                case 18:
                    return R.drawable.ic_print_item_checking;
            }
            return R.drawable.ic_delete;
        }

        public void bind(OrderFunction function) {
            // setChecked also fires the listener set in the constructor.
            visibleCheckBox.setChecked(function.isVisibleInOrderList());
            nameText.setText(function.getFunctionName());
            functionIcon.setImageResource(getFunctionIcon(function.getId()));
        }
    }
}
