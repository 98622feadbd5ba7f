/*
 * Declares asynchronous operations on a user's delivery addresses, where each void call delivers
 * its result (a default address, a list or a success flag) through the given ICommonListener.
 */
package vn.com.cyretro.qlnhcom.deliveryaddress;

import java.util.List;

import vn.com.cyretro.qlnhcom.listener.ICommonListener;
import vn.com.cyretro.qlnhcom.object.DeliveryAddress;

public interface IDeliveryAddressModel {
    void getDefaultDeliveryAddress(String userId, ICommonListener<DeliveryAddress> onFinish);

    void getListAddress(String userId, ICommonListener<List<DeliveryAddress>> onFinish);

    void addAddress (DeliveryAddress deliveryAddress, ICommonListener<Boolean> onFinish);

    void removeAddress (String addressId, ICommonListener<Boolean> onFinish);

    void updateAddress (DeliveryAddress deliveryAddress, ICommonListener<Boolean> onFinish);
}
