/*
 * Connects the list dialog to a DeliveryAddressModel, which is built with this presenter's
 * CompositeDisposable so that dispose() also cancels the model's work. A load shows the spinner
 * first. An empty or null result then clears the list and shows the empty state, while a non-empty
 * one is displayed before the spinner is hidden. Removal reports success or failure to the view,
 * and removing the default address promotes the first remaining address of the same customer to
 * default.
 */
package vn.com.cyretro.qlnhcom.deliveryaddress.list;

import java.util.ArrayList;
import java.util.List;

import deliveryaddress.DeliveryAddressError;
import deliveryaddress.DeliveryAddressModel;
import io.reactivex.rxjava3.disposables.CompositeDisposable;

import vn.com.cyretro.mvpframework.base.BasePresenter;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.database.store.SQLiteDeliveryAddressBL;
import vn.com.cyretro.qlnhcom.deliveryaddress.IDeliveryAddressModel;
import vn.com.cyretro.qlnhcom.listener.ICommonListener;
import vn.com.cyretro.qlnhcom.object.DeliveryAddress;

public class ListDeliveryAddressPresenter extends BasePresenter<IListDeliveryAddressContract.IView> implements IListDeliveryAddressContract.IPresenter {
    private CompositeDisposable disposables;
    private IDeliveryAddressModel model;

    public ListDeliveryAddressPresenter() {
        disposables = new CompositeDisposable();
        model = new DeliveryAddressModel(disposables);
    }

    @Override
    public void dispose() {
        // After this call the composite disposes anything added later, so a new presenter is
        // needed to load again.
        disposables.dispose();
    }

    @Override
    public void loadDeliveryAddressList(String content) {
        // The failure path does not call onLoading(false) and leaves the view to replace the
        // spinner with its error state.
        getMvpView().onLoading(true);
        model.getListAddress(content, new ICommonListener<List<DeliveryAddress>>() {
            @Override
            public void onSuccess(List<DeliveryAddress> data) {
                try {
                    if (data == null || data.isEmpty()) {
                        // An empty list is sent before onEmptyView so stale rows and the old
                        // selection handling are cleared first.
                        getMvpView().onDisplayListAddress(new ArrayList<>());
                        getMvpView().onEmptyView();
                    } else {
                        getMvpView().onDisplayListAddress(data);
                        getMvpView().onLoading(false);
                    }
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            }

            @Override
            public void onFailed() {
                getMvpView().onError(DeliveryAddressError.LOAD_ADDRESS_FAIL);
            }
        });
    }

    @Override
    public void removeAddress(DeliveryAddress deliveryAddress) {
        // deliveryAddress must not be null, because its ID is read here and its default flag and
        // customer ID are read later in the callback.
        model.removeAddress(deliveryAddress.getDeliveryAddressID(), new ICommonListener<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
                try {
                    // true means the address was removed, and false is reported the same way as a
                    // failed call.
                    if (data) {
                        // The removed address was the default one: promote the first remaining address
                        if (deliveryAddress.isDefault()) {
                            // The customer's addresses are read from SQLite after the removal
                            // succeeded. For example, deleting default A from [A, B, C] leaves [B,
                            // C], and B is marked default.
                            List<DeliveryAddress> listAddress = SQLiteDeliveryAddressBL.getInstance().getListDeliveryAddress(deliveryAddress.getCustomerID());
                            if (!(listAddress == null || listAddress.isEmpty())) {
                                DeliveryAddress first = listAddress.get(0);
                                first.setDefault(true);
                                // Passing a null listener means the result of this update is not
                                // reported, and the success message is shown whether or not it
                                // succeeds.
                                model.updateAddress(first, null);
                            }
                        }
                        // The view responds by showing a message and reloading, which picks up the
                        // newly promoted default.
                        getMvpView().onRemoveAddressSuccess();
                    } else {
                        getMvpView().onError(DeliveryAddressError.DELETE_ADDRESS_FAIL);
                    }
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            }

            @Override
            public void onFailed() {
                getMvpView().onError(DeliveryAddressError.DELETE_ADDRESS_FAIL);
            }
        });
    }
}
