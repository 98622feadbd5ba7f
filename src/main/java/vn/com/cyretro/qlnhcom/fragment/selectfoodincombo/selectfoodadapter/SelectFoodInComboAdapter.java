/*
 * Shows the food groups of a combo as rows, each holding a nested CheckboxFoodAdapter of foods
 * that can be checked and counted. A check or quantity event from a nested row first goes to
 * listener.showDialogOutOfStockIfNeed. The change is applied only when that callback's onDone
 * runs, or at once when there is no listener. Each applied change edits the matching food in the
 * shared items list, recomputes the group's selected total, reports it through changeQuantity and
 * redraws every row. The group's getGroupQuantity is a cap: checking a new food or adding one more
 * is refused once the cap is reached, and onverLoadingListener is told instead.
 */
package vn.com.cyretro.qlnhcom.fragment.selectfoodincombo.selectfoodadapter;

import foodgroup.FoodGroupItem;
import fooditem.SelectFoodItem;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.listener.IDoneCallBack;

/**
 * Adapter hiển thị các group trong combo
 */
public class SelectFoodInComboAdapter extends RecyclerView.Adapter<SelectFoodInComboAdapter.FoodGroupViewHolder> {
    private Context context;
    /**
     * Owned by the adapter and filled only through setData. getItems hands out this live list, so
     * edits made through it show up on the next redraw.
     */
    private List<FoodGroupItem> items;
    private IOnSelectItem listener;
    /**
     * Starts with no groups, so no rows appear until setData is called.
     */
    public SelectFoodInComboAdapter(Context context,IOnSelectItem listener) {
        this.context = context;
        this.items = new ArrayList<>();
        this.listener = listener;
    }

    public List<FoodGroupItem> getItems() {
        return items;
    }

    /**
     * Hàm hiển thị view
     */
    @Override
    public void onBindViewHolder(@NonNull FoodGroupViewHolder viewHolder, int i) {
        FoodGroupItem item = items.get(i);
        viewHolder.bindData(item);
    }

