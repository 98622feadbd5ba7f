/*
 * Bundles an order header, its detail lines and a SaveOrderServerParam into one object whose
 * SerializedName keys repeat the field names, so Gson reads and writes them under exactly those
 * keys. Three constructors cover building it empty, with order data only, or with the save
 * parameters as well.
 */
package vn.com.cyretro.qlnhcom.object.service;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import vn.com.cyretro.qlnhcom.service.entites.SaveOrderServerParam;

/**
 * Dữ liệu bếp tổng update từ mobile lên server
 */
public class ObjectKitchenOrderMobile {

    @SerializedName("OrderMaster")
    private SimpleOrder OrderMaster;
    @SerializedName("ListOrderDetail")
    private List<SimpleOrderDetail> ListOrderDetail;
    /**
     * The JSON key is SaveOrderParam even though the type is SaveOrderServerParam; the annotation,
     * not the type name, decides what appears in the JSON.
     */
    @SerializedName("SaveOrderParam")
    private SaveOrderServerParam SaveOrderParam;

    public ObjectKitchenOrderMobile() {

    }

    /**
     * Leaves SaveOrderParam null; with Gson's default settings a null field is left out of the
     * serialized JSON.
     */
    public ObjectKitchenOrderMobile(SimpleOrder orderMaster, List<SimpleOrderDetail> listOrderDetail) {
        this.OrderMaster = orderMaster;
        this.ListOrderDetail = listOrderDetail;
    }

    /**
     * Same as the two-argument form plus the save parameters; the list is stored by reference, not
     * copied.
     */
    public ObjectKitchenOrderMobile(SimpleOrder orderMaster, List<SimpleOrderDetail> listOrderDetail, SaveOrderServerParam saveOrderServerParam) {
        this.OrderMaster = orderMaster;
        this.ListOrderDetail = listOrderDetail;
        this.SaveOrderParam = saveOrderServerParam;
    }

    public List<SimpleOrderDetail> getListOrderDetail() {
        return ListOrderDetail;
    }

    public SimpleOrder getOrderMaster() {
        return OrderMaster;
    }

    public SaveOrderServerParam getSaveOrderParam() {
        return SaveOrderParam;
    }

    public void setListOrderDetail(List<SimpleOrderDetail> listOrderDetail) {
        ListOrderDetail = listOrderDetail;
    }

    public void setOrderMaster(SimpleOrder orderMaster) {
        OrderMaster = orderMaster;
    }

    public void setSaveOrderParam(SaveOrderServerParam saveOrderParam) {
        SaveOrderParam = saveOrderParam;
    }
}
