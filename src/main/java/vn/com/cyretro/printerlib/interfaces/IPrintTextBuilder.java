/*
 * Declares a builder for printable text. makeText takes text with an optional size, alignment and
 * style. getPrintFormatedString returns the result as bytes, and clearText empties it.
 */
package vn.com.cyretro.printerlib.interfaces;

import vn.com.cyretro.printerlib.enums.Align;
import vn.com.cyretro.printerlib.enums.Style;
import vn.com.cyretro.printerlib.enums.TextSize;

public interface IPrintTextBuilder {
    void makeText(String text);

    void makeText(String text, TextSize size);

    void makeText(String text, TextSize size, Align align);

    void makeText(String text, TextSize size, Align align, Style style);

    byte[] getPrintFormatedString();

    void clearText();
}
