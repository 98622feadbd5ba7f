/*
 * Appends cut commands to a driver's byte-chunk buffer, each method with its own layout.
 * cutCommand and feedAndCut build a single array whose mode byte comes from a per-mode table
 * rebuilt on each call. cutWithFeed and cutWithDirectWrite append several zero-length entries,
 * which add no bytes when the buffer is flattened.
 */
package app.printer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

class CutterCommands {

    static void cutCommand(List<byte[]> buffer, Alignments.CutMode cutMode) {
        // A mode missing from the table, or null, makes get return null; unboxing it into data[3]
        // then throws NullPointerException before anything is added.
        Map<Alignments.CutMode, Byte> cmd = new HashMap<Alignments.CutMode, Byte>() {{
            put(Alignments.CutMode.FullCut, (byte) 0x30);
            put(Alignments.CutMode.PartialCut, (byte) 0x31);
            put(Alignments.CutMode.FullCutWithFeed, (byte) 0x41);
            put(Alignments.CutMode.PartialCutWithFeed, (byte) 0x42);
        }};
        // Five bytes: three fixed ones, the mode byte, then a zero.
        byte[] data = new byte[5];
        data[0] = 0x0A;
        data[1] = 0x1D;
        data[2] = 'V';
        data[3] = cmd.get(cutMode);
        data[4] = 0;
        buffer.add(data);
    }

    static void cutWithFeed(List<byte[]> buffer, Alignments.CutMode cutMode) {
        // Both branches append one zero-length entry, so every mode yields two entries in all.
        switch (cutMode) {
            case FullCutWithFeed:
            case PartialCutWithFeed:
                buffer.add(new byte[]{});
                break;
            default:
                buffer.add(new byte[]{});
        }
        buffer.add(new byte[]{});
    }

    static void feedAndCut(List<byte[]> buffer, Alignments.CutMode cutMode) {
        Map<Alignments.CutMode, Byte> cmd = new HashMap<Alignments.CutMode, Byte>() {{
            put(Alignments.CutMode.FullCut, (byte) 0x30);
            put(Alignments.CutMode.PartialCut, (byte) 0x31);
            put(Alignments.CutMode.FullCutWithFeed, (byte) 0x32);
            put(Alignments.CutMode.PartialCutWithFeed, (byte) 0x33);
        }};
        // Unboxed here, so an unmapped mode fails before the array is built; the result is four
        // bytes, three fixed plus the mode byte.
        byte value = cmd.get(cutMode);
        byte[] data = new byte[4];
        data[0] = 0x0A;
        data[1] = 0x1B;
        data[2] = 'd';
        data[3] = value;
        buffer.add(data);
    }

    static void cutWithDirectWrite(List<byte[]> buffer, Alignments.CutMode cutMode) {
        Map<Alignments.CutMode, byte[]> cmd =
                new HashMap<Alignments.CutMode, byte[]>() {{
                    put(Alignments.CutMode.FullCut, new byte[]{});
                    put(Alignments.CutMode.PartialCut, new byte[]{});
                    put(Alignments.CutMode.FullCutWithFeed, new byte[]{});
                    put(Alignments.CutMode.PartialCutWithFeed, new byte[]{});
                }};
        // Appends six entries, the mapped array twice among them; with the table as written, none
        // of them carries bytes.
        buffer.add(new byte[]{});
        buffer.add(cmd.get(cutMode));
        buffer.add(new byte[]{});
        buffer.add(new byte[]{});
        buffer.add(cmd.get(cutMode));
        buffer.add(new byte[]{});
    }

}
