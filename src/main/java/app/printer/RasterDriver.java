/*
 * Driver whose setup and density steps emit nothing: initialize and writeDensity leave the buffer
 * as is, so applyDefaultDensity has no effect. cut appends the two zero-length entries of
 * cutWithFeed, and finish appends one and clears alternateMode. Alignment uses appendAlignment,
 * and rasters go to encodeRunLength with the current alternateMode passed along.
 */
package app.printer;

class RasterDriver extends BitmapDriver {

    private boolean alternateMode = false;

    @Override
    public void initialize() {
        PaperCommands.noopFeed(buffer);
    }

    @Override
    public void cut(CutMode cutMode) {
        CutterCommands.cutWithFeed(buffer, cutMode);
    }

    @Override
    public void finish() {
        FeedCommands.addEmptyCommand(buffer);
        alternateMode = false;
    }

    @Override
    protected void writeRaster(DitherBitmap ditherBitmap,
                               int orientation, boolean b,
                               boolean conversionMode) {
        RasterEncoder.encodeRunLength(buffer,
                ditherBitmap, orientation, b, conversionMode,
                alternateMode);
    }

    @Override
    public void setAlignment(Alignment alignment) {
        CommandBuilder.appendAlignment(buffer, alignment);
    }

    @Override
    public void writeDensity(DensityLevel level, int pixelPerLine) {
        PrintDensityCommands.addNoDarknessCommand(
                buffer, level, pixelPerLine);
    }

}
