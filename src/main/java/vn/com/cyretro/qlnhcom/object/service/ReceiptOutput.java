/*
 * Returns two lists together, AccountObjectLedger entries and SAInvoice records, and both lists
 * stay null until set. The fields have no SerializedName and use lower-camel names, unlike the
 * capitalized fields of OrderParam or RemindKitchenParam.
 */
package vn.com.cyretro.qlnhcom.object.service;

import java.util.List;

import vn.com.cyretro.qlnhcom.object.AccountObjectLedger;
import vn.com.cyretro.qlnhcom.object.SAInvoice;

public class ReceiptOutput {
    private List<AccountObjectLedger> listAccountObjectLedgers;
    private List<SAInvoice> listSAInvoices;

    public List<AccountObjectLedger> getListAccountObjectLedgers() {
        return listAccountObjectLedgers;
    }

    public List<SAInvoice> getListSAInvoices() {
        return listSAInvoices;
    }

    public void setListAccountObjectLedgers(List<AccountObjectLedger> listAccountObjectLedgers) {
        this.listAccountObjectLedgers = listAccountObjectLedgers;
    }

    public void setListSAInvoices(List<SAInvoice> listSAInvoices) {
        this.listSAInvoices = listSAInvoices;
    }
}
