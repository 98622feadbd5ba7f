package printerext;

import app.printer.Alignments;

/**
 * Gives the command builder (app.printer.Alignments) for a Star printer's emulation; the
 * emulation of a model comes from StarPrinterModel.getEmulation.
 */
public class PrinterBuilders {

    public enum Emulation {
        StarPRNT, StarPRNTL, StarLine, StarGraphic, StarDotImpact, EscPos, EscPosMobile
    }

    private PrinterBuilders() {
    }

    public static Alignments create(Emulation emulation) {
        return Alignments.create(emulation);
    }
}
