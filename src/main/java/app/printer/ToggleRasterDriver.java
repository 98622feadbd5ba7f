/*
 * Driver that picks its raster encoder from alternateMode: encodeRasterV while it is false,
 * encodeDoubleDensity once it is true. finish clears the flag and appends three zero-length
 * entries. initialize adds nothing, cut appends cutCommand's 5-byte command, alignment uses
 * appendAlignment, and density uses addDarknessCommand, which turns the default 200 into 100.
 */
package app.printer;

class ToggleRasterDriver extends BitmapDriver {

    private boolean alternateMode = false;

    @Override
    public void initialize() {
        PaperCommands.noopFeed(buffer);
    }

    @Override
    public void cut(CutMode cutMode) {
        CutterCommands.cutCommand(buffer, cutMode);
    }

    @Override
    public void finish() {
        FeedCommands.addPaddingCommands(buffer);
        alternateMode = false;
    }

    @Override
    protected void writeRaster(DitherBitmap ditherBitmap,
                               int orientation, boolean b,
                               boolean conversionMode) {
        if (!alternateMode) {
            RasterEncoder.encodeRasterV(buffer, ditherBitmap,
                    orientation, b, conversionMode);
        } else {
            RasterEncoder.encodeDoubleDensity(buffer, ditherBitmap,
                    orientation, b, conversionMode);
        }
    }

    @Override
    public void setAlignment(Alignment alignment) {
        CommandBuilder.appendAlignment(buffer, alignment);
    }

    @Override
    public void writeDensity(DensityLevel level, int pixelPerLine) {
        PrintDensityCommands.addDarknessCommand(
                buffer, level, pixelPerLine);
    }
}
