/*
 * Callback that reports a chosen CustomerCam together with a string and a flag, and returns a
 * boolean.
 */
package vn.com.cyretro.qlnhcom.module.issuecustomercaminvoice;

import org.jetbrains.annotations.NotNull;

import vn.com.cyretro.qlnhcom.object.CustomerCam;

public interface IOnCustomerCamInvoiceSelected {
    boolean onSelected(@NotNull String s, @NotNull CustomerCam customerCam, boolean flag);
}
