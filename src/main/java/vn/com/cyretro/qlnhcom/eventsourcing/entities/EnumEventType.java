/*
 * Groups the integer codes stored in EventBase. As buildEvent in EventOrderBuilder shows,
 * EnumOrderEventType supplies EventType and EventName, and AggregateType supplies AggregateType
 * and AggregateName. Each enum pairs a constant with a code that getValue reads. setValue
 * overwrites that code for the constant across the whole process, because each enum constant
 * exists once.
 */
package vn.com.cyretro.qlnhcom.eventsourcing.entities;

public class EnumEventType {

    public enum AutoIDStatus {
        FAIL(0),
        SUCCESS(1);

        private int value;

        AutoIDStatus(int enumValue) {
            this.value = enumValue;
        }

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
        }
    }

    /**
     * Codes are not unique across constants: 2001, 2002 and 2101 each belong to two constants. A
     * stored code therefore cannot be mapped back to a single constant, while name() stays
     * distinct.
     */
    public enum EnumOrderEventType {
        OrderCreated_Card_Android(1006),
        OrderCreated_Map_Android(1007),
        OrderCreated_QS_Android(1008),
        OrderUpdated_Card_Android(1105),
        OrderUpdated_Map_Android(1106),
        OrderUpdate_WeighItem_Android(1109),
        OrderUpdated_QS_Android(1107),
        OrderUpdated_5Food_Android(1110),
        TableChanged_Card_Android(1203),
        TableChanged_Map_Android(1204),
        SendKitchenBar_Card_Android(1508),
        SendKitchenBar_Map_Android(1509),
        SaveOrderOnCheckOrder_Card_Android(1602),
        SaveOrderOnCheckOrder_Map_Android(1603),
        CanceledOrder_Card_Android(1803),
        CanceledOrder_Map_Android(1804),
        ServeOrderDetail_Card_Android(2001),
        ServeOrderDetail_Map_Android(2002),
        ServeOrderDetail_OnTab_Android(2003),
        CancelOrderDetail_Card_Android(2004),
        CancelOrderDetail_Map_Android(2005),
        CancelOrderDetail_OnTab_Android(2006),
        RequestPayment_Card_Android(2101),
        RequestPayment_Map_Android(2102),
        SAInvoice_Checkout_Paid(1701),
        SAInvoice_Checkout_Debit(1702),
        SAInvoice_SaveTemporary(1703),
        SAInvoice_Cancel_Remove(1704),
        SAInvoice_Cancel_AllowEdit(1705),
        SplitOrder_Source_Card_Android(1409),
        SplitOrder_Target_Card_Android(1410),
        SplitOrder_Source_Map_Android(1411),
        SplitOrder_Target_Map_Android(1412),
        Synchronize_Online_Add(1901),
        Synchronize_Online_Edit(1902),
        Synchronize_Online_Delete(1903),
        Synchronize_Offline_Add(1904),
        Synchronize_Offline_Edit(1905),
        Synchronize_Offline_Delete(1906),
        MergeOrder_Main_Card_Android(1305),
        MergeOrder_Sub_Card_Android(1306),
        MergeOrder_Main_Map_Android(1307),
        MergeOrder_Sub_Map_Android(1308),
        Checkout_Paid(2001),
        Checkout_Debit(2002),
        SaveTemporary(2101),
        Cancel_Remove(2201),
        Cancel_AllowEdit(2202),
        Deficit_Add(2301),
        Deficit_Edit(2302),
        Deficit_Cancel(2303),
        NONE(99999),
        OpenShift(20000),
        CloseShift(20001),
        Syn_startGetChange(301),
        Syn_uploadData(302),
        Syn_downloadData(303),
        Print_KitchenBarViaPC_Success(202);

        private int value;

        EnumOrderEventType(int enumValue) {
            this.value = enumValue;
        }

        public int getValue() {
            return value;
        }

        /**
         * Changing a code here changes what every later buildEvent stores for that event type.
         */
        public void setValue(int value) {
            this.value = value;
        }
    }

    /**
     * buildEvent in EventOrderBuilder stores Order's name and its code 0 for every order event.
     */
    public enum AggregateType {
        Order(0),
        SAInvoice(1),
        Shift(2),
        SynchronizeError(20),
        PrintKitchenBar(21);

        private int value;

        AggregateType(int enumValue) {
            this.value = enumValue;
        }

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
        }
    }
}
