/*
 * Holds one item heard in a voice order: the name as it was recognized, plus the quantity as a
 * float, so fractional amounts fit.
 */
package vn.com.cyretro.qlnhcom.module.assistant.speech.entities;

/**
 * Món được gọi bằng giọng nói và số lượng.
 */
public class InventoryItemCallSpeech {
    private String inventoryItemName;
    private float quanlity;

    /**
     * The name stays null and the quantity 0 until the setters run.
     */
    public InventoryItemCallSpeech() {
    }

    public String getInventoryItemName() {
        return inventoryItemName;
    }

    public void setInventoryItemName(String inventoryItemName) {
        this.inventoryItemName = inventoryItemName;
    }

    public float getQuanlity() {
        return quanlity;
    }

    public void setQuanlity(float quanlity) {
        this.quanlity = quanlity;
    }
}
