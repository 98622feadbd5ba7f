package vn.com.cyretro.qlnhcom.common;

/**
 * Đổi chuỗi phiên bản dạng a.b.c.d thành một số để so sánh: mỗi phần chiếm 4 chữ số,
 * ví dụ "64.1.2.3" = 64000100020003. Phần thiếu hoặc không phải số tính là 0.
 */
public class VersionParser {

    private static final int PARTS = 4;

    private static final long PART_BASE = 10000L;

    public long toVersionCode(String version) {
        long code = 0;
        String[] parts = version != null ? version.trim().split("\\.") : new String[0];
        for (int i = 0; i < PARTS; i++) {
            long part = 0;
            if (i < parts.length) {
                try {
                    part = Long.parseLong(parts[i].trim());
                } catch (NumberFormatException e) {
                    part = 0;
                }
            }
            code = code * PART_BASE + Math.min(Math.max(part, 0), PART_BASE - 1);
        }
        return code;
    }
}
