package app.printer;

import android.graphics.Bitmap;

import printerext.PrinterBuilders;

/**
 * Builds the command bytes of one print job for a Star printer. The emulation drivers in this
 * package (subclasses of BitmapDriver) implement the steps; StarPrintDriver calls them through
 * beginDocument, appendBitmap, appendCutPaper, appendPeripheral, endDocument and getCommands.
 * Instances come from PrinterBuilders.create.
 */
public interface Alignments {

    enum Alignment {
        Left, Center, Right
    }

    enum CutMode {
        FullCut, PartialCut, FullCutWithFeed, PartialCutWithFeed
    }

    enum Rotation {
        Normal, Left90, Right90, Rotate180
    }

    /** Peripheral (cash drawer) channel. */
    enum DensityLevel {
        No1, No2
    }

    void initialize();

    void cut(CutMode cutMode);

    void finish();

    void printBitmap(Bitmap bitmap, boolean even, Alignment alignment);

    void applyDefaultDensity(DensityLevel level);

    byte[] toBytesHybrid();

    default void beginDocument() {
        initialize();
    }

    default void appendBitmap(Bitmap bitmap, boolean diffusion, Alignment alignment) {
        printBitmap(bitmap, diffusion, alignment);
    }

    default void appendCutPaper(CutMode cutMode) {
        cut(cutMode);
    }

    /** Pulses the peripheral (cash drawer) on the channel. */
    default void appendPeripheral(DensityLevel channel) {
        applyDefaultDensity(channel);
    }

    default void endDocument() {
        finish();
    }

    default byte[] getCommands() {
        return toBytesHybrid();
    }

    /**
     * The driver of an emulation, chosen by the commands each driver writes: ESC/POS raster for
     * EscPos, page-mode ESC/POS without drawer for EscPosMobile, Star graphic mode for
     * StarGraphic, Star line-mode bit images for StarLine and StarDotImpact, Star raster for
     * StarPRNT and compressed Star raster for StarPRNTL.
     */
    static Alignments create(PrinterBuilders.Emulation emulation) {
        switch (emulation) {
            case StarPRNT:
                return new AlternatingRasterDriver();
            case StarPRNTL:
                return new InvertingRasterDriver();
            case StarLine:
                return new ShortRasterDriver();
            case StarGraphic:
                return new SwitchingRasterDriver();
            case StarDotImpact:
                return new PlainRasterDriver();
            case EscPos:
                return new ToggleRasterDriver();
            case EscPosMobile:
                return new RasterDriver();
            default:
                throw new IllegalArgumentException("No driver for " + emulation);
        }
    }
}
