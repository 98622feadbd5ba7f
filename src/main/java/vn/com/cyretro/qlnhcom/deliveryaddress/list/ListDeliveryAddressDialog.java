/*
 * A dialog that lets the user pick one delivery address from a list and also add, edit or delete
 * addresses. Its arguments carry an initial selected ID under "common_param" and a query string
 * under "content" that is passed to the presenter. initViews wires the views, builds the adapter
 * with the initial selection and only then asks the presenter to load. Each list that arrives
 * keeps the old selection if it is still present, and otherwise falls back to the default or first
 * address. Done, add and edit dismiss the dialog and then call the outer IHandleAction listener,
 * while cancel and close only dismiss.
 */
package vn.com.cyretro.qlnhcom.deliveryaddress.list;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import deliveryaddress.DeliveryAddressError;

import vn.com.cyretro.mvpframework.base.BasePresenter;
import vn.com.cyretro.mvpframework.base.MvpDialogFragmentBase;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.AppConfig;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;
import vn.com.cyretro.qlnhcom.dialog.ConfirmDialog;
import vn.com.cyretro.qlnhcom.object.DeliveryAddress;
import vn.com.cyretro.qlnhcom.view.LoadingHolderLayout;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;

public class ListDeliveryAddressDialog extends MvpDialogFragmentBase<IListDeliveryAddressContract.IView> implements IListDeliveryAddressContract.IView, View.OnClickListener {
    private IListDeliveryAddressContract.IPresenter presenter;

    private TextView titleText;
    private LinearLayout closeButton;
    private LinearLayout addAddressButton;
    private RecyclerView addressList;
    private LoadingHolderLayout loadingLayout;
    private Button cancelButton, doneButton;
    private DeliveryAddressAdapter adapter;
    /**
     * The dialog's own callback type, declared at the bottom of this class, not the adapter's
     * interface of the same name. It may be null.
     */
    private IHandleAction actionListener;

