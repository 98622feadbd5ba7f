package vn.com.cyretro.qlnhcom.module.assistant.speech.entities;

import java.util.List;

/**
 * Các nhóm thực thể trong câu nói: món gọi (mỗi món có tên và số lượng), tên món, số lượng.
 */
public class EntityWit {
    private List<EntyWit> mon_goi;
    private List<EntyWit> ten_mon;
    private List<EntyWit> so_luong;

    public List<EntyWit> getMon_goi() {
        return mon_goi;
    }

    public List<EntyWit> getTen_mon() {
        return ten_mon;
    }

    public List<EntyWit> getSo_luong() {
        return so_luong;
    }
}
