package vn.com.cyretro.qlnhcom.lanprint;

import vn.com.cyretro.qlnhcom.enums.PageType;

/**
 * Mẫu in xem trước của cài đặt in qua mạng LAN: mẫu 1 hoặc 2 trên khổ 58mm hoặc 80mm.
 */
public enum TemplateType {
    TEMP1K58,
    TEMP2K58,
    TEMP1K80,
    TEMP2K80;

    /**
     * pageType is the page size toggle (PageType value) and printType the template toggle, where
     * 0 is the first template and any other value the second.
     */
    public static TemplateType getType(int pageType, int printType) {
        if (pageType == PageType.K80.getValue()) {
            return printType == 0 ? TEMP1K80 : TEMP2K80;
        }
        return printType == 0 ? TEMP1K58 : TEMP2K58;
    }
}
