/*
 * Appends zero-length entries to a command buffer: three from addPaddingCommands and one from each
 * other method; none adds bytes to the flattened output.
 */
package app.printer;

import java.util.List;

class FeedCommands {

    static void addPaddingCommands(List<byte[]> buffer) {
        buffer.add(new byte[]{});
        buffer.add(new byte[]{});
        buffer.add(new byte[]{});
    }

    static void addEmptyCommand(List<byte[]> buffer) {
        buffer.add(new byte[]{});
    }

    static void addEmptyCommandC(List<byte[]> buffer) {
        byte[] data = new byte[]{};
        buffer.add(data);
    }

    static void addEmptyCommandD(List<byte[]> buffer) {
        buffer.add(new byte[]{});
    }
}
