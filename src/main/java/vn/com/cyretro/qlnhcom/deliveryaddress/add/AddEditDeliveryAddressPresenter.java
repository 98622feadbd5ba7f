/*
 * Backs the add/edit address dialog: it reads location lists synchronously from the SQLite
 * location store and pushes only non-empty ones to the view. It builds new DeliveryAddress objects
 * and validates them, then passes adds and updates to DeliveryAddressModel. The model gets this
 * presenter's CompositeDisposable, which dispose() disposes. When the model reports true, the view
 * gets onLoading(false), a success callback and onCloseScreen. When it reports false or fails, the
 * view gets an error instead.
 */
package vn.com.cyretro.qlnhcom.deliveryaddress.add;

import android.text.TextUtils;

import java.util.List;

import deliveryaddress.DeliveryAddressError;
import deliveryaddress.DeliveryAddressModel;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import vn.com.cyretro.mvpframework.base.BasePresenter;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.database.store.SQLiteLocationBL;
import vn.com.cyretro.qlnhcom.deliveryaddress.IDeliveryAddressModel;
import vn.com.cyretro.qlnhcom.listener.ICommonListener;
import vn.com.cyretro.qlnhcom.object.DeliveryAddress;
import vn.com.cyretro.qlnhcom.object.Location;

public class AddEditDeliveryAddressPresenter extends BasePresenter<IAddEditDeliveryAddressContract.IView> implements IAddEditDeliveryAddressContract.IPresenter {
    private IDeliveryAddressModel deliveryAddressModel;
    /**
     * Shared with the model built in the constructor, so a single dispose() covers both.
     */
    private CompositeDisposable disposables;

    public AddEditDeliveryAddressPresenter() {
        this.disposables = new CompositeDisposable();
        this.deliveryAddressModel = new DeliveryAddressModel(this.disposables);
    }

    /**
     * Checks fields in a fixed order and reports only the first failure. For example, an empty
     * phone and an empty ward yield just INVALID_PHONE. Only location ids are checked, not names,
     * and a null address returns false without any error callback.
     */
    private boolean validateAddress(DeliveryAddress deliveryAddress) {
        if (deliveryAddress == null) return false;
        if (TextUtils.isEmpty(deliveryAddress.getPhoneNumber())) {
            getMvpView().onError(DeliveryAddressError.INVALID_PHONE);
            return false;
        }
        if (TextUtils.isEmpty(deliveryAddress.getShippingAddress())) {
            getMvpView().onError(DeliveryAddressError.INVALID_SHIPPING_ADDRESS);
            return false;
        }
        if (TextUtils.isEmpty(deliveryAddress.getProvinceOrCity())) {
            getMvpView().onError(DeliveryAddressError.INVALID_PROVINCE_CITY);
            return false;
        }
        if (TextUtils.isEmpty(deliveryAddress.getDistrict())) {
            getMvpView().onError(DeliveryAddressError.INVALID_DISTRICT);
            return false;
        }
        if (TextUtils.isEmpty(deliveryAddress.getWardOrCommune())) {
            getMvpView().onError(DeliveryAddressError.INVALID_COMMUNE);
            return false;
        }
        return true;
    }

    @Override
    public void addDeliveryAddress(DeliveryAddress deliveryAddress) {
        // Validation runs before the loading indicator, so invalid input never shows progress.
        if (!validateAddress(deliveryAddress)) return;
        getMvpView().onLoading(true);
        deliveryAddressModel.addAddress(deliveryAddress, new ICommonListener<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                getMvpView().onLoading(false);
                // A false result is treated like a failure and reported as ADD_ADDRESS_ERROR.
                if (aBoolean) {
                    getMvpView().onAddAddressSuccess();
                    getMvpView().onCloseScreen();
                }
                else {
                    getMvpView().onError(DeliveryAddressError.ADD_ADDRESS_ERROR);
                }
            }

            @Override
            public void onFailed() {
                getMvpView().onLoading(false);
                getMvpView().onError(DeliveryAddressError.ADD_ADDRESS_ERROR);
            }
        });
    }

    /**
     * Every call generates a new UUID. The phone number is stored both as the phone number and as
     * the customer tel. All three Location arguments are dereferenced, so none may be null.
     */
    @Override
    public DeliveryAddress buildDeliveryAddress(String customerId,
                                                String phoneNumber,
                                                String shippingAddress,
                                                Location provinceOrCity,
                                                Location district,
                                                Location wardOrCommune,
                                                boolean isDefault) {
        DeliveryAddress deliveryAddress = new DeliveryAddress();
        deliveryAddress.setDeliveryAddressID(MISACommon.generateUuid());
        deliveryAddress.setCustomerID(customerId);
        deliveryAddress.setPhoneNumber(phoneNumber);
        deliveryAddress.setCustomerTel(phoneNumber);
        deliveryAddress.setShippingAddress(shippingAddress);
        deliveryAddress.setProvinceOrCity(provinceOrCity.getLocationID());
        deliveryAddress.setProvinceOrCityName(provinceOrCity.getLocationName());
        deliveryAddress.setDistrict(district.getLocationID());
        deliveryAddress.setDistrictName(district.getLocationName());
        deliveryAddress.setWardOrCommune(wardOrCommune.getLocationID());
        deliveryAddress.setWardOrCommuneName(wardOrCommune.getLocationName());
        deliveryAddress.setDefault(isDefault);
        return deliveryAddress;
    }

    @Override
    public void dispose() {
        disposables.dispose();
    }

    @Override
    public void loadCity() {
        try {
            // An empty or null result makes no view call, so the city spinner keeps only its hint.
            // Exceptions are logged and swallowed.
            List<Location> locationList = SQLiteLocationBL.getInstance().getListProvinceCityAhaMove();
            if (locationList != null && !locationList.isEmpty()) {
                getMvpView().setCityList(locationList);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void loadDistrict(String provinceId) {
        try {
            // provinceId is passed through as given, including null when the user reselected the
            // hint.
            List<Location> locationList = SQLiteLocationBL.getInstance().getListDistrict(provinceId);
            if (locationList != null && !locationList.isEmpty()) {
                getMvpView().setDistrictList(locationList);
            }

        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void loadWard(String districtId) {
        try {
            List<Location> locationList = SQLiteLocationBL.getInstance().getListCommune(districtId);
            if (locationList != null && !locationList.isEmpty()) {
                getMvpView().setWardList(locationList);
            }

        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void updateDeliveryAddress(DeliveryAddress deliveryAddress) {
        // Follows the same flow as addDeliveryAddress, but uses the edit success callback and
        // EDIT_ADDRESS_ERROR.
        if (!validateAddress(deliveryAddress)) return;
        getMvpView().onLoading(true);
        deliveryAddressModel.updateAddress(deliveryAddress, new ICommonListener<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                getMvpView().onLoading(false);
                if (aBoolean) {
                    getMvpView().onEditAddressSuccess();
                    getMvpView().onCloseScreen();
                }
                else {
                    getMvpView().onError(DeliveryAddressError.EDIT_ADDRESS_ERROR);
                }
            }

            @Override
            public void onFailed() {
                getMvpView().onLoading(false);
                getMvpView().onError(DeliveryAddressError.EDIT_ADDRESS_ERROR);
            }
        });
    }
}
