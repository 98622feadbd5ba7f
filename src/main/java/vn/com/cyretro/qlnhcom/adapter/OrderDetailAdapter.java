/*
 * Shows the lines of one order as RecyclerView rows and sends the row actions to the owning
 * DetailOrderFragment: cancel, serve a chosen quantity, and remind the kitchen. Each bind writes
 * the texts first, then runs a set of visibility and style helpers. These helpers branch on the
 * line's status, whether it has a parent (child or topping row), whether it has an addition id,
 * and its item type. The adapter-wide flags isVietnam and kitchenAndBarFlag are computed once per
 * adapter and read by every bind. calculateTotal sums the billable lines of the same data list.
 */
package vn.com.cyretro.qlnhcom.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.MainActivity;
import vn.com.cyretro.qlnhcom.common.AbstractListAdapter;
import vn.com.cyretro.qlnhcom.common.AppConstants;
import vn.com.cyretro.qlnhcom.common.CancelItemDialogHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.dialog.KeyboardGeneralDialog;
import vn.com.cyretro.qlnhcom.enums.InventoryItemType;
import vn.com.cyretro.qlnhcom.enums.NationalLanguage2;
import vn.com.cyretro.qlnhcom.enums.OrderDetailStatus;
import vn.com.cyretro.qlnhcom.enums.ValueFormatType;
import vn.com.cyretro.qlnhcom.fragment.DetailOrderFragment;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;
import vn.com.cyretro.qlnhcom.view.TimeSendKitchenNoView;

@SuppressLint({})
public class OrderDetailAdapter extends AbstractListAdapter<OrderDetail, OrderDetailAdapter.OrderDetailViewHolder> {
    // Evaluated once, when the adapter is created. A later change in permission or country does
    // not reach rows until a new adapter is built. When true, rows show the Vn button row, which
    // has a remind button; otherwise they show the plain button row.
    boolean isVietnam = PermissionManager.getInstance().isSendTimeChoosable() && PermissionManager.getNationalType() == NationalLanguage2.VIETNAM;
    // fragment chứa adapter
    private DetailOrderFragment fragment;
    // Read once in the constructor and used only by bindTimeVisibility. If it is false, the
    // elapsed-time and last-remind views are always hidden.
    private boolean kitchenAndBarFlag;
    private int selectedPosition = -1;

