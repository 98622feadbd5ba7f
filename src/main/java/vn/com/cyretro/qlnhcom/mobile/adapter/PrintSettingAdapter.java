/*
 * Shows printer settings as one flat RecyclerView list in which header rows, one per connect type,
 * are followed by the printer rows of that type. The item view type read from each PrintData
 * chooses which of the two holders is created. Both holders read and change the shared list and
 * its selected flags directly, then call notifyDataSetChanged so every row is rebound from the new
 * state. The editMode flag, switched through setEditMode, decides whether rows accept taps, show
 * edit and delete controls, and use blue or neutral colors. Changes are reported through optional
 * listener interfaces, which receive the whole list or the affected item.
 */
package vn.com.cyretro.qlnhcom.mobile.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.enums.ConnectType;
import vn.com.cyretro.qlnhcom.mobile.entities.PrintItemType;
import vn.com.cyretro.qlnhcom.printer.object.PrintData;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfoBase;
import vn.com.cyretro.qlnhcom.view.Swipe.SwipeLayout;

public class PrintSettingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Held by reference, so selection changes and deletions made here are seen by whoever passed
     * the list in.
     */
    private List<PrintData> printDataList;
    private PrintSettingAdapter.AddClick addClickListener;
    private PrintSettingAdapter.ChildItemClick childItemClickListener;
    private DeleteItemClick deleteItemClickListener;
    private Context context;
    /**
     * Read by every bind, so a change only shows once the rows are rebound.
     */
    private boolean editMode = false;
    private EditClick editClickListener;

    /**
     * Builds a tint giving my_gray for the enabled state, used on the radio of headers that are
     * unselected or shown outside edit mode.
     */
    private ColorStateList createGrayTint() {
        return new ColorStateList(
                new int[][]{
                        new int[]{android.R.attr.state_enabled} // enabled
                },
                new int[]{
                        context.getResources().getColor(R.color.my_gray) // enabled
                }
        );
    }

    /**
     * Same shape as createGrayTint but with my_blue, used only for the selected header while
     * editing.
     */
    private ColorStateList createBlueTint() {
        return new ColorStateList(
                new int[][]{
                        new int[]{android.R.attr.state_enabled} // enabled
                },
                new int[]{
                        context.getResources().getColor(R.color.my_blue) // enabled
                }
        );
    }

    /**
     * Starts with an empty list so counting and binding work before setData is called.
     */
    public PrintSettingAdapter(Context context) {
        printDataList = new ArrayList<>();
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // Covers a null list stored by setData or the two-argument constructor.
        if (printDataList == null) {
            return 0;
        }
        return printDataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the numeric value of the row's PrintItemType, which onCreateViewHolder converts
        // back to choose the layout.
        return printDataList.get(position).getPrintItemType().getValue();
    }

    public void setAddClickListener(PrintSettingAdapter.AddClick addClickListener) {
        this.addClickListener = addClickListener;
    }

    public void setChildItemClickListener(PrintSettingAdapter.ChildItemClick childItemClickListener) {
        this.childItemClickListener = childItemClickListener;
    }

    @SuppressLint({"WrongConstant", "ResourceAsColor"})
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {


        // Any holder that is not a header holder is treated as a printer row.
        if (holder instanceof PrintTypeParentHolder) {
            ((PrintTypeParentHolder) holder).bind(position);
        } else {
            ((PrintTypeChildHolder) holder).bind(position);
        }

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Only TYPE_PARENT gets the header layout; every other type gets the printer-row layout.
        if (PrintItemType.getPrintItemType(viewType) == PrintItemType.TYPE_PARENT) {
            View view = LayoutInflater.from(context).inflate(R.layout.print_item_type_parent, parent, false);
            return new PrintTypeParentHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.print_item_type_child, parent, false);
            return new PrintTypeChildHolder(view);

        }
    }

    public interface DeleteItemClick {
        /**
         * Receives the list after a row was removed and any replacement selection was made.
         */
        void click(List<PrintData> printItems);
    }

    public void setDeleteItemClickListener(PrintSettingAdapter.DeleteItemClick deleteItemClickListener) {
        this.deleteItemClickListener = deleteItemClickListener;

    }

    public void setEditClickListener(PrintSettingAdapter.EditClick editClickListener) {
        this.editClickListener = editClickListener;
    }

    public interface EditClick {
        /**
         * Receives the printer row whose edit icon was tapped.
         */
        void click(PrintData printInfoChild);
    }

    public interface ChildItemClick {
        /**
         * Receives the whole list after a printer row was chosen.
         */
        void click(List<PrintData> printItems);
    }

    public interface AddClick {
        /**
         * Receives the connect type of the header whose add action was used.
         */
        void click(ConnectType type);
    }

    //Ánh xạ xử lý ở header
    class PrintTypeParentHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.radio)
        AppCompatRadioButton radioButton;
        @BindView(R.id.txt_name)
        TextView txtName;
        @BindView(R.id.txt_add)
        TextView txtAdd;
        @BindView(R.id.linear_parent)
        LinearLayout linearParent;
        @BindView(R.id.linear_item_parent)
        LinearLayout linearItemParent;

        public PrintTypeParentHolder(@NonNull View itemView) {
            super(itemView);
            // Fills the @BindView fields, which are null before this call.
            ButterKnife.bind(this, itemView);
        }

        /**
         * Passes the connect type of the header at position to the add listener and does nothing
         * without a listener; exceptions are logged, not thrown.
         */
        private void clickAddItem(int position) {
            try {
                if (addClickListener != null) {
                    PrintInfoBase printInfoBase = printDataList.get(position).getPrintInfo();
                    addClickListener.click(printInfoBase.getEConnectType());
                }
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }

        @SuppressLint({"WrongConstant", "ResourceAsColor"})
        void bind(final int position) {

            PrintData printData = printDataList.get(position);
            PrintInfoBase printInfoBase = printData.getPrintInfo();
            // Sets default clickability for the mode first; the branches below and the SUNMI check
            // at the end override parts of it.
            setInteractive(editMode);
            txtAdd.setTextColor(context.getResources().getColor(R.color.my_blue));
            // Only a selected header in edit mode gets an active add action and a blue radio;
            // every other header looks dimmed.
            if (printInfoBase.isSelected()) {

                radioButton.setChecked(true);
                if (editMode) {
                    txtAdd.setFocusable(true);
                    txtAdd.setClickable(true);
                    txtAdd.setTextColor(context.getResources().getColor(R.color.my_blue));
                    txtAdd.setAlpha(1);
                    radioButton.setSupportButtonTintList(createBlueTint());
                    // Recreated on every bind so it captures the row's current position.
                    txtAdd.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                MISACommon.disableViewTemporarily(v);
                                clickAddItem(position);
                            } catch (Exception e) {
                                MISACommon.logException(e);
                            }

                        }
                    });
                    // Makes this the only selected header, redraws all rows, then starts the add
                    // flow for its type; printer-row selections are left unchanged.
                    linearItemParent.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MISACommon.disableViewTemporarily(v);
                            clearParentSelection();
                            printData.getPrintInfo().setSelected(true);
                            notifyDataSetChanged();
                            clickAddItem(position);
                        }
                    });

                } else {
                    radioButton.setSupportButtonTintList(createGrayTint());
                    txtAdd.setTextColor(context.getResources().getColor(R.color.my_text_primary));
                    txtAdd.setAlpha(.5f);

                }
            } else {
                radioButton.setChecked(false);
                radioButton.setSupportButtonTintList(createGrayTint());
                // Overrides setInteractive, so an unselected header's add text never reacts, even
                // in edit mode.
                txtAdd.setFocusable(false);
                txtAdd.setClickable(false);
                txtAdd.setTextColor(context.getResources().getColor(R.color.my_text_primary));
                txtAdd.setAlpha(.5f);
                if (editMode) {
                    // In edit mode an unselected header can still be tapped to become the selected
                    // one.
                    linearItemParent.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MISACommon.disableViewTemporarily(v);
                            clearParentSelection();
                            printData.getPrintInfo().setSelected(true);
                            notifyDataSetChanged();
                            clickAddItem(position);
                        }
                    });
                }

            }
            // Must follow the setOnClickListener calls, because setting a listener makes a view
            // clickable again. For example, a selected SUNMI header in edit mode gets a listener
            // above but ends up not clickable here.
            linearItemParent.setClickable(printInfoBase.getEConnectType() != ConnectType.SUNMI && editMode);
            txtAdd.setVisibility(printInfoBase.getEConnectType() == ConnectType.SUNMI ? View.GONE : View.VISIBLE);

            txtName.setText(printData.getPrintInfo().getPrinterName());
        }

        /**
         * Switches focus and clicks of the header row and its add text together.
         */
        public void setInteractive(boolean isInteractive) {
            linearItemParent.setFocusable(isInteractive);
            linearItemParent.setClickable(isInteractive);
            txtAdd.setFocusable(isInteractive);
            txtAdd.setClickable(isInteractive);
        }
    }

    /**
     * Printer row showing name, IP or MAC, selected and connected marks, and in edit mode a swipe
     * layout with edit and delete controls.
     */
    class PrintTypeChildHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.txt_name)
        TextView txtName;
        @BindView(R.id.img_connect)
        ImageView imgConnect;
        @BindView(R.id.img_active)
        ImageView imgActive;
        @BindView(R.id.imgExpandMoreMenu)
        ImageView imgExpandMoreMenu;
        @BindView(R.id.swipe_print)
        SwipeLayout swipePrint;
        @BindView(R.id.linear_print_infor)
        LinearLayout linearPrintInfor;
        @BindView(R.id.img_edit)
        ImageView imgEdit;
        @BindView(R.id.img_delete)
        ImageView imgDelete;
        @BindView(R.id.txt_ip)
        TextView txtIP;
        @BindView(R.id.linear_control)
        LinearLayout linearControl;

        public PrintTypeChildHolder(@NonNull View itemView) {

            super(itemView);

            ButterKnife.bind(this, itemView);
        }

        /**
         * Selects the first row after the parent of this connect type. Nothing is selected if that
         * parent is the last row. The next row is taken as a child of the same type; if the type
         * has no children left, nothing is selected.
         */
        private void selectItemAfterParent(ConnectType connectType) {
            // Example: for [P(LAN), C1, P(BT), C2] and BT, j=2 matches and row 3 is a printer row,
            // so C2 is selected. For LAN after C1 is removed, row 1 is P(BT), so nothing changes.
            for (int j = 0; j < printDataList.size(); j++) {
                PrintData printData = printDataList.get(j);
                if (printData.getPrintItemType() == PrintItemType.TYPE_PARENT) {
                    if (printData.getPrintInfo().getEConnectType() == connectType) {
                        if (j < printDataList.size() - 1
                                && printDataList.get(j + 1).getPrintItemType() != PrintItemType.TYPE_PARENT) {
                            printDataList.get(j + 1).getPrintInfo().setSelected(true);
                            break;
                        }
                    }
                }
            }

        }

        /**
         * Any exception, such as from a row without PrintInfo, is logged and can leave the row
         * partly bound.
         */
        public void bind(final int position) {

            try {
                PrintData printData = printDataList.get(position);
                txtIP.setText(printData.getPrintInfo().getIpMac());
                txtName.setText(printData.getPrintInfo().getPrinterName());
                setInteractive(editMode);
                if (printData.getPrintInfo().isSelected()) {
                    imgActive.setVisibility(View.VISIBLE);
                    if (editMode) {
                        imgActive.setColorFilter(context.getResources().getColor(R.color.my_blue));
                    } else {
                        imgActive.setColorFilter(context.getResources().getColor(R.color.my_text_primary));
                    }
                } else {
                    // INVISIBLE rather than GONE keeps the row layout the same whether or not the
                    // printer is selected.
                    imgActive.setVisibility(View.INVISIBLE);

                }
                if (editMode) {
                    swipePrint.setSwipeEnabled(true);
                    swipePrint.setClickable(true);
                    // Closing on every bind keeps a recycled holder from showing the swipe state
                    // of its previous row.
                    swipePrint.close();
                    linearControl.setVisibility(View.VISIBLE);
                    imgEdit.setVisibility(View.VISIBLE);
                    imgDelete.setVisibility(View.VISIBLE);
                    linearPrintInfor.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            try {
                                MISACommon.disableViewTemporarily(v);
                                // selectConnectType clears every printer selection and selects
                                // only this type's header; marking this row afterwards leaves one
                                // selected printer and one selected header of that type.
                                selectConnectType(printData.getPrintInfo().getEConnectType());
                                printData.getPrintInfo().setSelected(true);
                                notifyDataSetChanged();
                                if (childItemClickListener != null) {
                                    childItemClickListener.click(printDataList);
                                }
                            } catch (Exception e) {
                                MISACommon.logException(e);

                            }
                        }
                    });
                    imgEdit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MISACommon.disableViewTemporarily(v);
                            if (editClickListener != null) {
                                editClickListener.click(printData);
                            }
                        }
                    });
                    imgDelete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MISACommon.disableViewTemporarily(v);
                            // Only a selected printer's type is remembered, because only then must
                            // another printer of that type be selected after removal.
                            ConnectType connectType = null;
                            if (printData.getPrintInfo().isSelected()) {
                                connectType = printData.getPrintInfo().getEConnectType();
                            }

                            // Removes by the position captured at bind; notifyDataSetChanged then
                            // rebinds every row so the other rows capture positions in the
                            // shortened list.
                            printDataList.remove(position);
                            if (connectType != null) {
                                // Example: deleting a selected C1 from [P(LAN), C1, C2] leaves
                                // [P(LAN), C2] with C2 selected.
                                selectItemAfterParent(connectType);
                            }
                            notifyDataSetChanged();
                            if (deleteItemClickListener != null) {
                                deleteItemClickListener.click(printDataList);
                            }
                        }
                    });


                } else {
                    // Outside edit mode the row can be neither swiped nor tapped, and the edit
                    // controls are hidden.
                    swipePrint.setClickable(false);
                    swipePrint.setSwipeEnabled(false);
                    swipePrint.close();
                    linearControl.setVisibility(View.GONE);
                    imgEdit.setVisibility(View.GONE);
                    imgDelete.setVisibility(View.GONE);

                }
                // The connected icon appears only when the printer is connected and edit mode is
                // on; every other case shows the disconnected icon.
                if (printData.getPrintInfo().isConnected()) {
                    if (editMode) {
                        imgConnect.setImageResource(R.drawable.ic_tick_connect);
                    } else {
                        imgConnect.setImageResource(R.drawable.ic_tick_disconnect);
                    }
                } else {
                    imgConnect.setImageResource(R.drawable.ic_tick_disconnect);
                }
                // Runs after the edit-mode branch and overrides the delete icon visibility set
                // there, so SUNMI printers never show it.
                imgDelete.setVisibility(printData.getPrintInfo().getEConnectType() == ConnectType.SUNMI ? View.GONE : View.VISIBLE);


            } catch (Exception e) {
                MISACommon.logException(e);
            }

        }

        /**
         * The swipe layout's own clickability is set separately in bind.
         */
        public void setInteractive(boolean isInteractive) {
            linearPrintInfor.setFocusable(isInteractive);
            linearPrintInfor.setClickable(isInteractive);
            imgConnect.setFocusable(isInteractive);
            imgConnect.setClickable(isInteractive);
            imgEdit.setFocusable(isInteractive);
            imgEdit.setClickable(isInteractive);
            imgDelete.setClickable(isInteractive);
            imgDelete.setFocusable(isInteractive);
        }

        @OnClick(R.id.imgExpandMoreMenu)
        void onExpandMoreMenu(View view) {
            try {
                MISACommon.disableViewTemporarily(view);
                if (swipePrint.getOpenStatus() == SwipeLayout.SwipeStatus.Open) {
                    swipePrint.close();
                } else {
                    swipePrint.open();
                }
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }

    }

    /**
     * Deselects every printer row and selects only the headers whose type matches. Each header row
     * also stores the type's value in CukcukCache under TYPE_CONNECT_CURRENT, so nothing is stored
     * when the list has no header.
     */
    private void selectConnectType(ConnectType connectType) {
        for (int i = 0; i < printDataList.size(); i++) {
            PrintData printData = printDataList.get(i);
            if (printData.getPrintItemType() == PrintItemType.TYPE_CHILD) {
                if (printData.getPrintInfo().isSelected()) {
                    printData.getPrintInfo().setSelected(false);
                }
            }
            if (printData.getPrintItemType() == PrintItemType.TYPE_PARENT) {
                printData.getPrintInfo().setSelected(printData.getPrintInfo().getEConnectType() == connectType);
                CukcukCache.getInstance().putInt("TYPE_CONNECT_CURRENT", connectType.getValue());
            }
        }

    }

    /**
     * Clears the selected flag of header rows only; printer rows keep theirs.
     */
    private void clearParentSelection() {
        for (int i = 0; i < printDataList.size(); i++) {
            PrintData printData = printDataList.get(i);
            if (printData.getPrintItemType() == PrintItemType.TYPE_PARENT) {
                if (printData.getPrintInfo().isSelected()) {
                    printData.getPrintInfo().setSelected(false);
                }
            }
        }

    }

    /**
     * Rebinds all rows because every holder reads editMode while binding.
     */
    public void setEditMode(boolean isEditMode) {
        this.editMode = isEditMode;
        notifyDataSetChanged();
    }

    public void setData(List<PrintData> printDataList) {
        // Stores the list itself rather than a copy; null is accepted and shows as an empty list.
        this.printDataList = printDataList;
        notifyDataSetChanged();
    }

    /**
     * Unlike setData this does not notify; the list is shared with the caller.
     */
    public PrintSettingAdapter(List<PrintData> printDataList, Context context) {
        this.printDataList = printDataList;
        this.context = context;
    }
}
