/*
 * Turns text plus size, alignment and style choices into printer command bytes by calling a
 * Bluetooth print driver, which collects everything written into its byte stream. Callers get the
 * single shared instance, call makeText once per piece of text, read the accumulated bytes with
 * getPrintFormatedString, and call clearText before building the next job. Output from successive
 * makeText calls builds up until clearText resets the driver's stream.
 */
package vn.com.cyretro.printerlib.common;

import android.content.Context;

import vn.com.cyretro.printerlib.BluetoothPrintDriver;
import vn.com.cyretro.printerlib.enums.Align;
import vn.com.cyretro.printerlib.enums.Style;
import vn.com.cyretro.printerlib.enums.TextSize;
import vn.com.cyretro.printerlib.interfaces.IPrintTextBuilder;

public class PrintTextBuilder implements IPrintTextBuilder {
	/**
	 * Created lazily on the first getInstance call; every caller then shares this one instance and
	 * its driver buffer.
	 */
	private static PrintTextBuilder INSTANCE;
	private Context context;
	private PrintTextBuilder() {
		
	}
	public static PrintTextBuilder getInstance() {
		if (null == INSTANCE) {
			INSTANCE = new PrintTextBuilder();
		}
		return INSTANCE;
	}
	
	private StringBuffer mReceiptPrintTextBuffer = null;
	/**
	 * The driver's byte stream is the only output store: makeText appends to it,
	 * getPrintFormatedString reads it and clearText empties it.
	 */
	private BluetoothPrintDriver mPrintDriver = new BluetoothPrintDriver(context);

	@Override
	public byte[] getPrintFormatedString() {
		// Returns every byte the driver has buffered since the last clearText.
		return mPrintDriver.getByteArrayOutputStream().toByteArray();
	}
	
	/**
	 * The shorter overloads fill in size 1, left alignment and normal style, then delegate to the
	 * four-argument form.
	 */
	@Override
	public void makeText(String text) {
		makeText(text, TextSize.TEXT_SIZE_1, Align.ALIGN_LEFT, Style.STYLE_NOMARL);
	}
	
	@Override
	public void makeText(String text,TextSize textSize) {
		makeText(text, textSize, Align.ALIGN_LEFT, Style.STYLE_NOMARL);
	}
	
	@Override
	public void makeText(String text,TextSize textSize, Align align) {
		makeText(text, textSize, align, Style.STYLE_NOMARL);
	}
	
	/**
	 * Each call first sends SetDefaultSetting, then size, alignment and bold commands, then the
	 * text, so the commands precede the text they format.
	 */
	@Override
	public void makeText(String text,TextSize textSize, Align align, Style style) {
		/* reset default setting */
		mPrintDriver.SetDefaultSetting();
		/* set text size */
		switch (textSize) {
		case TEXT_SIZE_1:
			mPrintDriver.SetFontEnlarge(PrinterCommand.TEXT_SIZE_1);
			break;
		case TEXT_SIZE_2:
			mPrintDriver.SetFontEnlarge(PrinterCommand.TEXT_SIZE_2);
			break;
		case TEXT_SIZE_3:
			mPrintDriver.SetFontEnlarge(PrinterCommand.TEXT_SIZE_3);
			break;
		case TEXT_SIZE_4:
			mPrintDriver.SetFontEnlarge(PrinterCommand.TEXT_SIZE_4);
			break;

		// Any size not listed falls back to the size 1 command.
		default:
			mPrintDriver.SetFontEnlarge(PrinterCommand.TEXT_SIZE_1);
			break;
		}
		
		/* set alignment */
		switch (align) {
		case ALIGN_CENTER:
			mPrintDriver.SetAlignMode(PrinterCommand.ALIGN_CENTER);
			break;
		case ALIGN_RIGHT:
			mPrintDriver.SetAlignMode(PrinterCommand.ALIGN_RIGHT);
			break;
		case ALIGN_LEFT:
			mPrintDriver.SetAlignMode(PrinterCommand.ALIGN_LEFT);
			break;

		// Other alignment values send no command.
		default:
			break;
		}
		
		/* set style */
		switch (style) {
		case STYLE_BOLD:
			mPrintDriver.SetBold(PrinterCommand.TEXT_BOLD);
			break;

		// Only bold sends a command; any other style adds no style bytes after the reset.
		default:
			break;
		}
		mPrintDriver.BT_Write(text);
	}

	@Override
	public void clearText() {
		// Clears the text buffer and the bytes already written to the driver.
		mReceiptPrintTextBuffer = null;
		mPrintDriver.getByteArrayOutputStream().reset();

	}
}
