/*
 * Shows a dialog for choosing additions for one order line. The caller builds it with a Context,
 * then sets the order line, the additions already on the order and a submit listener, all before
 * the dialog is shown. onCreateView loads the item's additions from the local store. onViewCreated
 * then wraps each addition for the list and marks the ones already ordered. On OK, every ticked
 * addition, with its note taken from its text box, goes to the listener and the dialog closes.
 */
package vn.com.cyretro.qlnhcom.mobile.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.pos.ui.AdditionAdapter;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.database.store.SQLiteInventoryItemDetailAdditionBL;
import vn.com.cyretro.qlnhcom.mobile.entities.InventoryItemDetailAdditionWrapper;
import vn.com.cyretro.qlnhcom.object.InventoryItemDetailAddition;
import vn.com.cyretro.qlnhcom.object.OrderDetail;

/**
 * Cancel and OK are the only ways out, because onStart makes the dialog non-cancelable.
 */
public class OrderItemAdd extends DialogFragment {

    /**
     * Called by the OK button. It must be set before the user can tap OK, since the click handler
     * calls it without a null check.
     */
    private OnSubmit submitListener;

    /**
     * The list holds only the additions ticked when OK was tapped, each carrying the note read at
     * that moment.
     */
    public interface OnSubmit {
        void onSubmit(List<InventoryItemDetailAddition> selectedInventoryItemDetailAdditionList);
    }

    private Context context;

    /**
     * The inflater comes from this context, so the dialog must be built with it; the no-argument
     * constructor leaves it null, and a dialog the system makes again through it is closed in
     * onCreate.
     */
    @SuppressLint("ValidFragment")
    public OrderItemAdd(Context context) {
        this.context = context;
    }

    public OrderItemAdd() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A dialog the system makes again (screen turned, process restored) has lost the context,
        // order line and listener its caller set, so it is closed; the user opens it again from
        // the screen.
        if (savedInstanceState != null) {
            dismissAllowingStateLoss();
        }
    }

    private TextView nameView;

    private View okView;
    private View cancelView;

    /**
     * Starts as an empty list so that onViewCreated still builds an empty adapter when the load in
     * onCreateView throws.
     */
    private List<InventoryItemDetailAddition> additions = new ArrayList<>();
    /**
     * Must be set before the view is created: onCreateView reads its item name for the header and
     * its inventory item ID for the lookup.
     */
    private OrderDetail orderDetail;
    /**
     * May stay null, in which case no row starts ticked.
     */
    private List<OrderDetail> selectedDetails;
    private RecyclerView recyclerView;
    private AdditionAdapter adapter;

    /**
     * Reads from the SQLite-backed store singleton on the calling thread, which here is the UI
     * thread during onCreateView.
     */
    private List<InventoryItemDetailAddition> loadAdditions(String inventoryItemID) throws Exception {
        return SQLiteInventoryItemDetailAdditionBL.getInstance()
                .getInventoryItemDetailAdditionByInventoryItemID(inventoryItemID);
    }

    public void setOrderDetail(OrderDetail orderDetail) {
        this.orderDetail = orderDetail;
    }

    public void setSelectedDetails(List<OrderDetail> selectedDetails) {
        this.selectedDetails = selectedDetails;
    }

    public void setOnSubmitListener(OnSubmit onSubmitListener) {
        this.submitListener = onSubmitListener;
    }

    @SuppressLint("RestrictedApi")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // The view is inflated with no parent and without attaching, because the dialog fragment
        // places the returned view in its window itself.
        View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.mobile_dialog_item_order_add, null, false);

        cancelView = view.findViewById(R.id.tvCancel);
        okView = view.findViewById(R.id.tvOK);
        nameView = (TextView) view.findViewById(R.id.tvNameInventory);
        nameView.setText(orderDetail.getItemName());
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler);
        // A failed load is only logged, so additions keeps its empty list and the dialog shows no
        // rows instead of crashing.
        try {
            // Loaded here, before onViewCreated runs, because that method builds the rows from
            // this list.
            additions = loadAdditions(orderDetail.getInventoryItemID());
            initView(view);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            if (getDialog() != null && getDialog().getWindow() != null) {
                // Makes the dialog as wide as the screen and as tall as its content. It is skipped
                // when the dialog or its window is not there yet.
                getDialog().getWindow().setLayout(MISACommon.getScreenWidth(getActivity()), ViewGroup.LayoutParams.WRAP_CONTENT);
            }

            this.setCancelable(false);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView, so additions is already filled, or empty if the load failed.
        LinearLayoutManager layoutManager
                = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new AdditionAdapter(getActivity());
        List<InventoryItemDetailAdditionWrapper> inventoryItemDetailAdditionWrappers = new ArrayList<>();
        for (InventoryItemDetailAddition inventoryItemDetailAddition : this.additions) {
            InventoryItemDetailAdditionWrapper wrapper = new InventoryItemDetailAdditionWrapper();
            wrapper.setAddition(inventoryItemDetailAddition);
            // Pre-select additions already on the order and restore their notes
            if (selectedDetails != null) {
                for (OrderDetail selected : selectedDetails) {
                    // The first order line whose addition ID matches ticks the row and copies its
                    // description in as the note. For example, an addition whose ID matches one
                    // line gets that line's description, and break ends the search so later
                    // matches are ignored.
                    if (selected.getInventoryItemAdditionID()
                            .equals(inventoryItemDetailAddition.getInventoryItemDetailAdditionID())) {
                        wrapper.setSelected(true);
                        wrapper.getAddition().setNote(selected.getDescription());
                        break;
                    }
                }
            }
            inventoryItemDetailAdditionWrappers.add(wrapper);
        }
        // The adapter owns this wrapper list from here on, and the OK handler reads the selection
        // back from adapter.getData().
        adapter.setData(inventoryItemDetailAdditionWrappers);
        recyclerView.setAdapter(adapter);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes without calling the listener, so the order is left as it was.
                dismiss();
            }
        });

        okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<InventoryItemDetailAddition> selectedInventoryItemDetailAddition = new ArrayList<>();
                for (InventoryItemDetailAdditionWrapper itemDetailAdditionWrapper : adapter.getData()) {
                    if (itemDetailAdditionWrapper.isSelected()) {
                        // A ticked row with no edit text attached keeps the note it already had,
                        // such as one restored from the order, rather than being cleared.
                        if (itemDetailAdditionWrapper.getEditText() != null) {
                            itemDetailAdditionWrapper.getAddition().setNote(itemDetailAdditionWrapper.getEditText().getText().toString());
                        }
                        selectedInventoryItemDetailAddition.add(itemDetailAdditionWrapper.getAddition());
                    }
                }
                // The listener runs before dismiss, so it sees the selection while the dialog is
                // still open.
                submitListener.onSubmit(selectedInventoryItemDetailAddition);
                dismiss();
            }
        });
    }

    private void initView(View view) {
    }
}