    /**
     * Hàm khởi tạo view holder
     */
    @NonNull
    @Override
    public FoodGroupViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = layoutInflater.inflate(R.layout.item_select_food_in_group,viewGroup, false);
        return new FoodGroupViewHolder(view);
    }

    /**
     * Hàm cập nhật số lượng
     */
    public void updateQuantity(SelectFoodItem foodItem,int positionGroup,Double quantity) {
        // positionGroup must be a valid index into items, such as the one passed out through
        // showDialogChooseQuantity. Foods are matched by id, and the break means only the first
        // food with that id is changed.
        FoodGroupItem item = items.get(positionGroup);
        for (SelectFoodItem selectFoodItem : item.getFoods()) {
            if (TextUtils.equals(selectFoodItem.getId(), foodItem.getId())) {
                selectFoodItem.setQuantity(quantity);
                break;
            }
        }
        // The total is summed again from all foods rather than adjusted by the change, so it
        // cannot drift from the food quantities.
        double total =item.calculateSelectedQuantity();
        item.setSelectedQuantity(total);
        listener.changeQuantity(positionGroup,total);
        // Redraws every group so the count in each title and each tick mark are refreshed.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Hàm cập nhật danh sách các group
     * @param foodGroups danh sách group
     */
    public void setData(List<FoodGroupItem> foodGroups) {
        // Copies the given groups into the adapter's own list; the caller's list object is not
        // kept.
        items.clear();
        items.addAll(foodGroups);
        notifyDataSetChanged();
    }

    /**
     * Each holder builds one nested food adapter and one layout manager when it is created.
     * bindData only swaps in the foods of whichever group the holder shows.
     */
    public class FoodGroupViewHolder extends RecyclerView.ViewHolder {
        private TextView nameText;
        private RecyclerView foodList;
        private CheckboxFoodAdapter checkboxAdapter;
        private RelativeLayout tickLayout;
        public FoodGroupViewHolder(View view) {
            super(view);
            try {
                nameText = view.findViewById(R.id.tvFoodGroupName);
                tickLayout = view.findViewById(R.id.rlImageTickDone);
                foodList = view.findViewById(R.id.rcvRadioFood);
                // All four handlers follow the same pattern: ask the listener to confirm stock,
                // then apply the change in onDone. An exception is logged and the change is
                // dropped.
                checkboxAdapter = new CheckboxFoodAdapter(context, new CheckboxFoodAdapter.IOnCheckedChangeListener() {
                    @Override
                    public void onChange(SelectFoodItem foodItem, boolean isChecked) {
                        try {
                            if (listener != null) {
                                // If the listener never calls onDone, for example when the user
                                // cancels its dialog, the check state stays as it was.
                                listener.showDialogOutOfStockIfNeed(foodItem, new IDoneCallBack() {
                                    @Override
                                    public void onDone() {
                                        applyChecked(foodItem,isChecked);
                                    }
                                });
                            } else {
                                applyChecked(foodItem,isChecked);
                            }
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }

                    @Override
                    public void onChangeQuantity(SelectFoodItem foodItem) {
                        try {
                            if (listener != null) {
                                listener.showDialogOutOfStockIfNeed(foodItem, new IDoneCallBack() {
                                    @Override
                                    public void onDone() {
                                        showQuantityDialog(foodItem);
                                    }
                                });
                            } else {
                                showQuantityDialog(foodItem);
                            }
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }

                    @Override
                    public void onDecreaseQuantity(SelectFoodItem foodItem) {
                        try {
                            if (listener != null) {
                                listener.showDialogOutOfStockIfNeed(foodItem, new IDoneCallBack() {
                                    @Override
                                    public void onDone() {
                                        decreaseQuantity(foodItem);
                                    }
                                });
                            } else {
                                decreaseQuantity(foodItem);
                            }
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }

                    @Override
                    public void onIncreaseQuantity(SelectFoodItem foodItem) {
                        try {
                            if (listener != null) {
                                listener.showDialogOutOfStockIfNeed(foodItem, new IDoneCallBack() {
                                    @Override
                                    public void onDone() {
                                        increaseQuantity(foodItem);
                                    }
                                });
                            } else {
                                increaseQuantity(foodItem);
                            }
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }
                });
                foodList.setAdapter(checkboxAdapter);
                // The isTab resource picks a two-column grid; otherwise the foods are shown in one
                // vertical column.
                if (MyApplication.getAppContext().getResources().getBoolean(R.bool.isTab)) {
                    foodList.setLayoutManager(new GridLayoutManager(context, 2));
                } else {
                    LinearLayoutManager layout = new LinearLayoutManager(context);
                    layout.setOrientation(RecyclerView.VERTICAL);
                    foodList.setLayoutManager(layout);
                }
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }

        /**
         * Hàm xử lý check món ăn
         */
        private void applyChecked(SelectFoodItem foodItem, boolean isChecked) {
            // The position is read when the event fires, so it points at the group the row shows
            // now rather than the group it showed when it was created.
            int positionGroup = getAdapterPosition();
            FoodGroupItem item = items.get(positionGroup);
            double totalThisTime = item.getSelectedQuantity();
            double maxQuantity = item.getGroupQuantity();
            // This blocks only a food that is not already checked. With a cap of 3 and 3 already
            // selected, tapping a fourth food tells the listener and turns the request into an
            // uncheck. Unchecking, or tapping a food that is already checked, is never blocked.
            if (isChecked && (totalThisTime == maxQuantity) && !foodItem.isChecked()) {
                listener.onverLoadingListener(items.get(positionGroup));
                isChecked = false;
            }
            for (SelectFoodItem selectFoodItem : item.getFoods()) {
                if (TextUtils.equals(selectFoodItem.getId(), foodItem.getId())) {
                    selectFoodItem.setChecked(isChecked);
                    // A newly checked food with no quantity starts at 1, and a checked food keeps
                    // any quantity it already has. Unchecking resets the quantity to 0, so the
                    // food no longer counts toward the total.
                    if (isChecked && selectFoodItem.getQuantity() == 0) {
                        selectFoodItem.setQuantity(Double.valueOf(1));
                    } else if (!isChecked) {
                        selectFoodItem.setQuantity(Double.valueOf(0));
                    }
                    break;
                }
            }
            double total = item.calculateSelectedQuantity();
            item.setSelectedQuantity(total);
            listener.changeQuantity(positionGroup,total);
            notifyDataSetChanged();
        }
        /**
         * Hàm hiển thị dialog chọn số lượng
         */
        private void showQuantityDialog(SelectFoodItem foodItem) {
            try {
                int positionGroup = getAdapterPosition();
                FoodGroupItem item = items.get(positionGroup);
                double totalThisTime = item.getSelectedQuantity();
                double maxQuantity = item.getGroupQuantity();
                // Passes the current total and the cap so the dialog can limit the choice. The
                // chosen value comes back through updateQuantity with the same positionGroup.
                listener.showDialogChooseQuantity(foodItem,positionGroup,totalThisTime,maxQuantity);
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }
        /**
         * Hàm xử lý giảm số lượng
         */
        private void decreaseQuantity(SelectFoodItem foodItem) {
            int positionGroup = getAdapterPosition();
            FoodGroupItem item = items.get(positionGroup);
            // Unlike the other loops, this one has no break, so every food with a matching id is
            // decreased.
            for (SelectFoodItem selectFoodItem : item.getFoods()) {
                if (TextUtils.equals(selectFoodItem.getId(), foodItem.getId())) {
                    // The food is marked checked before the decrement. For example, quantity 3
                    // becomes 2 and the food stays checked, while 1 becomes 0 and the food ends up
                    // unchecked.
                    selectFoodItem.setChecked(true);
                    selectFoodItem.setQuantity(Math.max(0d, selectFoodItem.getQuantity() - 1d));
                    // The quantity does not go below 0, and at 0 the food is unchecked.
                    if (selectFoodItem.getQuantity() == 0) {
                        selectFoodItem.setChecked(false);
                    }
                }
            }
            double total = item.calculateSelectedQuantity();
            item.setSelectedQuantity(total);
            listener.changeQuantity(getAdapterPosition(),total);
            notifyDataSetChanged();
        }
        /**
         * Hàm xử lý tăng số lượng
         */
        private void increaseQuantity(SelectFoodItem foodItem) {
            int positionGroup = getAdapterPosition();
            FoodGroupItem item = items.get(positionGroup);
            // When one more would pass the maximum the increase is refused and only the listener
            // is told.
            if (item.getSelectedQuantity() + 1d > item.getGroupQuantity()) {
                listener.onverLoadingListener(items.get(positionGroup));
            } else {
                for (SelectFoodItem selectFoodItem : item.getFoods()) {
                    if (TextUtils.equals(selectFoodItem.getId(), foodItem.getId())) {
                        // Only the quantity changes; the checked flag is left as it is. With a cap
                        // of 3, a total of 2 may grow to 3, but a total of 3 is refused by the
                        // check above.
                        selectFoodItem.setQuantity(selectFoodItem.getQuantity() + 1d);
                    }
                }
                double total = item.calculateSelectedQuantity();
                item.setSelectedQuantity(total);
                listener.changeQuantity(positionGroup,total);
                notifyDataSetChanged();
            }
        }
        void bindData(FoodGroupItem item) {
            try {
                // A group with id "-1" shows only its name, with no count and no colouring.
                if (TextUtils.equals(item.getId(), "-1")) {
                    nameText.setText(item.getGroupName());
                } else {
                    if(context.getResources().getBoolean(R.bool.isTab)) {
                        nameText.setText(item.getGroupName());
                    } else {
                        // On a phone the title reads, for example, "Drinks (1/2)". The counts are
                        // cast to int, so any fraction is dropped.
                        String thisTimeQuantity = String.format("%s (%s/%s)", item.getGroupName(), (int) item.getSelectedQuantity(), (int) item.getGroupQuantity());
                        if (item.getSelectedQuantity() < item.getGroupQuantity()) {
                            nameText.setText(thisTimeQuantity);
                        } else {
                            // Once the group is full, for example "Drinks (2/2)", the text from
                            // the end of the name (the space and the count) is coloured my_blue.
                            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(thisTimeQuantity);
                            spannableStringBuilder.setSpan(
                                    new ForegroundColorSpan(context.getResources().getColor(R.color.my_blue)),
                                    item.getGroupName().length(),
                                    thisTimeQuantity.length(),
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                            );
                            nameText.setText(spannableStringBuilder);
                        }
                    }
                }
                // The tick mark shows whenever the selected total reaches or passes the cap,
                // whatever the branch above chose for the title.
                if (item.getSelectedQuantity() < item.getGroupQuantity()) {
                    tickLayout.setVisibility(View.GONE);
                } else {
                    tickLayout.setVisibility(View.VISIBLE);
                }

                // The nested rows get this group's own food objects, and the handlers above change
                // those same objects.
                checkboxAdapter.setData(item.getFoods());
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }
    }

    /**
     * Callbacks the host implements. onverLoadingListener fires when the cap blocks a check or an
     * increase. showDialogOutOfStockIfNeed must call onDone for any change to be applied.
     */
    public interface IOnSelectItem{
        /**
         * Receives the group's recomputed selected total after every applied change.
         */
        void changeQuantity(int positionGroup, double quantity);
        void onverLoadingListener(FoodGroupItem foodGroupItem);
        void showDialogChooseQuantity(SelectFoodItem selectFoodItem,int positionGroup, double totalThisTime, double maxQuantity);
        void showDialogOutOfStockIfNeed(SelectFoodItem selectFoodItem, IDoneCallBack callBack);
    }
}
