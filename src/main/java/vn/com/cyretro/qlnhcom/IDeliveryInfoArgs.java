package vn.com.cyretro.qlnhcom;

import java.util.List;

import vn.com.cyretro.qlnhcom.object.BADeposit;
import vn.com.cyretro.qlnhcom.object.CAReceipt;
import vn.com.cyretro.qlnhcom.object.Customer;
import vn.com.cyretro.qlnhcom.object.DepositTakeMoneyObject;
import vn.com.cyretro.qlnhcom.object.DinningTableReference;
import vn.com.cyretro.qlnhcom.object.Order;

/**
 * The link between the delivery and order information dialog and the screen that opens it: the
 * dialog reads the order and its tables, and reports what was changed.
 */
public interface IDeliveryInfoArgs {
    Order IGetOrder();

    List<DinningTableReference> getIListDinningTableReferences();

    void IUpdateView();

    void IUpdateViewTableName();

    void IUpdateStateViewSearchTable();

    void IUpdateStatusQuantityCustomer();

    void IUpdateQuantityCustomer(boolean isAdd);

    void setIQuantityCustomer(int quantityCustomer);

    void ISetNewCustomer(Customer customer);

    void updateSpinnerOrderType(int orderType);

    void onClickAccept(DepositTakeMoneyObject depositTakeMoneyObject, CAReceipt caReceipt, BADeposit baDeposit,
                       boolean isChangeOrderType, boolean isPrintBill, boolean isPrintKitchen);
}