    private void setupAdapter() {
        try {
            // Stays empty when there are no arguments, so the adapter starts with no matching
            // selection until a list arrives.
            String selectedID = "";
            if (getArguments() != null) {
                selectedID = getArguments().getString("common_param");
            }

            // Delete goes through a confirmation first. Edit dismisses the dialog only when an
            // outer listener is set, so without one the edit tap does nothing.
            adapter = new DeliveryAddressAdapter(selectedID, new DeliveryAddressAdapter.IHandleAction() {
                @Override
                public void onSelectDelete(DeliveryAddress address) {
                    confirmRemoveAddress(address);
                }

                @Override
                public void onSelectEdit(DeliveryAddress address) {
                    if (actionListener != null) {
                        dismiss();
                        actionListener.onEditDeliveryAddress(address);
                    }
                }
            });

            // The adapter must exist before loadAddresses runs, because onDisplayListAddress and
            // getSelectedAddress dereference it.
            addressList.setAdapter(adapter);
            addressList.setLayoutManager(new LinearLayoutManager(getContext()));
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Returns null when the selected ID matches no item, for example after the last address is
     * deleted.
     */
    private DeliveryAddress getSelectedAddress() {
        return adapter.findSelectedAddress();
    }

    private void confirmRemoveAddress(DeliveryAddress deliveryAddress) {
        try {
            // Only the positive button starts removal, and its outcome comes back through
            // onRemoveAddressSuccess or onError. The negative button simply closes the
            // confirmation.
            new ConfirmDialog(getContext(), getString(R.string.message_confirm_delete_address), getString(R.string.common_btn_accept), getString(R.string.common_btn_cancel), new OnClickDialogListener() {
                @Override
                public void clickButtonPositive(int typeButton) {
                    presenter.removeAddress(deliveryAddress);
                }

                @Override
                public void clickButtonNegative(int typeButton) {

                }
            }).show(getChildFragmentManager());
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    private void loadAddresses() {
        // Defaults to an empty string when there are no arguments.
        String content = "";
        if (getArguments() != null) {
            content = getArguments().getString("content");
        }

        presenter.loadDeliveryAddressList(content);
    }

    /**
     * param1 becomes the initially selected address ID and param2 the content string given to the
     * presenter when loading.
     */
    public static ListDeliveryAddressDialog newInstance(String param1, String param2) {
        Bundle args = new Bundle();
        args.putString("common_param", param1);
        args.putString("content", param2);
        ListDeliveryAddressDialog fragment = new ListDeliveryAddressDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public IListDeliveryAddressContract.IView getMvpView() {
        return this;
    }

    @Override
    protected int getDialogWidth() {
        // Uses 65% of AppConfig.counter, truncated by the int cast, so a counter of 1001 gives
        // 650.65, which becomes 650.
        return (int) (AppConfig.counter * 0.65);
    }

    @Override
    protected BasePresenter<IListDeliveryAddressContract.IView> getPresenter() {
        // Created lazily and cached in the field, so later calls and onDestroyView use the same
        // presenter. The cast holds because ListDeliveryAddressPresenter extends BasePresenter.
        if (presenter == null)
            presenter = new ListDeliveryAddressPresenter();
        return (BasePresenter<IListDeliveryAddressContract.IView>) presenter;
    }

    @Override
    protected void initViews() {
        try {
            titleText = mRootView.findViewById(R.id.tv_dialog_title);
            closeButton = mRootView.findViewById(R.id.btn_title_dialog_close);
            addAddressButton = mRootView.findViewById(R.id.btnAddAddress);
            addressList = mRootView.findViewById(R.id.rcvData);
            loadingLayout = mRootView.findViewById(R.id.loadingHolderLayout);
            cancelButton = mRootView.findViewById(R.id.btnCancel);
            doneButton = mRootView.findViewById(R.id.btnDone);

            closeButton.setOnClickListener(this);
            addAddressButton.setOnClickListener(this);
            cancelButton.setOnClickListener(this);
            doneButton.setOnClickListener(this);

            titleText.setText(R.string.label_btn_select_address);
            loadingLayout.getIvEmpty().setImageResource(R.drawable.ic_empty_map);

            // Order matters: the adapter has to be set up before the load that fills it.
            setupAdapter();
            loadAddresses();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_list_delivery_address;
    }

    public void setActionListener(IHandleAction actionListener) {
        this.actionListener = actionListener;
    }

    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.btnAddAddress:
                    // The dialog is dismissed before the listener runs, so the listener can open
                    // another screen without this dialog on top.
                    dismiss();
                    if (actionListener != null) {
                        actionListener.onSelectAdd();
                    }
                    break;
                case R.id.btnCancel:
                case R.id.btn_title_dialog_close:
                    dismiss();
                    break;
                case R.id.btnDone:
                    dismiss();
                    if (actionListener != null) {
                        // The argument may be null if the list is empty or nothing matches the
                        // selected ID.
                        actionListener.onSelectDone(getSelectedAddress());
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Disposing the presenter's CompositeDisposable cancels pending load and remove work. It
        // also disposes anything added afterwards, so the presenter cannot be reused.
        presenter.dispose();
    }

    @Override
    public void onDisplayListAddress(List<DeliveryAddress> listAddress) {
        try {
            // For example, if the old ID is B and the list is [A, C(default)], B is not found, so
            // C becomes the selection. If no item is marked default, A becomes the selection.
            String oldSelectedID = adapter.getSelectedAddressId();
            boolean isHasSelectedID = false;
            String defaultAddressID = null;

            for (DeliveryAddress item : listAddress) {
                // When the old ID is not found the loop scans every item, so with several default
                // addresses the last one wins.
                if (item.isDefault()) {
                    defaultAddressID = item.getDeliveryAddressID();
                }
                if (TextUtils.equals(item.getDeliveryAddressID(), oldSelectedID)) {
                    isHasSelectedID = true;
                    break;
                }
            }

            // Previous selection is gone: fall back to the default address, else the first one
            if (!isHasSelectedID) {
                if (!TextUtils.isEmpty(defaultAddressID)) {
                    adapter.setSelectedAddressId(defaultAddressID);
                } else if (!listAddress.isEmpty()) {
                    // An empty list (the last address was deleted) leaves nothing to select, and
                    // the old items are still cleared below.
                    adapter.setSelectedAddressId(listAddress.get(0).getDeliveryAddressID());
                }
            }

            // The selection is set before the items are replaced, so the rebinding already uses
            // the new ID.
            adapter.addAllItems(listAddress, true);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void onEmptyView() {
        // The presenter calls this after passing an empty list, so the rows are already cleared
        // when the empty state appears.
        loadingLayout.showEmpty(getString(R.string.message_empty_delivery_address), null);
    }

    @Override
    public void onError(DeliveryAddressError error) {
        // Enum values other than these two are ignored. A load failure shows an error with a retry
        // that reloads, while a failed delete only shows a toast and leaves the list as it is.
        switch (error) {
            case LOAD_ADDRESS_FAIL:
                loadingLayout.showError(getString(R.string.common_msg_something_were_wrong), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        loadAddresses();
                    }
                });
                break;
            case DELETE_ADDRESS_FAIL:
                new ToastMessageDialog(getContext(), getString(R.string.common_msg_something_were_wrong)).show();
                break;
        }
    }

    @Override
    public void onLoading(boolean isLoading) {
        if (isLoading) {
            loadingLayout.showLoading();
        } else {
            loadingLayout.hide();
        }
    }

    @Override
    public void onRemoveAddressSuccess() {
        // Reloading runs the selection fallback again, so deleting the selected address moves the
        // check to the default or first remaining address.
        new ToastMessageDialog(getContext(), getString(R.string.message_delete_delivery_address_success)).show();
        loadAddresses();
    }

    /**
     * Callbacks to the screen that opened this dialog, each called after the dialog is dismissed.
     */
    public interface IHandleAction {
        void onSelectAdd();

        void onEditDeliveryAddress(DeliveryAddress deliveryAddress);

        void onSelectDone(DeliveryAddress deliveryAddress);
    }
}
