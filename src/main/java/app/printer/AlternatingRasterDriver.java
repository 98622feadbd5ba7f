/*
 * Driver that fills the inherited byte-chunk buffer with one command family. initialize adds
 * nothing, cut appends the 4-byte command built by CutterCommands.feedAndCut, and finish appends
 * one zero-length entry and clears alternateMode. Alignment goes through appendAlignmentExtended
 * and density through addDotDensityCommand. Each raster is encoded by encodeRasterS unless
 * alternateMode is true, in which case encodeRowsK is used.
 */
package app.printer;

class AlternatingRasterDriver extends BitmapDriver {

    /**
     * Starts false and is reset by finish, so each job begins on the encodeRasterS path.
     */
    private boolean alternateMode = false;

    @Override
    public void initialize() {
        PaperCommands.noopCut(buffer);
    }

    @Override
    public void cut(CutMode cutMode) {
        CutterCommands.feedAndCut(buffer, cutMode);
    }

    @Override
    public void finish() {
        FeedCommands.addEmptyCommandC(buffer);
        alternateMode = false;
    }

    @Override
    protected void writeRaster(DitherBitmap ditherBitmap,
                               int orientation, boolean b,
                               boolean conversionMode) {
        if (alternateMode) {
            RasterEncoder.encodeRowsK(buffer, ditherBitmap,
                    orientation, b, conversionMode);
        } else {
            RasterEncoder.encodeRasterS(buffer, ditherBitmap,
                    orientation, b, conversionMode);
        }
    }

    @Override
    public void setAlignment(Alignment alignment) {
        CommandBuilder.appendAlignmentExtended(buffer, alignment);
    }

    @Override
    public void writeDensity(DensityLevel level, int pixelPerLine) {
        PrintDensityCommands.addDotDensityCommand(
                buffer, level, pixelPerLine);
    }
}
