/*
 * Result holding an InventoryItem list set through the constructor, plus a WarningType that can be
 * read but not set here.
 */
package vn.com.cyretro.qlnhcom.object.service.starter;

import java.util.List;

public class DeleteInventoryItemOutput extends BaseStarterOutput {
    private List<InventoryItem> Data;

    public DeleteInventoryItemOutput(List<InventoryItem> listRemainItems) {
        this.Data = listRemainItems;
    }

    private int WarningType;

    public int getWarningType() {
        return WarningType;
    }
}
