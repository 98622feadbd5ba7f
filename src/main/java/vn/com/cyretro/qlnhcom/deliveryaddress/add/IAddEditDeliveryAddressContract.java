/*
 * Ties the add/edit delivery address screen's view to its presenter. The presenter loads cities,
 * then districts by city id, then wards by district id. The view takes each list through its
 * setter and is told of loading, errors, success or closing through its callbacks.
 */
package vn.com.cyretro.qlnhcom.deliveryaddress.add;

import java.util.List;

import deliveryaddress.DeliveryAddressError;
import vn.com.cyretro.mvpframework.base.MvpView;
import vn.com.cyretro.qlnhcom.object.DeliveryAddress;
import vn.com.cyretro.qlnhcom.object.Location;

public interface IAddEditDeliveryAddressContract {

    interface IView extends MvpView {

        void onLoading(boolean b);

        void onError(DeliveryAddressError error);

        void onCloseScreen();

        void onAddAddressSuccess();

        void setCityList(List<Location> cityList);

        void setDistrictList(List<Location> districtList);

        void setWardList(List<Location> wardList);

        void onEditAddressSuccess();
    }

    interface IPresenter {

        void dispose();

        void loadCity();

        void loadDistrict(String cityId);

        void loadWard(String districtId);

        void addDeliveryAddress(DeliveryAddress deliveryAddress);
        /**
         * Returns a DeliveryAddress built from the entered fields and the three chosen Location
         * levels directly, unlike the void calls whose outcomes arrive through IView.
         */
        DeliveryAddress buildDeliveryAddress(String name, String phone,
                                             String address, Location city,
                                             Location district, Location ward, boolean isDefaultAddress);

        void updateDeliveryAddress(DeliveryAddress deliveryAddress);
    }
}
