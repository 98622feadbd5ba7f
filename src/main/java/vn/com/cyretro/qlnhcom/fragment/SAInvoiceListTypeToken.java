/*
 * Subclasses Gson's TypeToken to capture List<SAInvoice>, so getType yields the parameterized type
 * that Gson needs for deserializing.
 */
package vn.com.cyretro.qlnhcom.fragment;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import vn.com.cyretro.qlnhcom.object.SAInvoice;

class SAInvoiceListTypeToken extends TypeToken<List<SAInvoice>> {
    private final InvoiceListFragment fragment;

    SAInvoiceListTypeToken(InvoiceListFragment fragment) {
        this.fragment = fragment;
    }
}
