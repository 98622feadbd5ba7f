/*
 * Holds one entry of an invoice action list: its display name, an int resource and the
 * InvoiceAction it stands for. All three are fixed at construction.
 */
package vn.com.cyretro.qlnhcom.object;

import vn.com.cyretro.qlnhcom.enums.InvoiceAction;

/**
 * Một mục trong menu thao tác của hóa đơn.
 */
public class InvoiceDetailMenuItem {
    private String name;
    /**
     * Stored exactly as passed in; nothing here checks that the int refers to an existing
     * resource.
     */
    private int resource;
    private InvoiceAction type;

    public InvoiceDetailMenuItem(String name, int resource, InvoiceAction type) {
        this.name = name;
        this.resource = resource;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public int getResource() {
        return resource;
    }

    public InvoiceAction getType() {
        return type;
    }
}