    /**
     * hàm khởi tạo
     *
     * @param context
     */
    public OrderDetailAdapter(Context context, DetailOrderFragment fragment) {
        super(context);
        // If the flag lookup throws, the exception is logged and swallowed. The fragment is
        // already assigned by then, and kitchenAndBarFlag keeps its default false, so time views
        // stay hidden.
        try {
            this.fragment = fragment;
            this.kitchenAndBarFlag = MainActivity.updateKitchenAndBarFlag();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * hàm không sử dụng của abstract
     *
     * @return
     */
    @Override
    public Filter getFilter() {
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull OrderDetailViewHolder holder, int position) {
        // The position passed here is captured by the click listeners that bind installs. Those
        // listeners keep this value until the row is bound again.
        holder.bind(mData.get(position), position);
    }

    @Override
    public OrderDetailViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself. Passing parent
        // still lets the item layout's parameters resolve.
        return new OrderDetailViewHolder(mInflater.inflate(R.layout.item_detail_order, parent, false));
    }

    /**
     * tính tổng tiền của các món trong đơn
     *
     * @return
     */
    public Double calculateTotal() {
        // The sum starts at 0, so an empty list or a list with only excluded lines returns 0.0.
        Double sum = 0d;
        for (OrderDetail d : mData) {
            /*
             * lọc đi những món huỷ và món khuyến mãi
             * */
            if (d.getEOrderDetailStatus() != OrderDetailStatus.CANCELED
                    && d.getPromotionID() == null) {
                /* chỉ tính những item gốc hoặc item có tính giá*/
                if (d.getParentID() == null) {
                    // A top-level line always counts. For example, quantity 2 at price 30000 adds
                    // 60000. A child line counts only when it has an addition id (a topping or
                    // option): quantity 1 at price 5000 adds 5000. A child without an addition id
                    // adds nothing. Canceled lines and promotion lines are skipped before either
                    // branch.
                    sum += d.getQuantity() * d.getPrice();
                } else if (d.getInventoryItemAdditionID() != null) {
                    sum += d.getQuantity() * d.getPrice();
                }
            }
        }
        return sum;
    }

    /**
     * class xử lý view của item_detail_order
     */
    public class OrderDetailViewHolder extends RecyclerView.ViewHolder {
        // root view
        private View rootView;

        // object OrderDetail
        private OrderDetail orderDetail;

        // item tên món ăn
        private TextView txtName;

        // item mô tả
        private TextView txtDescription;

        // item số lương đặt
        private TextView txtQuantity;

        // nút chọn món đã phục vụ (chưa xử lí)
        private TextView btnServe;

        // icon bất kì có liên quan đến trạng thái của món ăn
        private ImageView ivState;

        // view thể hiện số lần gửi chế biến
        private TimeSendKitchenNoView viewTimeSendKitchenNo;

        // thời gian gửi báo chế biến
        private TextView tvTime;

        // thời gian cuối được nhắc chế biến
        private TextView tvLastRemind;

        // số lượng gọi phục vụ
        private TextView tvRemainServedQuantity;

        // số lượng còn có thể phục vụ
        private TextView tvRemainNotServed;

        // số lượng đã phục vụ
        private TextView tvServedQuantity;

        // nút hủy món
        private LinearLayout btnCancel;

        /**
         * Holds the plain serve and cancel buttons. bind shows it only when isVietnam is false and
         * shows layoutButtonVn in the other case, so exactly one of the two rows is visible.
         */
        private LinearLayout layoutButton;
        /**
         * Vn counterparts of the serve and cancel buttons, set to the same visibility as btnServe
         * and btnCancel by the helpers below. The remind button exists only in this row.
         */
        private LinearLayout btnServeVn, btnCancelVn, btnRemindVn;

        // nút chứa nút hủy và nút phục vụ
        private LinearLayout layoutButtonVn;

        //layout đối tượng cho việc chỉnh margin
        private LinearLayout layoutName;

        /**
         * hàm xử lý sự kiện :
         * khởi tạo
         * ánh xạ view thuộc tính trong item_detail_order
         *
         * @param view
         */
        public OrderDetailViewHolder(View view) {
            // Views are looked up once here and reused for every line this holder later binds.
            // Every bind path must therefore reset any view state it changes, or it will leak from
            // the previous row.
            super(view);
            this.rootView = view;
            txtName = view.findViewById(R.id.item_detail_bill_txtName);
            txtDescription = view.findViewById(R.id.item_detail_bill_txtDescription);
            txtQuantity = view.findViewById(R.id.item_detail_bill_txtQuantity);
            btnServe = view.findViewById(R.id.item_detail_order_btnServe);
            tvRemainNotServed = view.findViewById(R.id.item_detail_bill_tvRemainNotServed);
            tvServedQuantity = view.findViewById(R.id.item_detail_bill_tvServedQuantity);
            tvTime = view.findViewById(R.id.item_detail_bill_tvTime);
            tvRemainServedQuantity = view.findViewById(R.id.item_detail_bill_tvRemainServedQuantity);
            btnCancel = view.findViewById(R.id.item_detail_order_btnCancel);
            ivState = view.findViewById(R.id.item_detail_order_ivState);
            viewTimeSendKitchenNo = view.findViewById(R.id.viewTimeSendKitchenNo);
            layoutButton = view.findViewById(R.id.item_detail_bill_layout_button);
            layoutButtonVn = view.findViewById(R.id.item_detail_bill_layout_button_vn);
            btnServeVn = view.findViewById(R.id.item_detail_order_btnServe_vn);
            btnCancelVn = view.findViewById(R.id.item_detail_order_btnCancel_vn);
            btnRemindVn = view.findViewById(R.id.item_detail_order_btnRemind_vn);
            tvLastRemind = view.findViewById(R.id.item_detail_bill_tvLastRemind);
            layoutName = view.findViewById(R.id.item_detail_order_layout_name);
        }

        /**
         * hủy món
         *
         * @param position position
         */
        private void serve(int position) {
            // Runs the cancel flow despite its name. A NOT_SEND line first shows a confirmation
            // dialog and is canceled only on the positive button. Any other status is handed to
            // fragment.onCancelDetail at once, with no confirmation.
            try {
                if (orderDetail != null && orderDetail.getEOrderDetailStatus() == OrderDetailStatus.NOT_SEND) {
                    CancelItemDialogHelper.showCancelItemDialog(context,
                            fragment.getFragmentManager(),
                            orderDetail,
                            new OnClickDialogListener() {
                                @Override
                                public void clickButtonPositive(int type) {
                                    try {
                                        // orderDetail here is the holder's field, read when the
                                        // user confirms. It is whatever line the holder is bound
                                        // to at that moment, not necessarily the line shown when
                                        // the dialog opened.
                                        fragment.onCancelDetail(orderDetail, position);
                                    } catch (Exception e) {
                                        MISACommon.logException(e);
                                    }
                                }

                                @Override
                                public void clickButtonNegative(int type) {
                                }
                            });
                } else {
                    fragment.onCancelDetail(orderDetail, position);
                }
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }

        /**
         * Both btnCancel and btnCancelVn route here, so the two button rows cancel in the same
         * way.
         */
        private void onServeClicked(int position, View view) {
            serve(position);
        }

        /**
         * Both btnServe and btnServeVn route here. The amount served comes from
         * tvRemainServedQuantity, not from the line itself.
         */
        private void onServeQuantityClicked(int position, View view) {
            serveWithQuantity(position);
        }

        /**
         * Receives the line captured when the row was bound, not the holder's field. The remind
         * goes to the line shown at bind time.
         */
        private void onRemindClicked(OrderDetail orderDetail, View view) {
            fragment.remindKitchenForDetail(orderDetail);
        }

        private void serveWithQuantity(int position) {
            try {
                // The text starts as the line's not-yet-served quantity and can be lowered through
                // the keypad dialog. For example, if 3 are not yet served and the user enters 2,
                // the fragment is asked to serve 2.
                double quantity = MISACommon.parseTextViewDouble(tvRemainServedQuantity);
                if (quantity > 0) {
                    fragment.serveDetail(orderDetail, quantity, position);
                } else {
                    // Zero or a negative amount is refused with a toast and nothing is sent. The
                    // keypad accepts 0, so this is where 0 is stopped.
                    new ToastMessageDialog(context, context.getString(R.string.order_detail_msg_served_greater_than_0)).show();
                }
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }

        private void setCancelButtonVisibility(OrderDetail orderDetail) {
            // Hidden buttons use INVISIBLE rather than GONE, so the button row keeps its width for
            // every line. Toppings, options and combo children can never be canceled. Other
            // children can be canceled only while NOT_SEND. A top-level line stays cancelable in
            // any active status until isChildServed reports a served child.
            switch (orderDetail.getEOrderDetailStatus()) {
                case NOT_SEND: {
                    if (orderDetail.getParentID() != null) {
                        //Nếu là topping hoặc option không cho phép hủy
                        if (orderDetail.getInventoryItemAdditionID() != null) {
                            btnCancel.setVisibility(View.INVISIBLE);
                            btnCancelVn.setVisibility(View.INVISIBLE);
                        }
                        else {
                            if (orderDetail.getEInventoryItemType() == InventoryItemType.COMBO) {
                                btnCancel.setVisibility(View.INVISIBLE);
                                btnCancelVn.setVisibility(View.INVISIBLE);
                            } else {
                                btnCancel.setVisibility(View.VISIBLE);
                                btnCancelVn.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        if (!orderDetail.isChildServed()) {
                            btnCancel.setVisibility(View.VISIBLE);
                            btnCancelVn.setVisibility(View.VISIBLE);
                        } else {
                            btnCancel.setVisibility(View.INVISIBLE);
                            btnCancelVn.setVisibility(View.INVISIBLE);
                        }
                    }
                } break;
                case RETURNED:
                case PROCESSING:
                case SENT: {
                    // Both inner branches hide the button, so no child row can be canceled once it
                    // has been sent, is processing or was returned.
                    if (orderDetail.getParentID() != null) {
                        //Nếu là topping hoặc option không cho phép hủy
                        if (orderDetail.getInventoryItemAdditionID() != null
                        ) {
                            btnCancel.setVisibility(View.INVISIBLE);
                            btnCancelVn.setVisibility(View.INVISIBLE);
                        }
                        //Item con ko cho hủy
                        else {
                            if (orderDetail.getEInventoryItemType() == InventoryItemType.COMBO) {
                                btnCancel.setVisibility(View.INVISIBLE);
                                btnCancelVn.setVisibility(View.INVISIBLE);
                            } else {
                                btnCancel.setVisibility(View.INVISIBLE);
                                btnCancelVn.setVisibility(View.INVISIBLE);
                            }
                        }
                    } else {
                        // A top-level line with a served child cannot be canceled, even if the
                        // line itself is still being processed.
                        if (!orderDetail.isChildServed()) {
                            btnCancel.setVisibility(View.VISIBLE);
                            btnCancelVn.setVisibility(View.VISIBLE);
                        } else {
                            btnCancel.setVisibility(View.INVISIBLE);
                            btnCancelVn.setVisibility(View.INVISIBLE);
                        }
                    }
                } break;
                case SERVED:
                case CANCELED: {
                    btnCancel.setVisibility(View.INVISIBLE);
                    btnCancelVn.setVisibility(View.INVISIBLE);
                } break;
            }
        }

        private void setRemindButtonVisibility(OrderDetail orderDetail) {
            boolean isTopping = !MISACommon.isNullOrEmpty(orderDetail.getInventoryItemAdditionID());
            // Needs all three conditions: the Vietnam button row is in use, the line reports it
            // can remind the kitchen, and it has no addition id. INVISIBLE keeps the button's slot
            // in the row.
            btnRemindVn.setVisibility(((isVietnam && orderDetail.canRemindKitchen() && !isTopping) ? View.VISIBLE : View.INVISIBLE));
        }

        /**
         * xử lý sự kiện cho ẩn hoặc hiện nút phục vụ
         *
         * @param orderDetail
         */
        private void setServeButtonVisibility(OrderDetail orderDetail) {
            // Parent and child rows use opposite rules for combo and dish-by-material types. A
            // top-level line of those types hides its serve button, while a child of those types
            // shows it. For other types, only the top-level line shows it, and toppings never do.
            // Served and canceled lines hide the button. These cases match where
            // bindRemainVisibility shows the editable quantity that the button reads.
            switch (orderDetail.getEOrderDetailStatus()) {
                case RETURNED:
                case PROCESSING:
                case NOT_SEND:
                case SENT: {
                    if (orderDetail.getParentID() != null) {
                        boolean isTopping = !MISACommon.isNullOrEmpty(orderDetail.getInventoryItemAdditionID());
                        if (isTopping
                        ) {
                            btnServe.setVisibility(View.INVISIBLE);
                            btnServeVn.setVisibility(View.INVISIBLE);
                        } else {
                            if (orderDetail.getEInventoryItemType() == InventoryItemType.COMBO || orderDetail.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL) {
                                btnServe.setVisibility(View.VISIBLE);
                                btnServeVn.setVisibility(View.VISIBLE);
                            } else {
                                btnServe.setVisibility(View.INVISIBLE);
                                btnServeVn.setVisibility(View.INVISIBLE);
                            }
                        }
                    } else {
                        switch (orderDetail.getEInventoryItemType()) {
                            case COMBO:
                            case DISH_BY_MATERIAL: {
                                btnServe.setVisibility(View.INVISIBLE);
                                btnServeVn.setVisibility(View.INVISIBLE);
                            } break;
                            default: {
                                btnServe.setVisibility(View.VISIBLE);
                                btnServeVn.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                } break;
                case SERVED:
                case CANCELED: {
                    btnServe.setVisibility(View.INVISIBLE);
                    btnServeVn.setVisibility(View.INVISIBLE);
                }
            }
        }

        /**
         * xử lý sự kiện cho hiển thị trạng thái cho in nghiêng hoặc gạch ngang
         * nghiêng : nếu là topping hoặc option
         * gạch ngang : là đơn bị hủy
         * trạng thái bình thường : hiển thị như bình thường
         *
         * @param orderDetail
         */
        private void applyTextStyle(OrderDetail orderDetail) {
            if (orderDetail.getParentID() != null) {
                // Child rows render name, quantity and description in italic. Quantity and
                // description take txtName's typeface as their base, so all three share one
                // family.
                txtName.setTypeface(txtName.getTypeface(), Typeface.ITALIC);
                txtQuantity.setTypeface(txtName.getTypeface(), Typeface.ITALIC);
                txtDescription.setTypeface(txtName.getTypeface(), Typeface.ITALIC);
                switch (orderDetail.getEOrderDetailStatus()) {
                    case NOT_SEND:
                    case SERVED:
                    case RETURNED:
                    case PROCESSING:
                    case SENT: {
                        // setPaintFlags replaces every paint flag. Passing 0 clears a
                        // strike-through left by a recycled canceled row, but it also clears
                        // anti-aliasing, so that is turned back on right after.
                        txtName.setPaintFlags(0);
                        txtQuantity.setPaintFlags(0);
                        txtDescription.setPaintFlags(0);
                        txtName.getPaint().setAntiAlias(true);
                        txtQuantity.getPaint().setAntiAlias(true);
                        txtDescription.getPaint().setAntiAlias(true);
                        txtName.setTextColor(ContextCompat.getColor(context, R.color.color_order_code));
                        txtQuantity.setTextColor(ContextCompat.getColor(context, R.color.color_order_code));
                        txtDescription.setTextColor(ContextCompat.getColor(context, R.color.color_primary));
                    } break;
                    case CANCELED: {
                        // The strike-through flag also replaces the other flags, so anti-aliasing
                        // is switched on again below. Canceled rows use the canceled color on all
                        // three views, including the description.
                        txtName.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        txtQuantity.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        txtDescription.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        txtName.getPaint().setAntiAlias(true);
                        txtQuantity.getPaint().setAntiAlias(true);
                        txtDescription.getPaint().setAntiAlias(true);
                        txtName.setTextColor(ContextCompat.getColor(context, R.color.color_text_item_canceled));
                        txtQuantity.setTextColor(ContextCompat.getColor(context, R.color.color_text_item_canceled));
                        txtDescription.setTextColor(ContextCompat.getColor(context, R.color.color_text_item_canceled));
                    } break;
                }
            } else {
                // TextView.setTypeface(typeface, NORMAL) keeps whatever style the given typeface
                // already has. The italic face from a recycled child row would therefore survive.
                // Typeface.create with NORMAL first drops that style, and the next two lines build
                // on the cleaned face.
                txtName.setTypeface(Typeface.create(txtName.getTypeface(), Typeface.NORMAL), Typeface.NORMAL);
                txtQuantity.setTypeface(txtName.getTypeface(), Typeface.NORMAL);
                txtDescription.setTypeface(txtName.getTypeface(), Typeface.ITALIC);
                switch (orderDetail.getEOrderDetailStatus()) {
                    case NOT_SEND:
                    case SERVED:
                    case RETURNED:
                    case PROCESSING:
                    case SENT: {
                        txtName.setPaintFlags(0);
                        txtQuantity.setPaintFlags(0);
                        txtDescription.setPaintFlags(0);
                        txtName.getPaint().setAntiAlias(true);
                        txtQuantity.getPaint().setAntiAlias(true);
                        txtDescription.getPaint().setAntiAlias(true);
                        txtName.setTextColor(ContextCompat.getColor(context, R.color.color_order_code));
                        txtQuantity.setTextColor(ContextCompat.getColor(context, R.color.color_order_code));
                        txtDescription.setTextColor(ContextCompat.getColor(context, R.color.color_primary));
                    } break;
                    case CANCELED: {
                        txtName.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG); // Gạch ngang
                        txtQuantity.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        txtDescription.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        txtName.getPaint().setAntiAlias(true); // Làm mịn
                        txtQuantity.getPaint().setAntiAlias(true);
                        txtDescription.getPaint().setAntiAlias(true);
                        txtName.setTextColor(ContextCompat.getColor(context, R.color.color_text_item_canceled));
                        txtQuantity.setTextColor(ContextCompat.getColor(context, R.color.color_text_item_canceled));
                        txtDescription.setTextColor(ContextCompat.getColor(context, R.color.color_text_item_canceled));
                    } break;
                }
            }
        }

        private void bindDescription(OrderDetail orderDetail) {
            // Every status listed gets the same treatment, and the default branch hides the
            // description for any other value. Only top-level promotion lines get the promotion
            // label.
            switch (orderDetail.getEOrderDetailStatus()) {
                case NOT_SEND:
                case SERVED:
                case CANCELED:
                case RETURNED:
                case PROCESSING:
                case SENT: {
                    if (orderDetail.getParentID() == null) {
                        if (orderDetail.getPromotionID() != null) {
                            txtDescription.setVisibility(View.VISIBLE);
                            String tempDescription;
                            if (!MISACommon.isNullOrEmpty(orderDetail.getDescription())) {
                                // With a description such as "less ice", the text becomes "(less
                                // ice)", then a line break, then the promotion label. Without a
                                // description, only the label is shown.
                                tempDescription = String.format("(%s)", orderDetail.getDescription()) +
                                        "\n" +
                                        context.getString(R.string.order_detail_label_item_promotion);
                            } else {
                                tempDescription = context.getString(R.string.order_detail_label_item_promotion);
                            }
                            txtDescription.setText(tempDescription);
                        } else if (!TextUtils.isEmpty(orderDetail.getDescription())) {
                            // Non-promotion descriptions go through the common_label_group format
                            // string, the same format bind uses for unit names.
                            txtDescription.setText(String.format(context.getString(R.string.common_label_group), orderDetail.getDescription()));
                            txtDescription.setVisibility(View.VISIBLE);
                        } else {
                            txtDescription.setVisibility(View.GONE);
                        }
                    } else {
                        if (!TextUtils.isEmpty(orderDetail.getDescription())) {
                            txtDescription.setText(String.format(context.getString(R.string.common_label_group), orderDetail.getDescription()));
                            txtDescription.setVisibility(View.VISIBLE);
                        } else {
                            txtDescription.setVisibility(View.GONE);
                        }
                    }
                } break;
                default: {
                    txtDescription.setVisibility(View.GONE);
                }
            }
        }

        private void bindQuantityVisibility(OrderDetail orderDetail) {
            // Only a topping or option child can lose its quantity, and only when its unit price
            // is not above 0 and it is not a menu item. For example, a free topping with unit
            // price 0 hides its quantity, while one at 5000 shows it.
            if (orderDetail.getParentID() != null) {
                if (orderDetail.getInventoryItemAdditionID() != null) {
                    if (orderDetail.getUnitPrice() > 0 || orderDetail.isMenu()) {
                        txtQuantity.setVisibility(View.VISIBLE);
                    } else {
                        txtQuantity.setVisibility(View.GONE);
                    }
                } else {
                    txtQuantity.setVisibility(View.VISIBLE);
                }
            } else {
                txtQuantity.setVisibility(View.VISIBLE);
            }
        }

        private void bindRemainVisibility(OrderDetail orderDetail) {
            // tvRemainServedQuantity is the tappable quantity that the serve button reads.
            // tvRemainNotServed is a read-only label with the same value. A child combo or
            // dish-by-material row shows both, and other children show only the label. Top-level
            // combo and dish-by-material rows show neither, other top-level rows show both, and
            // served or canceled rows show neither.
            switch (orderDetail.getEOrderDetailStatus()) {
                case NOT_SEND: // Chưa báo chế biến
                case PROCESSING: // Đang chế biến
                case SENT:
                case RETURNED: {
                    if (orderDetail.getParentID() != null) {
                        if (orderDetail.getInventoryItemAdditionID() != null) {
                            // A topping never shows the editable amount. Its read-only remainder
                            // appears only when it is priced above 0 or is a menu item, the same
                            // test bindQuantityVisibility uses.
                            tvRemainServedQuantity.setVisibility(View.GONE);
                            if (orderDetail.getUnitPrice() > 0 || orderDetail.isMenu()) {
                                tvRemainNotServed.setVisibility(View.VISIBLE);
                            } else {
                                tvRemainNotServed.setVisibility(View.GONE);
                            }
                        } else {
                            switch (orderDetail.getEInventoryItemType()) {
                                case COMBO:
                                case DISH_BY_MATERIAL: {
                                    tvRemainServedQuantity.setVisibility(View.VISIBLE);
                                    tvRemainNotServed.setVisibility(View.VISIBLE);
                                } break;
                                default: {
                                    tvRemainServedQuantity.setVisibility(View.GONE);
                                    tvRemainNotServed.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    } else {
                        switch (orderDetail.getEInventoryItemType()) {
                            case COMBO:
                            case DISH_BY_MATERIAL: {
                                tvRemainServedQuantity.setVisibility(View.GONE);
                                tvRemainNotServed.setVisibility(View.GONE);
                            } break;
                            default: {
                                tvRemainServedQuantity.setVisibility(View.VISIBLE);
                                tvRemainNotServed.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                } break;
                case SERVED: // Đã phục vụ
                case CANCELED: { // Đã huỷ
                    tvRemainServedQuantity.setVisibility(View.GONE);
                    tvRemainNotServed.setVisibility(View.GONE);
                }
                break;
            }
        }

        private void bindServedVisibility(OrderDetail orderDetail) {
            if (orderDetail.getParentID() != null) {
                if (orderDetail.getInventoryItemAdditionID() != null) {
                    // For a topping, the served count follows the same priced-or-menu test as its
                    // quantity, except that a canceled topping always hides it.
                    boolean isShowServed = orderDetail.getUnitPrice() > 0 || orderDetail.isMenu();
                    switch (orderDetail.getEOrderDetailStatus()) {
                        case CANCELED: {
                            tvServedQuantity.setVisibility(View.GONE);
                        }
                        break;
                        default: {
                            if (!isShowServed) {
                                tvServedQuantity.setVisibility(View.GONE);
                            } else {
                                tvServedQuantity.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                } else {
                    switch (orderDetail.getEOrderDetailStatus()) { // Trạng thái món ăn
                        case NOT_SEND: // Chưa báo chế biến
                        case SERVED: // Đã phục vụ
                        case PROCESSING: // Đang chế biến
                        case RETURNED: // Trả món
                        case SENT: { // Đã báo chế biến
                            tvServedQuantity.setVisibility(View.VISIBLE);
                        }
                        break;
                        case CANCELED: { // Đã huỷ
                            tvServedQuantity.setVisibility(View.GONE);
                        }
                        break;
                    }
                }
            } else {
                switch (orderDetail.getEOrderDetailStatus()) { // Trạng thái món ăn
                    case NOT_SEND: // Chưa báo chế biến
                    case SERVED: // Đã phục vụ
                    case PROCESSING: // Đang chế biến
                    case RETURNED: // Trả món
                    case SENT: { // Đã báo chế biến
                        switch (orderDetail.getEInventoryItemType()) {
                            case COMBO: {
                                // A top-level combo shows its served count only once nothing
                                // remains to serve. With 2 not yet served it is hidden; at 0 it is
                                // shown.
                                if (orderDetail.getServedQuantityNotYet() > 0) {
                                    tvServedQuantity.setVisibility(View.GONE);
                                } else {
                                    tvServedQuantity.setVisibility(View.VISIBLE);
                                }
                            } break;
                            case DISH_BY_MATERIAL: {
                                tvServedQuantity.setVisibility(View.GONE);
                            } break;
                            default: {
                                tvServedQuantity.setVisibility(View.VISIBLE);
                            }
                        }
                    } break;
                    case CANCELED: { // Đã huỷ
                        tvServedQuantity.setVisibility(View.GONE);
                    } break;
                }
            }
        }

        private void bindStateIcon(OrderDetail orderDetail) {
            // Icons follow the display status rather than getEOrderDetailStatus, which the other
            // helpers use. A topping or option child always has its icon cleared.
            // setImageResource(0) removes any drawable left by the previous row.
            if (orderDetail.getParentID() != null) {
                if (orderDetail.getInventoryItemAdditionID() != null) {
                    ivState.setImageResource(0);
                } else {
                    switch (orderDetail.getEOrderDetailStatusForDisplay()) {
                        case NOT_SEND: {
                            // Chưa báo chế biến
                            ivState.setImageResource(0);
                        }
                        break;
                        case SENT: {
                            // Đã báo chế biến
                            ivState.setImageResource(
                                    orderDetail.getTimesToRemindKitchen() > 0
                                            ? R.drawable.ic_has_reminded_kitchen
                                            : R.drawable.ic_not_process
                            );
                        }
                        break;
                        case PROCESSING: // Đang chế biến
                        {
                            // A processing line counts as reminded only when the last remind came
                            // after processing began. For example, processing at 10:00 with a
                            // remind at 10:05 shows the reminded icon. A remind at 09:55 was made
                            // before processing and shows the processing icon. A missing date on
                            // either side also falls back to the processing icon.
                            boolean isReminded = orderDetail.getProcessingDateForDisplay() != null
                                    && orderDetail.getLastRemindKitchenBarDateForDisplay() != null
                                    && orderDetail.getLastRemindKitchenBarDateForDisplay().after(orderDetail.getProcessingDateForDisplay());
                            ivState.setImageResource(
                                    isReminded
                                            ? R.drawable.ic_has_reminded_kitchen
                                            : R.drawable.ic_processing
                            );
                        }
                        break;
                        case RETURNED: // Trả món
                        {
                            ivState.setImageResource(R.drawable.ic_serve_1);
                        }
                        break;
                        case SERVED: // Đã phục vụ
                        {
                            ivState.setImageResource(R.drawable.checkbox_selected);
                        }
                        break;
                        case CANCELED: // Đã huỷ
                        {
                            ivState.setImageResource(0);
                        }
                        break;
                    }
                }
            } else {
                // Top-level rows map display statuses to icons with the same rules as non-topping
                // children.
                switch (orderDetail.getEOrderDetailStatusForDisplay()) {
                    case NOT_SEND: {
                        // Chưa báo chế biến
                        ivState.setImageResource(0);
                    }
                    break;
                    case SENT: {
                        // Đã báo chế biến
                        ivState.setImageResource(
                                orderDetail.getTimesToRemindKitchen() > 0
                                        ? R.drawable.ic_has_reminded_kitchen
                                        : R.drawable.ic_not_process
                        );
                    }
                    break;
                    case PROCESSING: // Đang chế biến
                    {
                        boolean isReminded = orderDetail.getProcessingDateForDisplay() != null
                                && orderDetail.getLastRemindKitchenBarDateForDisplay() != null
                                && orderDetail.getLastRemindKitchenBarDateForDisplay().after(orderDetail.getProcessingDateForDisplay());
                        ivState.setImageResource(
                                isReminded
                                        ? R.drawable.ic_has_reminded_kitchen
                                        : R.drawable.ic_processing
                        );
                    }
                    break;
                    case RETURNED: // Trả món
                    {
                        ivState.setImageResource(R.drawable.ic_serve_1);
                    }
                    break;
                    case SERVED: // Đã phục vụ
                    {
                        ivState.setImageResource(R.drawable.checkbox_selected);
                    }
                    break;
                    case CANCELED: // Đã huỷ
                    {
                        ivState.setImageResource(0);
                    }
                    break;
                }
            }
        }

        private void bindTimeVisibility(OrderDetail orderDetail) {
            // Times appear only for sent or processing display statuses, and only when
            // kitchenAndBarFlag is set. Toppings and options never show them. The last-remind view
            // uses INVISIBLE when there is no remind date or reminding is not allowed, so the
            // elapsed-time view keeps its place in the row.
            if (orderDetail.getParentID() != null) {
                if (orderDetail.getInventoryItemAdditionID() != null) {
                    tvTime.setVisibility(View.GONE);
                    tvLastRemind.setVisibility(View.GONE);
                } else {
                    switch (orderDetail.getEOrderDetailStatusForDisplay()) {
                        case NOT_SEND:
                        case SERVED:
                        case CANCELED:
                        case RETURNED: {
                            tvTime.setVisibility(View.GONE);
                            tvLastRemind.setVisibility(View.GONE);
                        }
                        break;

                        case SENT:
                        case PROCESSING: {
                            if (kitchenAndBarFlag) {
                                tvTime.setVisibility(View.VISIBLE);
                                tvLastRemind.setVisibility((orderDetail.getLastRemindKitchenBarDateForDisplay() != null
                                        && orderDetail.canRemindKitchen()) ? View.VISIBLE : View.INVISIBLE);
                            } else {
                                tvTime.setVisibility(View.GONE);
                                tvLastRemind.setVisibility(View.GONE);
                            }
                        }
                        break;
                    }
                }
            } else {
                // Top-level rows follow the same time rules as non-topping children.
                switch (orderDetail.getEOrderDetailStatusForDisplay()) {
                    case NOT_SEND:
                    case SERVED:
                    case CANCELED:
                    case RETURNED: {
                        tvTime.setVisibility(View.GONE);
                        tvLastRemind.setVisibility(View.GONE);
                    }
                    break;
                    case SENT:
                    case PROCESSING: {
                        if (kitchenAndBarFlag) {
                            tvTime.setVisibility(View.VISIBLE);
                            tvLastRemind.setVisibility((orderDetail.getLastRemindKitchenBarDateForDisplay() != null
                                    && orderDetail.canRemindKitchen()) ? View.VISIBLE : View.INVISIBLE);
                        } else {
                            tvTime.setVisibility(View.GONE);
                            tvLastRemind.setVisibility(View.GONE);
                        }
                    }
                    break;
                }
            }
        }

        /**
         * hiên thị lên item_detail_order
         *
         * @param orderDetail object OrderDetail
         * @param position    vị trí của OrderDetail trong list
         */
        public void bind(OrderDetail orderDetail, int position) {
            this.orderDetail = orderDetail;
            //kiem tra xem co phai topping
            if (orderDetail.getParentID() != null) {
                // A child row is prefixed with "+ ", and a unit name is appended through
                // common_label_group. For example, item "Cheese" with a unit gives "+ Cheese"
                // followed by the formatted unit. A top-level row gets the same text without the
                // prefix.
                StringBuilder itemName = new StringBuilder("+ ");
                itemName.append(this.orderDetail.getItemName());
                if (!TextUtils.isEmpty(this.orderDetail.getUnitName())) {
                    itemName.append(" ").append(String.format(context.getString(R.string.common_label_group), this.orderDetail.getUnitName()));
                }
                txtName.setText(itemName.toString());
                // setPadding takes raw pixels, so children are indented 40 px against 10 px for
                // top-level rows. These values do not scale with screen density.
                layoutName.setPadding(40, 0, 0, 0);
            } else {
                StringBuilder itemName = new StringBuilder().append(this.orderDetail.getItemName());
                if (!TextUtils.isEmpty(this.orderDetail.getUnitName())) {
                    itemName.append(" ").append(String.format(context.getString(R.string.common_label_group), this.orderDetail.getUnitName()));
                }
                txtName.setText(itemName.toString());
                layoutName.setPadding(10, 0, 0, 0);
            }
            // lấy thời gian cho detailOrder
            if (this.orderDetail.getSendKitchenBarDate() == null || this.orderDetail.getEOrderDetailStatusForDisplay() == OrderDetailStatus.NOT_SEND) {
                tvTime.setText("");
            } else {
                tvTime.setText(MISACommon.getTimeRangeAndDuration(this.orderDetail.getSendKitchenBarDate(), MISACommon.getCurrentDate()).first);
                // If there is no processing date, or the display status value is at or below
                // SENT's value, the time is counted from the send date and shown with the grey
                // send style. Otherwise it is counted from the processing date with the orange
                // cooking style. Only the first element of the pair from getTimeRangeAndDuration
                // is shown.
                if (this.orderDetail.getProcessingDateForDisplay() == null
                        || this.orderDetail.getEOrderDetailStatusForDisplay().getValue() <= OrderDetailStatus.SENT.getValue()) {
                    tvTime.setText(MISACommon.getTimeRangeAndDuration(this.orderDetail.getSendKitchenBarDate(), MISACommon.getCurrentDate()).first);
                    tvTime.setBackgroundResource(R.drawable.bg_time_send_kitchen_order_detail);
                    tvTime.setTextColor(ContextCompat.getColor(context, R.color.my_gray));
                    tvTime.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_vector_process_send_kitchen, 0, 0, 0);
                } else {
                    tvTime.setText(MISACommon.getTimeRangeAndDuration(this.orderDetail.getProcessingDateForDisplay(), MISACommon.getCurrentDate()).first);
                    tvTime.setBackgroundResource(R.drawable.bg_time_order_detail);
                    tvTime.setTextColor(ContextCompat.getColor(context, R.color.my_orange));
                    tvTime.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_vector_process_cooking, 0, 0, 0);

                }
            }
            // The last-remind text is blank when the line was never reminded or is not yet sent.
            // bindTimeVisibility decides separately whether the view is shown.
            if (this.orderDetail.getLastRemindKitchenBarDateForDisplay() == null || this.orderDetail.getEOrderDetailStatusForDisplay() == OrderDetailStatus.NOT_SEND) {
                tvLastRemind.setText("");
            } else {
                tvLastRemind.setText(MISACommon.getTimeRangeAndDuration(this.orderDetail.getLastRemindKitchenBarDateForDisplay(), MISACommon.getCurrentDate()).first);
            }

            //set View của Quantity Vs ServedQuantity
            txtQuantity.setText(MISACommon.formatQuantity(this.orderDetail.getQuantity()));
            // Both remaining-quantity views are reset to the not-yet-served amount on every bind.
            // A smaller amount typed through the keypad is lost whenever the row is bound again.
            tvServedQuantity.setText(MISACommon.formatQuantity(this.orderDetail.getServedQuantity()));
            tvRemainServedQuantity.setText(MISACommon.formatQuantity(this.orderDetail.getServedQuantityNotYet()));
            tvRemainNotServed.setText(MISACommon.formatQuantity(this.orderDetail.getServedQuantityNotYet()));

            // set trạng thái hiển thị của views
            bindStateIcon(this.orderDetail);

            // The helpers below run after the texts are set. Because holders are recycled, each
            // one sets visibility or style explicitly for the statuses it handles instead of
            // relying on layout defaults.
            applyTextStyle(this.orderDetail);

            bindTimeVisibility(this.orderDetail);

            bindServedVisibility(this.orderDetail);

            bindRemainVisibility(this.orderDetail);

            setServeButtonVisibility(this.orderDetail);

            setCancelButtonVisibility(this.orderDetail);

            setRemindButtonVisibility(this.orderDetail);

            //Hiển thị nhóm 1,2
            bindDescription(this.orderDetail);

            //gán trạng thái ẩn hiện của view chứa số lượng
            bindQuantityVisibility(this.orderDetail);

            // Backgrounds alternate by position parity: positions 0 and 2 use the first drawable,
            // and positions 1 and 3 use the second.
            if (position % 2 == 0) {
                rootView.setBackgroundResource(R.drawable.bg_item_check_product_0);
            } else {
                rootView.setBackgroundResource(R.drawable.bg_item_check_product_1);
            }
            // Setting a listener, even an empty one, makes the row view clickable, so taps on the
            // row are taken by the row itself.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            // The keypad opens with the amount currently shown. Accept refuses values above the
            // not-yet-served quantity with a toast and leaves the dialog open. For example, with 3
            // remaining, entering 5 is refused, while entering 2 updates the text and closes the
            // dialog. Cancel leaves the shown amount unchanged.
            tvRemainServedQuantity.setOnClickListener(view -> {
                double quantity = MISACommon.parseTextViewDouble(tvRemainServedQuantity);
                new KeyboardGeneralDialog(context, context.getString(R.string.common_label_enter_quantity), quantity, new KeyboardGeneralDialog.OnClickKeyboardDialog() {
                    @Override
                    public void onClickAccept(final KeyboardGeneralDialog dialog, Double value) {
                        // orderDetail here is the bind parameter captured by the lambda, so the
                        // limit is checked against the line this row was bound with.
                        if (value > orderDetail.getServedQuantityNotYet()) {
                            new ToastMessageDialog(context, context.getString(R.string.order_detail_msg_serve_limit)).show();
                        } else {
                            tvRemainServedQuantity.setText(MISACommon.formatQuantity(value));
                            dialog.dismiss();
                        }
                    }

                    @Override
                    public void onClickCancel(final KeyboardGeneralDialog dialog, Double value) {
                    }
                }, ValueFormatType.QUANTITY).show(fragment.getChildFragmentManager(), KeyboardGeneralDialog.class.getSimpleName());
            });
            // Listeners are set again on every bind, replacing those from the previous line, so
            // the captured position and line match this bind.
            this.btnServe.setOnClickListener(view -> onServeQuantityClicked(position, view));
            btnCancel.setOnClickListener(view -> onServeClicked(position, view));
            btnRemindVn.setOnClickListener(view -> {
                onRemindClicked(orderDetail, view);
            });

            // Runs after bindStateIcon and the other helpers because it reads ivState's visibility
            // to size the badge on child rows.
            bindSendKitchenTimes();
            // Exactly one of the two button rows is visible, chosen by isVietnam. The listeners
            // are attached to both rows either way.
            layoutButton.setVisibility(isVietnam ? View.GONE : View.VISIBLE);
            layoutButtonVn.setVisibility(isVietnam ? View.VISIBLE : View.GONE);
            btnCancelVn.setOnClickListener(view -> onServeClicked(position, view));
            btnServeVn.setOnClickListener(view -> onServeQuantityClicked(position, view));
        }

        /**
         * Shows a numbered badge for the line's send-to-kitchen count. Counts of 0 or less hide
         * it.
         */
        private void bindSendKitchenTimes() {
            try {
                int sendKitchenTimes = orderDetail.getTimesToSendKitchenInOrder();
                if (sendKitchenTimes > 0) {
                    int maxItemCount = AppConstants.colorPalette.length;
                    // Colors cycle through the palette. Count 1 uses the first color, and count
                    // N+1 wraps back to the first for a palette of N colors. For example, with 4
                    // colors, count 6 gives index (6 - 1) % 4 = 1, the second color.
                    int colorIndex = (sendKitchenTimes - 1) % maxItemCount;
                    viewTimeSendKitchenNo.setValue(sendKitchenTimes);
                    viewTimeSendKitchenNo.setTimesBackgroundColor(AppConstants.colorPalette[colorIndex]);
                    viewTimeSendKitchenNo.setVisibility(View.VISIBLE);
                    // Child rows never show the badge. It becomes INVISIBLE, keeping its space,
                    // while ivState takes space, and GONE only when ivState is GONE, so child rows
                    // stay aligned with their icon column.
                    if (!MISACommon.isNullOrEmpty(orderDetail.getParentID())) {
                        if (ivState.getVisibility() == View.VISIBLE || ivState.getVisibility() == View.INVISIBLE) {
                            viewTimeSendKitchenNo.setVisibility(View.INVISIBLE);
                        } else {
                            viewTimeSendKitchenNo.setVisibility(View.GONE);
                        }
                    }
                } else {
                    viewTimeSendKitchenNo.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                // A failure here is logged and swallowed, so the rest of the row stays bound and
                // the badge keeps whatever state it already had.
                MISACommon.logException(e);
            }
        }
    }
}
