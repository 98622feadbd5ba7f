package vn.com.cyretro.printerlib.star;

import java.util.Locale;

import printerext.PrinterBuilders;

/**
 * The Star printer models the app knows, found by the start of the model name the printer
 * reports: each with its command emulation, its default print width in dots and the port settings
 * it needs.
 */
public final class StarPrinterModel {

    private static final Model[] MODELS = {
            new Model(new String[]{"MCP20", "MCP21", "MC-PRINT2"}, PrinterBuilders.Emulation.StarPRNT, 384, ""),
            new Model(new String[]{"MCP30", "MCP31", "MC-PRINT3", "MC-LABEL3"}, PrinterBuilders.Emulation.StarPRNT, 576, ""),
            new Model(new String[]{"POP10", "MPOP"}, PrinterBuilders.Emulation.StarPRNT, 384, ""),
            new Model(new String[]{"TSP100IV", "TSP143IV"}, PrinterBuilders.Emulation.StarPRNT, 576, ""),
            new Model(new String[]{"TSP113", "TSP143", "TSP100"}, PrinterBuilders.Emulation.StarGraphic, 576, ""),
            new Model(new String[]{"TSP654", "TSP651", "TSP650"}, PrinterBuilders.Emulation.StarLine, 576, ""),
            new Model(new String[]{"TSP743", "TSP700"}, PrinterBuilders.Emulation.StarLine, 576, ""),
            new Model(new String[]{"TSP847", "TSP800"}, PrinterBuilders.Emulation.StarLine, 832, ""),
            new Model(new String[]{"FVP10"}, PrinterBuilders.Emulation.StarLine, 576, ""),
            new Model(new String[]{"TUP5"}, PrinterBuilders.Emulation.StarLine, 576, ""),
            new Model(new String[]{"SP712", "SP717", "SP742", "SP747", "SP700"}, PrinterBuilders.Emulation.StarDotImpact, 210, ""),
            new Model(new String[]{"SM-L200"}, PrinterBuilders.Emulation.StarPRNT, 384, "Portable"),
            new Model(new String[]{"SM-L300"}, PrinterBuilders.Emulation.StarPRNT, 576, "Portable"),
            new Model(new String[]{"SM-S210I", "SM-S220I", "SM-S230I"}, PrinterBuilders.Emulation.EscPosMobile, 384, "mini"),
            new Model(new String[]{"SM-T300"}, PrinterBuilders.Emulation.EscPosMobile, 576, "mini"),
            new Model(new String[]{"SM-T400"}, PrinterBuilders.Emulation.EscPosMobile, 832, "mini"),
            new Model(new String[]{"BSC10"}, PrinterBuilders.Emulation.EscPos, 512, "escpos"),
    };

    private static final class Model {
        final String[] prefixes;
        final PrinterBuilders.Emulation emulation;
        final int paperSize;
        final String portSettings;

        Model(String[] prefixes, PrinterBuilders.Emulation emulation, int paperSize, String portSettings) {
            this.prefixes = prefixes;
            this.emulation = emulation;
            this.paperSize = paperSize;
            this.portSettings = portSettings;
        }
    }

    private StarPrinterModel() {
    }

    /**
     * Index of the model whose name starts the given name, or -1 when none does.
     */
    public static int getModel(String modelName) {
        if (modelName == null) {
            return -1;
        }
        String name = modelName.trim().toUpperCase(Locale.ENGLISH);
        for (int i = 0; i < MODELS.length; i++) {
            for (String prefix : MODELS[i].prefixes) {
                if (name.startsWith(prefix)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * The model's emulation; StarPRNT, the emulation of current Star models, for an unknown name.
     */
    public static PrinterBuilders.Emulation getEmulation(String modelName) {
        int model = getModel(modelName);
        return model == -1 ? PrinterBuilders.Emulation.StarPRNT : MODELS[model].emulation;
    }

    public static String getPortSettings(String modelName) {
        int model = getModel(modelName);
        return model == -1 ? "" : MODELS[model].portSettings;
    }

    /**
     * The model's print width in dots; 576 (80 mm paper) for an unknown name.
     */
    public static int getDefaultPaperSize(String modelName) {
        int model = getModel(modelName);
        return model == -1 ? 576 : MODELS[model].paperSize;
    }
}
