/*
 * Driver with no mode flag: every raster goes to encodeSingleDensity. initialize adds nothing, cut
 * appends feedAndCut's 4-byte command, finish appends one zero-length entry, and alignment and
 * density use appendAlignmentExtended and addDotDensityCommand.
 */
package app.printer;

class PlainRasterDriver extends BitmapDriver {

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
    }

    @Override
    protected void writeRaster(DitherBitmap ditherBitmap,
                               int orientation, boolean b,
                               boolean conversionMode) {
        // Receives the fixed 0, false, false arguments from drawBitmap unchanged.
        RasterEncoder.encodeSingleDensity(buffer,
                ditherBitmap, orientation, b, conversionMode);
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
