/*
 * Driver that starts with one zero-length marker entry, cuts with cutWithDirectWrite, and writes
 * alignment through appendPlaceholder and density through addDotDensityCommand. writeRaster
 * encodes columns via encodeColumns, which does not receive the b flag, and then sets
 * alternateMode; finish appends one zero-length entry and clears the flag.
 */
package app.printer;

class SwitchingRasterDriver extends BitmapDriver {

    private boolean alternateMode = false;

    @Override
    public void initialize() {
        PaperCommands.addEmptyMarker(buffer);
    }

    @Override
    public void cut(CutMode cutMode) {
        CutterCommands.cutWithDirectWrite(buffer, cutMode);
    }

    @Override
    public void finish() {
        FeedCommands.addEmptyCommandD(buffer);
        alternateMode = false;
    }

    @Override
    protected void writeRaster(DitherBitmap ditherBitmap,
                               int orientation, boolean b,
                               boolean conversionMode) {
        RasterEncoder.encodeColumns(buffer,
                ditherBitmap, orientation, conversionMode);
        alternateMode = true;
    }

    @Override
    public void setAlignment(Alignment alignment) {
        CommandBuilder.appendPlaceholder(buffer, alignment);
    }

    @Override
    public void writeDensity(DensityLevel level, int pixelPerLine) {
        PrintDensityCommands.addDotDensityCommand(
                buffer, level, pixelPerLine);
    }
}
