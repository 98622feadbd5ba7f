/*
 * Defines the contract between the delivery-address list dialog and its presenter: the presenter
 * loads or removes addresses and reports back through the view's loading, list, empty, error and
 * removal-success callbacks.
 */
package vn.com.cyretro.qlnhcom.deliveryaddress.list;

import java.util.List;

import deliveryaddress.DeliveryAddressError;

import vn.com.cyretro.mvpframework.base.MvpView;
import vn.com.cyretro.qlnhcom.object.DeliveryAddress;

public interface IListDeliveryAddressContract {
    interface IView extends MvpView {
        void onEmptyView();

        void onLoading(boolean isLoading);

        void onDisplayListAddress(List<DeliveryAddress> listAddress);

        void onError(DeliveryAddressError error);

        void onRemoveAddressSuccess();
    }

    interface IPresenter {
        void dispose();

        void loadDeliveryAddressList(String content);

        void removeAddress(DeliveryAddress deliveryAddress);
    }
}
