/*
 * Holds an order's comparable fields, and isOnlyChangedCustomer decides whether the only
 * difference from a cached copy is the customer. The check runs only when both sides have the same
 * order type and that type is the at-restaurant value. Description, guest count, table and
 * employee must then all match, and the result is whether CustomerID differs. Customer name,
 * phone, shipping address and shipping due date are stored here but the check never reads them.
 */
package vn.com.cyretro.qlnhcom.fragment.printorderchange.object;

import android.text.TextUtils;

import java.util.Date;

import vn.com.cyretro.qlnhcom.common.MISACommon;

public class ComparisonOrder {
    private String CustomerID;
    private String CustomerName;
    private String CustomerTel;
    private String EmployeeID;
    private int NumberOfPeople;
    private int OrderType;
    private String RequestDescription;
    private String ShippingAddress;
    private Date ShippingDueDate;
    private String TableName;

    /**
     * @param orderDataContentCache dữ liệu so sanh nội dung hóa đơn vs dữ liệu trong cache
     * @return true neeus chỉ có thay đổi khách hàng
     */
    public boolean isOnlyChangedCustomer(ComparisonOrder orderDataContentCache) {
        // A null cache argument throws inside this try, is logged, and falls through to false; any
        // other exception does the same.
        try {
            //chỉ áp dụng cho hóa đơn lẻ tại nhà hàng
            if (orderDataContentCache.getOrderType() == OrderType
                    && OrderType == vn.com.cyretro.qlnhcom.enums.OrderType.AT_RESTAURANT.getValue()) {

                // TextUtils.equals counts two nulls as equal, so a description that is null on
                // both sides is unchanged, but null against an empty string counts as changed.
                if (TextUtils.equals(this.RequestDescription, orderDataContentCache.getRequestDescription())) {

                    // Guest counts are compared as plain ints, so an unset count of 0 only matches
                    // another 0.
                    if (this.getNumberOfPeople() == orderDataContentCache.getNumberOfPeople()) {

                        if (TextUtils.equals(this.TableName, orderDataContentCache.getTableName())) {

                            if (TextUtils.equals(this.EmployeeID, orderDataContentCache.getEmployeeID())) {

                                // Example: same type, note, 4 guests, table and employee, with
                                // CustomerID going from null to "X", returns true; if both IDs are
                                // null it returns false.
                                return !TextUtils.equals(this.CustomerID, orderDataContentCache.getCustomerID());

                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        // A different order type, a non-restaurant order, or any mismatch in the earlier fields
        // ends here with false.
        return false;
    }

    public String getCustomerID() {
        return CustomerID;
    }

    public String getCustomerName() {
        return CustomerName;
    }

    public String getCustomerTel() {
        return CustomerTel;
    }

    public String getEmployeeID() {
        return EmployeeID;
    }

    public int getNumberOfPeople() {
        return NumberOfPeople;
    }

    public int getOrderType() {
        return OrderType;
    }

    public String getRequestDescription() {
        return RequestDescription;
    }

    public String getShippingAddress() {
        return ShippingAddress;
    }

    public Date getShippingDueDate() {
        return ShippingDueDate;
    }

    public String getTableName() {
        return TableName;
    }

    public void setCustomerID(String customerID) {
        CustomerID = customerID;
    }

    public void setCustomerName(String customerName) {
        CustomerName = customerName;
    }

    public void setCustomerTel(String customerTel) {
        CustomerTel = customerTel;
    }

    public void setEmployeeID(String employeeID) {
        EmployeeID = employeeID;
    }

    public void setNumberOfPeople(int numberOfPeople) {
        NumberOfPeople = numberOfPeople;
    }

    public void setOrderType(int orderType) {
        OrderType = orderType;
    }

    public void setRequestDescription(String requestDescription) {
        RequestDescription = requestDescription;
    }

    public void setShippingAddress(String shippingAddress) {
        ShippingAddress = shippingAddress;
    }

    public void setShippingDueDate(Date shippingDueDate) {
        ShippingDueDate = shippingDueDate;
    }

    public void setTableName(String tableName) {
        TableName = tableName;
    }
}
