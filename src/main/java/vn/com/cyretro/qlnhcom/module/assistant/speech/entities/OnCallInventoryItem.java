package vn.com.cyretro.qlnhcom.module.assistant.speech.entities;

import java.util.List;

/**
 * Sự kiện gọi món bằng giọng nói: các món nhận ra và đường dẫn âm thanh trả lời.
 */
public class OnCallInventoryItem {
    private List<InventoryItemCallSpeech> listInventoryItemName;
    private String urlSpeech;

    public OnCallInventoryItem() {
    }

    public List<InventoryItemCallSpeech> getListInventoryItemName() {
        return listInventoryItemName;
    }

    public void setListInventoryItemName(List<InventoryItemCallSpeech> listInventoryItemName) {
        this.listInventoryItemName = listInventoryItemName;
    }

    public String getUrlSpeech() {
        return urlSpeech;
    }

    public void setUrlSpeech(String urlSpeech) {
        this.urlSpeech = urlSpeech;
    }
}
