/*
 * Holds a cash payment together with the print settings used to print it, with no checks, so
 * either field may be null.
 */
package vn.com.cyretro.qlnhcom.printer.object;

import vn.com.cyretro.qlnhcom.object.CAPayment;

public class PrintCashPaymentWrapper {
    private CAPayment caPayment;
    private PrintInfo printInfo;

    public PrintCashPaymentWrapper(PrintInfo printInfo, CAPayment caPayment) {
        this.printInfo = printInfo;
        this.caPayment = caPayment;
    }

    public CAPayment getCaPayment() {
        return caPayment;
    }

    public PrintInfo getPrintInfo() {
        return printInfo;
    }


    public void setCaPayment(CAPayment caPayment) {
        this.caPayment = caPayment;
    }

    public void setPrintInfo(PrintInfo printInfo) {
        this.printInfo = printInfo;
    }
}
