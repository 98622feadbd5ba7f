/*
 * noopFeed and noopCut leave the buffer unchanged; addEmptyMarker appends one zero-length entry.
 */
package app.printer;

import java.util.List;

class PaperCommands {

    static void noopFeed(List<byte[]> buffer) {
    }

    static void noopCut(List<byte[]> buffer) {
    }

    static void addEmptyMarker(List<byte[]> buffer) {
        buffer.add(new byte[]{});
    }

}
