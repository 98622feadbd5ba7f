/*
 * Builds density commands from a level and a pixels-per-line figure; each method appends one array
 * to the buffer, except addNoDarknessCommand, which appends nothing. Each builder scales
 * pixelPerLine down, clamps it to fit a byte, and pairs it with a level byte from a two-entry
 * table. A level missing from the table throws NullPointerException on unboxing, and nothing is
 * added.
 */
package app.printer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

class PrintDensityCommands {

    static void addDarknessCommand(List<byte[]> buffer,
                                   Alignments.DensityLevel density,
                                   int pixelPerLine) {
        Map<Alignments.DensityLevel, Byte> base =
                new HashMap<Alignments.DensityLevel, Byte>() {{
                    put(Alignments.DensityLevel.No1, (byte) '0');
                    put(Alignments.DensityLevel.No2, (byte) '1');
                }};
        // Halved and clamped to 1..255: 200 gives 100, and 1 gives 0, which is raised to 1. The
        // byte cast keeps values above 127 as their low eight bits.
        int adjustedValue = (pixelPerLine / 2);
        if (adjustedValue < 1) adjustedValue = 1;
        if (adjustedValue > 255) adjustedValue = 255;
        byte base_type = base.get(density);

        // Layout: two fixed bytes, the level byte, then the value twice.
        byte[] data = new byte[5];
        data[0] = 0x1B;
        data[1] = 0x70;
        data[2] = base_type;
        data[3] = (byte) adjustedValue;
        data[4] = (byte) adjustedValue;

        buffer.add(data);
    }

    /**
     * Appends nothing, so drivers using it emit no density command.
     */
    static void addNoDarknessCommand(List<byte[]> buffer,
                                     Alignments.DensityLevel density,
                                     int pixelPerLine) {
    }

    static void addDotDensityCommand(List<byte[]> buffer,
                                     Alignments.DensityLevel density,
                                     int pixelPerLine) {
        Map<Alignments.DensityLevel, Byte> base =
                new HashMap<Alignments.DensityLevel, Byte>() {{
                    put(Alignments.DensityLevel.No1, (byte) 0x7);
                    put(Alignments.DensityLevel.No2, (byte) 0x1A);
                }};
        // Divided by ten and clamped to 1..127: the default 200 from applyDefaultDensity gives 20,
        // and 5 gives 1.
        int adjustedValue = (pixelPerLine / 10);
        if (adjustedValue < 1) adjustedValue = 1;
        if (adjustedValue > 127) adjustedValue = 127;

        // Here the value comes twice first and the level byte comes last.
        byte[] data = new byte[5];
        data[0] = 0x1B;
        data[1] = 0x07;
        data[2] = (byte) adjustedValue;
        data[3] = (byte) adjustedValue;
        data[4] = base.get(density);
        buffer.add(data);

    }

}
