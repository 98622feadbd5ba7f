/*
 * Appends alignment command byte arrays to a caller-owned list, one array per call; the two
 * alignment methods take the last byte from a map of Left, Center and Right to 0x30, 0x31 and
 * 0x32, and differ only in their prefix bytes.
 */
package app.printer;

import java.util.HashMap;
import java.util.List;

class CommandBuilder {

    static void appendPlaceholder(List<byte[]> builder, Alignments.Alignment alignment){}

    static void appendAlignment(List<byte[]> builder, Alignments.Alignment alignment){
        // An alignment not in the map, or null, makes get return null, and unboxing that null to
        // byte throws NullPointerException.
        byte command = new HashMap<Alignments.Alignment, Byte>(){{
            put(Alignments.Alignment.Left, (byte)0x30);
            put(Alignments.Alignment.Center, (byte)0x31);
            put(Alignments.Alignment.Right, (byte)0x32);
        }}.get(alignment);

        builder.add(new byte[]{0x1b, 0x61, command});
    }

    static void appendAlignmentExtended(List<byte[]> builder, Alignments.Alignment alignment){
        byte command = new HashMap<Alignments.Alignment, Byte>(){{
            put(Alignments.Alignment.Left, (byte)0x30);
            put(Alignments.Alignment.Center, (byte)0x31);
            put(Alignments.Alignment.Right, (byte)0x32);
        }}.get(alignment);

        builder.add(new byte[]{0x1b, 0x1d, 0x61, command});
    }
}
