package vn.com.cyretro.qlnhcom.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Cắt file lớn thành nhiều phần để gửi lên server
 */
public final class FileSplitter {

    /**
     * Dung lượng tối đa một phần: 5 MiB
     */
    public static final int PART_SIZE = 5 << 20;

    private FileSplitter() {
    }

    /**
     * Cắt file thành các phần PART_SIZE byte (phần cuối có thể nhỏ hơn), đặt cạnh file gốc với tên
     * <tên file>.part1, .part2 ...
     */
    public static List<File> splitFile(File file) throws IOException {
        List<File> parts = new ArrayList<>();
        byte[] buffer = new byte[64 * 1024];
        try (InputStream input = new FileInputStream(file)) {
            int partNo = 0;
            int read = input.read(buffer);
            while (read != -1) {
                partNo++;
                File part = new File(file.getParentFile(), file.getName() + ".part" + partNo);
                long written = 0;
                try (OutputStream output = new FileOutputStream(part)) {
                    while (read != -1) {
                        int toWrite = (int) Math.min(read, PART_SIZE - written);
                        output.write(buffer, 0, toWrite);
                        written += toWrite;
                        if (toWrite < read) {
                            System.arraycopy(buffer, toWrite, buffer, 0, read - toWrite);
                            read = read - toWrite;
                            break;
                        }
                        read = input.read(buffer);
                        if (written >= PART_SIZE) {
                            break;
                        }
                    }
                }
                parts.add(part);
            }
        }
        return parts;
    }
}
