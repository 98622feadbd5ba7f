/*
 * Sends one order to the kitchen and bar printers and reports the outcome to an optional callback.
 * Instances come only from create, and printOrder is the only public action. printOrder hands the
 * order and host activity to CommonBussiness.pingAndSendKitchenBar and maps its completion or
 * error to printViaPCSuccess or printViaPCFailed. Exceptions are logged rather than thrown, and a
 * throw while starting the send is reported as printViaPCFailed.
 */
package vn.com.cyretro.qlnhcom.business;

import androidx.fragment.app.FragmentActivity;

import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.eventsourcing.entities.EnumEventType;
import vn.com.cyretro.qlnhcom.listener.IPrintOrderCompleted;
import vn.com.cyretro.qlnhcom.mobile.common.CommonBussiness;
import vn.com.cyretro.qlnhcom.object.Order;

/**
 * Sends an order to the kitchen/bar printers and reports the result through a callback.
 */
public class OrderPrinter {
    private Order order;
    private FragmentActivity fragmentManager;

    /**
     * Subclasses must implement the success and failure hooks, while cancelPrintSetting and
     * goPrintSetting default to no-ops; nothing in this class calls those two.
     */
    public static abstract class PrintCallback {
        public abstract void printViaPCSuccess();
        public abstract void printViaPCFailed();

        public void cancelPrintSetting() {

        }

        public void goPrintSetting() {

        }
    }

    /**
     * May be null; every call through it is guarded by a null check.
     */
    private PrintCallback printCallback;

    private OrderPrinter(Order order, FragmentActivity fragmentManager, PrintCallback printCallback) {
        this.order = order;
        this.fragmentManager = fragmentManager;
        this.printCallback = printCallback;
    }
    /**
     * No argument is checked here; a null order makes printOrder a no-op instead of failing.
     */
    public static OrderPrinter create(Order order, FragmentActivity fragmentManager, PrintCallback printCallback) {
        return new OrderPrinter(order, fragmentManager, printCallback);
    }

    private void printKitchenBar(final boolean isCard) {
        try {
            CommonBussiness.pingAndSendKitchenBar(isCard, fragmentManager, order, EnumEventType.EnumOrderEventType.SendKitchenBar_Card_Android,
                    new IPrintOrderCompleted() {
                        @Override
                        public void onPrintCompleted() {
                            // Exceptions thrown by the caller's callback are caught and logged so
                            // they do not escape into the printing code that invoked this
                            // listener.
                            try {
                                if (printCallback != null) {
                                    printCallback.printViaPCSuccess();
                                }
                            } catch (Exception ex) {
                                MISACommon.logException(ex);
                            }
                        }

                        @Override
                        public void onPrintError() {
                            try {
                                if (printCallback != null) {
                                    printCallback.printViaPCFailed();
                                }
                            } catch (Exception ex) {
                                MISACommon.logException(ex);
                            }
                        }
                    });
        } catch (Exception ex) {
            // A synchronous failure while starting the send is turned into printViaPCFailed, so
            // the caller still gets a failure signal.
            MISACommon.logException(ex);
            try {
                if (printCallback != null) {
                    printCallback.printViaPCFailed();
                }
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }
    }

    /**
     * isCard is passed through unchanged; any exception is logged and swallowed.
     */
    public void printOrder(boolean isCard) {
        try {
            if (order != null) {
                printKitchenBar(isCard);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

}
