/*
 * Shows the builder chain with two masters under the group OrderData: an Order carrying order
 * details and table references as two detail lists, then an SAInvoice carrying invoice details.
 */
package vn.com.cyretro.qlnhcom.sync.syncdatacreator;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnhcom.object.DinningTableReference;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.object.SAInvoiceDetail;
import vn.com.cyretro.qlnhcom.sync.entites.SynchronizeData;

public class Test {

    public void run() {
        List<OrderDetail> orderList = new ArrayList<>();
        OrderDetail orderDetail = new OrderDetail();
        orderList.add(orderDetail);
        OrderDetail secondOrderDetail = new OrderDetail();
        orderList.add(secondOrderDetail);

        List<DinningTableReference> tableMappingList = new ArrayList<>();
        DinningTableReference dinningTableReference = new DinningTableReference();
        tableMappingList.add(dinningTableReference);

        List<SAInvoiceDetail> sAInvoiceDetailList = new ArrayList<>();
        SAInvoiceDetail sAInvoiceDetail = new SAInvoiceDetail();
        sAInvoiceDetailList.add(sAInvoiceDetail);

        // Two masters are registered, so the outer record keeps the default UPDATE action. Each
        // detail here is freshly constructed and is skipped unless its constructor fills the
        // primary-key field.
        ISyncDataCreator syncData = new SyncDataCreator.SyncDataBuilder()
                .setSyncGroupName("OrderData")
                .set(new Order()).withDetailList(orderList, tableMappingList)
                .set(new SAInvoice()).withDetailList(sAInvoiceDetailList).build();

        // Not null here, because at least one master was registered and so buildSyncData produced
        // a record.
        SynchronizeData data = syncData.get();
    }
}
