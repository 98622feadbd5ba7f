package deliveryaddress;

import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.database.store.SQLiteDeliveryAddressBL;
import vn.com.cyretro.qlnhcom.deliveryaddress.IDeliveryAddressModel;
import vn.com.cyretro.qlnhcom.listener.ICommonListener;
import vn.com.cyretro.qlnhcom.mobile.common.EntityMapper;
import vn.com.cyretro.qlnhcom.mobile.db.DeliveryAddressDB;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.DeliveryAddressBase;
import vn.com.cyretro.qlnhcom.object.DeliveryAddress;

/**
 * Đọc và lưu địa chỉ giao hàng của khách trong CSDL local (việc ghi được đưa vào hàng đợi đồng
 * bộ). Mỗi việc chạy trên luồng io, kết quả trả về listener trên luồng giao diện; listener có thể
 * null. Các việc đang chạy dừng khi disposables của presenter bị dispose.
 */
public class DeliveryAddressModel implements IDeliveryAddressModel {
    private final CompositeDisposable disposables;

    public DeliveryAddressModel(CompositeDisposable disposables) {
        this.disposables = disposables;
    }

    @Override
    public void getDefaultDeliveryAddress(String userId, ICommonListener<DeliveryAddress> onFinish) {
        run(() -> SQLiteDeliveryAddressBL.getInstance().getDeliveryAddressDefault(userId), onFinish);
    }

    @Override
    public void getListAddress(String userId, ICommonListener<List<DeliveryAddress>> onFinish) {
        run(() -> SQLiteDeliveryAddressBL.getInstance().getListDeliveryAddress(userId), onFinish);
    }

    @Override
    public void addAddress(DeliveryAddress deliveryAddress, ICommonListener<Boolean> onFinish) {
        run(() -> {
            if (deliveryAddress.isDefault()) {
                clearOtherDefault(deliveryAddress);
            }
            return DeliveryAddressDB.getInstance().insert(toBase(deliveryAddress));
        }, onFinish);
    }

    @Override
    public void removeAddress(String addressId, ICommonListener<Boolean> onFinish) {
        run(() -> {
            DeliveryAddressBase base = new DeliveryAddressBase();
            base.setDeliveryAddressID(addressId);
            return DeliveryAddressDB.getInstance().delete(base);
        }, onFinish);
    }

    @Override
    public void updateAddress(DeliveryAddress deliveryAddress, ICommonListener<Boolean> onFinish) {
        run(() -> {
            if (deliveryAddress.isDefault()) {
                clearOtherDefault(deliveryAddress);
            }
            return DeliveryAddressDB.getInstance().update(toBase(deliveryAddress));
        }, onFinish);
    }

    /**
     * Mỗi khách chỉ có một địa chỉ mặc định: bỏ cờ mặc định ở các địa chỉ khác của khách.
     */
    private void clearOtherDefault(DeliveryAddress deliveryAddress) {
        List<DeliveryAddress> addresses = SQLiteDeliveryAddressBL.getInstance().getListDeliveryAddress(deliveryAddress.getCustomerID());
        if (addresses == null) {
            return;
        }
        for (DeliveryAddress address : addresses) {
            if (address.isDefault() && !address.getDeliveryAddressID().equals(deliveryAddress.getDeliveryAddressID())) {
                address.setDefault(false);
                DeliveryAddressDB.getInstance().update(toBase(address));
            }
        }
    }

    private DeliveryAddressBase toBase(DeliveryAddress deliveryAddress) {
        DeliveryAddressBase base = new DeliveryAddressBase();
        EntityMapper.copyProperties(base, deliveryAddress);
        return base;
    }

    /**
     * A null result (the store logged a failure) or an exception is reported as onFailed.
     */
    private <T> void run(Callable<T> task, ICommonListener<T> onFinish) {
        disposables.add(Single.fromCallable(task)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    if (onFinish != null) {
                        onFinish.onSuccess(result);
                    }
                }, throwable -> {
                    MISACommon.logException(new Exception(throwable));
                    if (onFinish != null) {
                        onFinish.onFailed();
                    }
                }));
    }
}
