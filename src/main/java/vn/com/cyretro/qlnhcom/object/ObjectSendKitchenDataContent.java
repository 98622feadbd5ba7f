/*
 * Bundles one kitchen order for sending: the master order, its detail lines, the target kitchen ID
 * and a list of changed properties. It only stores and returns these references, and adds no logic
 * of its own.
 */
package vn.com.cyretro.qlnhcom.object;

import java.util.List;

import vn.com.cyretro.qlnhcom.fragment.printorderchange.object.OrderPropertyChanged;
import vn.com.cyretro.qlnhcom.object.service.SimpleOrder;
import vn.com.cyretro.qlnhcom.object.service.SimpleOrderDetail;

public class ObjectSendKitchenDataContent {
    /**
     * Đối tượng chi tiết lệnh bếp
     */
    private List<SimpleOrderDetail> ListObjDetail;
    /**
     * Mã bếp
     */
    private String KitchenID;
    /**
     * Đối tượng gốc lệnh bếp
     */
    private SimpleOrder ObjMaster;
    /**
     * Danh sách lịch sử chỉnh sửa
     */
    private List<OrderPropertyChanged> ListChangedProperty;

    /**
     * These accessors are named after OrderPropertyChangedList but read and write the field
     * ListChangedProperty. Anything that works by field name sees it as ListChangedProperty.
     */
    public List<OrderPropertyChanged> getOrderPropertyChangedList() {
        return ListChangedProperty;
    }

    public void setOrderPropertyChangedList(List<OrderPropertyChanged> orderPropertyChangedList) {
        this.ListChangedProperty = orderPropertyChangedList;
    }

    public String getKitchenID() {
        return KitchenID;
    }

    public List<SimpleOrderDetail> getListObjDetail() {
        return ListObjDetail;
    }

    public SimpleOrder getObjMaster() {
        return ObjMaster;
    }

    public void setKitchenID(String kitchenID) {
        KitchenID = kitchenID;
    }

    public void setListObjDetail(List<SimpleOrderDetail> listObjDetail) {
        ListObjDetail = listObjDetail;
    }

    public void setObjMaster(SimpleOrder objMaster) {
        ObjMaster = objMaster;
    }

}
