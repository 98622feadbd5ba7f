/*
 * Request carrying a branch ID, an order ID and a list of table references for a duplicate-table
 * check. Each field starts null and is filled through its setter; the list is stored by reference,
 * not copied.
 */
package vn.com.cyretro.qlnhcom.service.entites;

import java.util.List;

import vn.com.cyretro.qlnhcom.object.DinningTableReference;

public class ValidateDuplicateTableParams {
    /**
     * BranchID :
     * OrderID :
     * ListTable : []
     */

    private String BranchID;
    private String OrderID;
    private List<DinningTableReference> ListTable;

    public String getBranchID() {
        return BranchID;
    }

    public void setBranchID(String branchID) {
        BranchID = branchID;
    }

    public String getOrderID() {
        return OrderID;
    }

    public void setOrderID(String orderID) {
        OrderID = orderID;
    }

    public List<DinningTableReference> getListTable() {
        return ListTable;
    }

    public void setListTable(List<DinningTableReference> listTable) {
        ListTable = listTable;
    }

}
