/*
 * Builds printer command bytes in an in-memory ByteArrayOutputStream instead of sending them. Each
 * text, barcode, layout, Wi-Fi and image method encodes its command and appends it through
 * BT_Write, and callers take the finished bytes from getByteArrayOutputStream or from the two
 * convert methods. That buffer is the shared state: it starts null and is created only by
 * clearDataPrint, disconnect and the convert methods, so one of these must run before any write.
 * Image printing can run on AsyncTask pool threads that append to the same buffer, and a new task
 * is refused while the previous one of its kind is still running.
 */
package vn.com.cyretro.printerlib;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;


import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;

import util.Pair2;
import vn.com.cyretro.printerlib.common.BitmapConvertUtil;
import vn.com.cyretro.printerlib.common.MISAPrinterException;
import vn.com.cyretro.printerlib.common.PrinterUtil;
import vn.com.cyretro.printerlib.enums.BarcodeType;
import vn.com.cyretro.printerlib.enums.Printer;
import vn.com.cyretro.printerlib.interfaces.IConnectCallback;
import vn.com.cyretro.printerlib.interfaces.IPrintCallback;

public class PrintDriver {

    /**
     * Only ever set to false in this class, in disconnect; isConnecting reports it as is.
     */
    protected boolean mIsConnecting = false;
    protected static final int BUFFER_SIZE = 2048;
    /**
     * Command buffer that every write appends to. The field is null until clearDataPrint,
     * disconnect or a convert method assigns it, and BT_Write then throws a NullPointerException
     * that its IOException handler does not catch.
     */
    protected ByteArrayOutputStream mByteArrayOutputStream;
    /**
     * Stored by setType and returned by getType; nothing else in this class reads it.
     */
    private Printer mType = Printer.K58;
    /**
     * Charset used by BT_Write(String) and printString to encode text. An unknown name makes
     * getBytes throw, and both methods catch and print that, so the text is dropped rather than
     * written.
     */
    private String mCharsetName = "UTF-8";

    /**
     * The task handles are kept only so printImage, printImages and defineNVLogo can check whether
     * an earlier task is still RUNNING before starting another.
     */
    private PrintImageTask mPrintImageTask;
    private PrintImagesTask mPrintImagesTask;
    private DefineNVLogoTask mDefineNVLogoTask;

    /**
     * When false, the default, BT_Write(String) strips Vietnamese diacritics through PrinterUtil
     * before encoding. printString never strips them.
     */
    private boolean mIsVN = false;

    public PrintDriver() {

    }

    public void setType(Printer paramPrinter) {
        this.mType = paramPrinter;
    }

    /**
     * Any exception here, including the NullPointerException from a buffer not yet created, is
     * caught and printed. InitPrinter has no such guard.
     */
    public void WakeUpPritner() {
        try {
            byte[] arrayOfByte = new byte[]{};
            BT_Write(arrayOfByte);
        } catch (Exception localException) {
            localException.printStackTrace();
        }
    }

    public void InitPrinter() {
        byte[] arrayOfByte = new byte[]{27, 64};
        BT_Write(arrayOfByte);
    }

    /**
     * Wake-up bytes go first, then the init bytes. convertBitmap2ByteArray uses this pair as the
     * preamble of every image job.
     */
    public void Begin() {
        WakeUpPritner();
        InitPrinter();
    }

    public boolean isConnecting() {
        return mIsConnecting;
    }

    public void clearDataPrint() {
        mByteArrayOutputStream = new ByteArrayOutputStream();
    }

    /**
     * Text path: strip diacritics unless mIsVN is set, encode with mCharsetName, then append. No
     * line feed is added, unlike printString.
     */
    public void BT_Write(String paramString) {
        try {
            if (!mIsVN) {
                paramString = PrinterUtil.removeVietnameseSign(paramString);
            }
            byte[] arrayOfByte = paramString.getBytes(mCharsetName);
            this.mByteArrayOutputStream.write(arrayOfByte);
        } catch (UnsupportedEncodingException localUnsupportedEncodingException) {
            localUnsupportedEncodingException.printStackTrace();
        } catch (IOException localIOException) {
            localIOException.printStackTrace();
        }
    }

    /**
     * Writes two commands. The first carries the text's bytes, and its two length bytes count the
     * three fixed bytes after them plus the payload, low byte first. For example, "HELLO" (5
     * bytes) gives 8 and 0. The second command has only its three trailing bytes, hence 3, 0. The
     * text is encoded with the platform default charset, not mCharsetName.
     */
    private void CODE_QR_CODE(String paramString) {
        byte[] arrayOfByte1 = new byte[]{};
        BT_Write(arrayOfByte1);
        byte[] arrayOfByte2 = new byte[]{};
        BT_Write(arrayOfByte2);
        byte[] arrayOfByte3 = paramString.getBytes();
        byte i = (byte) ((arrayOfByte3.length + 3) % 256);
        byte j = (byte) ((arrayOfByte3.length + 3) / 256);
        ByteBuffer localByteBuffer = ByteBuffer.allocate(8 + arrayOfByte3.length);
        byte[] arrayOfByte4 = new byte[]{29, 40, 107, i, j, 49, 80, 48};
        localByteBuffer.put(arrayOfByte4, 0, 8);
        localByteBuffer.put(arrayOfByte3, 0, arrayOfByte3.length);
        BT_Write(localByteBuffer.array());
        byte[] arrayOfByte5 = new byte[]{29, 40, 107, 3, 0, 49, 81, 48};
        BT_Write(arrayOfByte5);
        byte[] arrayOfByte6 = new byte[]{};
        BT_Write(arrayOfByte6);
        byte[] arrayOfByte7 = new byte[]{};
        BT_Write(arrayOfByte7);
    }

    /**
     * No validation is done: each character contributes only its low 8 bits. The single count byte
     * wraps for strings longer than 255 characters.
     */
    private void Code128(String paramString) {
        int i = 4 + paramString.length();
        byte[] arrayOfByte = new byte[i];
        arrayOfByte[0] = 29;
        arrayOfByte[1] = 107;
        arrayOfByte[2] = 73;
        arrayOfByte[3] = ((byte) paramString.length());
        for (int j = 0; j < paramString.length(); j++)
            arrayOfByte[(4 + j)] = ((byte) paramString.charAt(j));
        BT_Write(arrayOfByte);
    }

    /**
     * Writes nothing if any character lies outside 32..127 or if there are more than 42
     * characters. The output starts with a three-byte header, then the count byte at index 3, then
     * the two prefix bytes 123, 66, then the data from index 6, then the checksum.
     */
    public void Code128_B(String paramString) {
        int i = paramString.length();
        byte[] command = new byte[1024];
        command[0] = 29;
        command[1] = 107;
        command[2] = 73;
        command[4] = 123;
        command[5] = 66;
        for (int j = 0; j < i; j++) {
            if ((paramString.charAt(j) > 127) || (paramString.charAt(j) < ' '))
                return;
        }
        if (i > 42)
            return;
        int k = 6;
        int escapeCount = 0;
        // k is the next free index. A '{' takes two bytes and bumps escapeCount so the count byte
        // includes the extra one. For example, "a{b" stores a, {, {, b; k ends at 10 and
        // escapeCount is 1.
        for (int m = 0; m < i; m++) {
            int nextIndex = k + 1;
            command[k] = ((byte) paramString.charAt(m));
            if (paramString.charAt(m) == '{') {
                // '{' is escaped by writing it twice
                k = nextIndex + 1;
                command[nextIndex] = ((byte) paramString.charAt(m));
                escapeCount++;
                continue;
            }
            k = nextIndex;
        }
        // Checksum: start at 104, add each (character - 32) weighted by its 1-based position, then
        // take the result mod 103. Every character is at least 32, so n is at least 104, the
        // checksum falls in 0..102, and exactly one branch below matches.
        int n = 104;
        for (int index = 0; index < i; index++)
            n += (index + 1) * (paramString.charAt(index) - 32);
        int checksum = n % 103;
        // A checksum of 0..95 becomes one byte (checksum + 32). For example, "A": 104 + 33 = 137,
        // and 137 % 103 = 34, so byte 66 is written and the count is 1 + 3 = 4 (two prefix bytes,
        // one data byte, one checksum). Values 96..102 need a two-byte pair starting with 123, so
        // the count uses +4. For example, "AB": 104 + 33 + 68 = 205, and 205 % 103 = 102, which
        // gives 123, 49 and a count of 6.
        if ((checksum >= 0) && (checksum <= 95)) {
            command[k] = ((byte) (checksum + 32));
            command[3] = ((byte) (i + 3 + escapeCount));
        } else if (checksum == 96) {
            command[k] = 123;
            command[k + 1] = 51;
            command[3] = ((byte) (i + 4 + escapeCount));
        } else if (checksum == 97) {
            command[k] = 123;
            command[k + 1] = 50;
            command[3] = ((byte) (i + 4 + escapeCount));
        } else if (checksum == 98) {
            command[k] = 123;
            command[k + 1] = 83;
            command[3] = ((byte) (i + 4 + escapeCount));
        } else if (checksum == 99) {
            command[k] = 123;
            command[k + 1] = 67;
            command[3] = ((byte) (i + 4 + escapeCount));
        } else if (checksum == 100) {
            command[k] = 123;
            command[k + 1] = 52;
            command[3] = ((byte) (i + 4 + escapeCount));
        } else if (checksum == 101) {
            command[k] = 123;
            command[k + 1] = 65;
            command[3] = ((byte) (i + 4 + escapeCount));
        } else if (checksum == 102) {
            command[k] = 123;
            command[k + 1] = 49;
            command[3] = ((byte) (i + 4 + escapeCount));
        }
        BT_Write(command);
    }

    /**
     * Layout is a three-byte header, the characters, then a trailing 0, in an array of length + 4.
     * A character outside 32..127 or more than 30 characters makes the method return having
     * written nothing. An empty string still writes the header and the 0.
     */
    public void CODE39(String paramString) {
        int i = paramString.length();
        byte[] arrayOfByte = new byte[i + 4];
        arrayOfByte[0] = 29;
        arrayOfByte[1] = 107;
        arrayOfByte[2] = 4;
        for (int j = 0; j < i; j++) {
            if ((paramString.charAt(j) > 127) || (paramString.charAt(j) < ' '))
                return;
        }
        if (i > 30)
            return;
        int k = 3;
        for (int m = 0; m < i; m++)
            arrayOfByte[(k + m)] = ((byte) paramString.charAt(m));
        int n = i + 3;
        arrayOfByte[n] = 0;
        BT_Write(arrayOfByte);
    }

    /**
     * Layout is 31, 119, the ssid length, the ssid's low bytes, three zero bytes, then a last byte
     * of 0 or 1 (1 for any nonzero paramByte).
     */
    private void setOpen(String paramString, byte paramByte) {
        byte[] arrayOfByte = new byte[7 + paramString.length()];
        arrayOfByte[0] = 31;
        arrayOfByte[1] = 119;
        arrayOfByte[2] = ((byte) paramString.length());
        int i = paramString.length();
        for (int m = 0; m < i; m++)
            arrayOfByte[(m + 3)] = ((byte) paramString.charAt(m));
        int j = i + 3;
        arrayOfByte[j] = 0;
        int k = i + 4;
        arrayOfByte[k] = 0;
        arrayOfByte[(i + 5)] = 0;
        if (paramByte == 0) {
            arrayOfByte[(i + 6)] = 0;
            BT_Write(arrayOfByte);
        } else {
            arrayOfByte[(i + 6)] = 1;
            BT_Write(arrayOfByte);
        }
    }

    /**
     * Layout is 31, 119, the ssid length, the ssid, two bytes (0, 1 when paramByte2 is 0, else 1,
     * 0), the password length, the password, then a last byte of 0 or 1 from paramByte1. An ssid
     * or password over 127 characters gives a negative length byte.
     */
    private void setWEP(String ssid, String password, byte paramByte1, byte paramByte2) {
        byte[] arrayOfByte = new byte[6 + ssid.length() + 1 + password.length()];
        arrayOfByte[0] = 31;
        arrayOfByte[1] = 119;
        arrayOfByte[2] = ((byte) ssid.length());
        int i = ssid.length();
        for (int m = 0; m < i; m++)
            arrayOfByte[(m + 3)] = ((byte) ssid.charAt(m));
        int j = i + 3;
        int k = i + 4;
        if (paramByte2 == 0) {
            arrayOfByte[j] = 0;
            arrayOfByte[k] = 1;
        } else {
            arrayOfByte[j] = 1;
            arrayOfByte[k] = 0;
        }
        arrayOfByte[(i + 5)] = ((byte) password.length());
        for (int m = 0; m < password.length(); m++)
            arrayOfByte[(m + 6 + i)] = ((byte) password.charAt(m));
        if (paramByte1 == 0) {
            arrayOfByte[(i + 6 + password.length())] = 0;
            BT_Write(arrayOfByte);
            return;
        }
        arrayOfByte[(i + 6 + password.length())] = 1;
        BT_Write(arrayOfByte);
    }

    /**
     * Same frame as setWEP, but the byte after the ssid is 2 or 3 from paramByte2, and the next is
     * 1 when paramByte3 is 0, else 0.
     */
    private void setWPA(String ssid, String password, byte paramByte1, byte paramByte2, byte paramByte3) {
        byte[] arrayOfByte = new byte[6 + ssid.length() + 1 + password.length()];
        arrayOfByte[0] = 31;
        arrayOfByte[1] = 119;
        arrayOfByte[2] = ((byte) ssid.length());
        int i = ssid.length();
        for (int m = 0; m < i; m++)
            arrayOfByte[(m + 3)] = ((byte) ssid.charAt(m));
        int j = i + 3;
        if (paramByte2 == 0) {
            arrayOfByte[j] = 2;
        } else {
            arrayOfByte[j] = 3;
        }
        int k = i + 4;
        if (paramByte3 == 0) {
            arrayOfByte[k] = 1;
        } else {
            arrayOfByte[k] = 0;
        }
        int m = i + 5;
        arrayOfByte[m] = ((byte) password.length());
        for (int n = 0; n < password.length(); n++)
            arrayOfByte[(m + 1 + n)] = ((byte) password.charAt(n));
        if (paramByte1 == 0) {
            arrayOfByte[(i + 6 + password.length())] = 0;
        } else {
            arrayOfByte[(i + 6 + password.length())] = 1;
        }
        BT_Write(arrayOfByte);
    }

    /**
     * Only the digits 0-9 are accepted, at most 30 of them; any other input writes nothing.
     */
    public void UPCA(String paramString) {
        int i = paramString.length();
        byte[] arrayOfByte = new byte[i + 4];
        arrayOfByte[0] = 29;
        arrayOfByte[1] = 107;
        arrayOfByte[2] = 0;
        for (int j = 0; j < i; j++) {
            if ((paramString.charAt(j) > '9') || (paramString.charAt(j) < '0'))
                return;
        }
        if (i > 30)
            return;
        int k = 3;
        for (int m = 0; m < i; m++)
            arrayOfByte[(k + m)] = ((byte) paramString.charAt(m));
        int n = i + 3;
        arrayOfByte[n] = 0;
        BT_Write(arrayOfByte);
    }

    /**
     * The last array slot is never assigned, so it keeps Java's default 0 and the layout matches
     * the other terminated barcodes.
     */
    public void UPCE(String paramString) {
        int i = paramString.length();
        byte[] arrayOfByte = new byte[i + 4];
        arrayOfByte[0] = 29;
        arrayOfByte[1] = 107;
        arrayOfByte[2] = 1;
        for (int j = 0; j < i; j++) {
            if ((paramString.charAt(j) > '9') || (paramString.charAt(j) < '0'))
                return;
        }
        if (i > 30)
            return;
        int k = 3;
        for (int m = 0; m < i; m++)
            arrayOfByte[(k + m)] = ((byte) paramString.charAt(m));
        BT_Write(arrayOfByte);
    }

    /**
     * Same layout and checks as UPCA with third byte 2. Only the digit range and the 30-character
     * cap are checked.
     */
    public void EAN13(String paramString) {
        int i = paramString.length();
        byte[] arrayOfByte = new byte[i + 4];
        arrayOfByte[0] = 29;
        arrayOfByte[1] = 107;
        arrayOfByte[2] = 2;
        for (int j = 0; j < i; j++) {
            if ((paramString.charAt(j) > '9') || (paramString.charAt(j) < '0'))
                return;
        }
        if (i > 30)
            return;
        int k = 3;
        for (int m = 0; m < i; m++)
            arrayOfByte[(k + m)] = ((byte) paramString.charAt(m));
        int n = i + 3;
        arrayOfByte[n] = 0;
        BT_Write(arrayOfByte);
    }

    /**
     * Same as EAN13 but with third byte 3.
     */
    public void EAN8(String paramString) {
        int i = paramString.length();
        byte[] arrayOfByte = new byte[i + 4];
        arrayOfByte[0] = 29;
        arrayOfByte[1] = 107;
        arrayOfByte[2] = 3;
        for (int j = 0; j < i; j++) {
            if ((paramString.charAt(j) > '9') || (paramString.charAt(j) < '0'))
                return;
        }
        if (i > 30)
            return;
        int k = 3;
        for (int m = 0; m < i; m++)
            arrayOfByte[(k + m)] = ((byte) paramString.charAt(m));
        int n = i + 3;
        arrayOfByte[n] = 0;
        BT_Write(arrayOfByte);
    }

    /**
     * Same as EAN13 but with third byte 5.
     */
    public void ITF(String paramString) {
        int i = paramString.length();
        byte[] arrayOfByte = new byte[i + 4];
        arrayOfByte[0] = 29;
        arrayOfByte[1] = 107;
        arrayOfByte[2] = 5;
        for (int j = 0; j < i; j++) {
            if ((paramString.charAt(j) > '9') || (paramString.charAt(j) < '0'))
                return;
        }
        if (i > 30)
            return;
        int k = 3;
        for (int m = 0; m < i; m++)
            arrayOfByte[(k + m)] = ((byte) paramString.charAt(m));
        int n = i + 3;
        arrayOfByte[n] = 0;
        BT_Write(arrayOfByte);
    }

    /**
     * Unlike the numeric barcodes above, this one accepts any character in 32..127, up to 30 of
     * them.
     */
    public void CODEBAR(String paramString) {
        int i = paramString.length();
        byte[] arrayOfByte = new byte[i + 4];
        arrayOfByte[0] = 29;
        arrayOfByte[1] = 107;
        arrayOfByte[2] = 6;
        for (int j = 0; j < i; j++) {
            if ((paramString.charAt(j) > 127) || (paramString.charAt(j) < ' '))
                return;
        }
        if (i > 30)
            return;
        int k = 3;
        for (int m = 0; m < i; m++)
            arrayOfByte[(k + m)] = ((byte) paramString.charAt(m));
        int n = i + 3;
        arrayOfByte[n] = 0;
        BT_Write(arrayOfByte);
    }

    /**
     * The array is exactly the header plus the data (length + 3), with no trailing 0 byte.
     */
    public void CODE93(String paramString) {
        int i = paramString.length();
        byte[] arrayOfByte = new byte[i + 3];
        arrayOfByte[0] = 29;
        arrayOfByte[1] = 107;
        arrayOfByte[2] = 7;
        for (int j = 0; j < i; j++) {
            if ((paramString.charAt(j) > 127) || (paramString.charAt(j) < ' '))
                return;
        }
        if (i > 30)
            return;
        int k = 3;
        for (int m = 0; m < i; m++)
            arrayOfByte[(k + m)] = ((byte) paramString.charAt(m));
        BT_Write(arrayOfByte);
    }

    /**
     * CODE128 goes to Code128, which does no validation, not to Code128_B. A type without a case
     * appends nothing, and a null typeCode throws a NullPointerException from the switch.
     */
    public void AddCodePrint(BarcodeType typeCode, String code) {

        switch (typeCode) {
            case UPC_A:
                UPCA(code);
                return;
            case UPC_E:
                UPCE(code);
                return;
            case EAN13:
                EAN13(code);
                return;
            case EAN8:
                EAN8(code);
                break;
            case CODE39:
                CODE39(code);
                break;
            case ITF:
                ITF(code);
                break;
            case CODABAR:
                CODEBAR(code);
                break;
            case CODE93:
                CODE93(code);
                break;
            case CODE128:
                Code128(code);
                break;
            case QR_CODE:
                CODE_QR_CODE(code);
                break;
        }

    }

    public void CR() {
        BT_Write(new byte[]{13});
    }

    public void CutPaper() {
        BT_Write(new byte[]{29, 86, 0});
    }

    public void FeedAndCutPaper(byte paramByte) {
        BT_Write(new byte[]{29, 86, paramByte});
    }

    public void FeedAndCutPaper(byte paramByte1, byte paramByte2) {
        BT_Write(new byte[]{29, 86, paramByte1, paramByte2});
    }

    public void LF() {
        BT_Write(new byte[]{10});
    }

    public void OpenDrawer(byte paramByte1, byte paramByte2, byte paramByte3) {
        BT_Write(new byte[]{27, 112, paramByte1, paramByte2, paramByte3});
    }

    public void PartialCutPaper() {
        BT_Write(new byte[]{29, 86, 1});
    }

    public void SelChineseCodepage() {
        BT_Write(new byte[]{28, 38});
    }

    public void CancelChineseCodepage() {
        BT_Write(new byte[]{28, 46});
    }

    /**
     * nL and nH are passed through unchanged. Elsewhere in this class such pairs are built as
     * value % 256 and value / 256.
     */
    public void SetAbsolutePrintPosition(byte nL, byte nH) {
        BT_Write(new byte[]{27, 36, nL, nH});
    }

    public void SetAlignMode(byte paramByte) {
        BT_Write(new byte[]{27, 97, paramByte});
    }

    public void SetAreaWidth(byte nL, byte nH) {
        BT_Write(new byte[]{29, 87, nL, nH});
    }

    public void SetBlackReversePrint(byte paramByte) {
        BT_Write(new byte[]{29, 66, paramByte});
    }

    public void SetBold(byte paramByte) {
        BT_Write(new byte[]{27, 69, paramByte});
    }

    public void SetCharacterFont(byte paramByte) {
        BT_Write(new byte[]{27, 77, paramByte});
    }

    public void SetCharacterPrintMode(byte paramByte) {
        BT_Write(new byte[]{27, 33, paramByte});
    }

    public void SetChineseCharacterMode(byte paramByte) {
        BT_Write(new byte[]{28, 33, paramByte});
    }

    public void SetChineseUnderline(byte paramByte) {
        BT_Write(new byte[]{28, 45, paramByte});
    }

    public void SetCodeMarginLeft(byte paramByte1, byte paramByte2) {
        BT_Write(new byte[]{29, 120, paramByte1, paramByte2});
    }

    public void SetDefaultLineSpacing() {
        BT_Write(new byte[]{27, 50});
    }

    /**
     * Writes print mode 0 and then SetAlignMode(0). It does not reset bold, underline, enlarge or
     * the other settings that have their own commands.
     */
    public void SetDefaultSetting() {
        byte[] arrayOfByte = new byte[]{27, 33, 0};
        BT_Write(arrayOfByte);
        SetAlignMode((byte) 0);
    }

    public void SetFontEnlarge(byte paramByte) {
        BT_Write(new byte[]{29, 33, paramByte});
    }

    /**
     * Print mode is written before the enlarge command, as two separate commands.
     */
    public void SetFontSpecial(byte printMode, byte enlarge) {
        SetCharacterPrintMode(printMode);
        SetFontEnlarge(enlarge);
    }

    public void SetHRIPosition(byte paramByte) {
        BT_Write(new byte[]{29, 72, paramByte});
    }

    public void SetInvertPrint(byte paramByte) {
        BT_Write(new byte[]{27, 123, paramByte});
    }

    public void SetLeftStartSpacing(byte nL, byte nH) {
        BT_Write(new byte[]{29, 76, nL, nH});
    }

    public void SetLineSpacing(byte paramByte) {
        BT_Write(new byte[]{27, 51, paramByte});
    }

    public void SetPrintRotate(byte paramByte) {
        BT_Write(new byte[]{31, 106, paramByte});
    }

    public void SetRelativePrintPosition(byte nL, byte nH) {
        BT_Write(new byte[]{27, 92, nL, nH});
    }

    public void SetRightSpacing(byte paramByte) {
        BT_Write(new byte[]{27, 32, paramByte});
    }

    public void SetRotate(byte paramByte) {
        BT_Write(new byte[]{27, 86, paramByte});
    }

    public void SetUnderline(byte paramByte) {
        BT_Write(new byte[]{27, 45, paramByte});
    }

    /**
     * Single sink for every command. Only IOException is caught here, so a null buffer throws to
     * the caller.
     */
    public void BT_Write(byte[] paramArrayOfByte) {
        try {
            this.mByteArrayOutputStream.write(paramArrayOfByte);
        } catch (IOException localIOException) {
            localIOException.printStackTrace();
        }
    }

    /**
     * Writes the bitmap synchronously, without resizing, in bands of 30 rows. Each band is an
     * 8-byte header followed by its raster bytes. No page feed or cut follows.
     */
    public void BT_WriteLogo(Bitmap bitmap) {
        // Bytes per row is the width divided by 8, rounded up, then split into low and high bytes.
        // For example, width 576 gives 72, so nL = 72 and nH = 0; width 2100 gives 263, so nL = 7
        // and nH = 1.
        byte nL = (byte) ((bitmap.getWidth() + 7) / 8 % 256);
        byte nH = (byte) ((bitmap.getWidth() + 7) / 8 / 256);
        // Band count is the height divided by 30, rounded up. For example, height 100 gives 4
        // bands, and the last holds 100 % 30 = 10 rows. Height 90 gives 3 bands, and its remainder
        // of 0 is turned into a full 30.
        int nbyte = ((bitmap.getHeight() + 29) / 30);
        int a = (bitmap.getWidth() + 7) / 8;

        byte[] bt = BitmapConvertUtil.convert(bitmap);
        for (int i = 0; i < nbyte; i++) {
            if (i != nbyte - 1) {
                byte[] bt1 = new byte[]{29, 118, 48, 0, nL, nH, 30, 0};
                BT_Write(bt1);

                // Full band i covers a * 30 bytes starting at a * 30 * i of the converted raster.
                byte[] bt2 = Arrays.copyOfRange(bt, a * i * 30, a * 30 * (i + 1));

                BT_Write(bt2);
                BT_Write(new byte[]{});
            } else {
                byte k = (byte) (bitmap.getHeight() % 30);
                if (k == 0) {
                    k = 30;
                }

                byte[] bt1 = new byte[]{29, 118, 48, 0, nL, nH, k, 0};
                BT_Write(bt1);

                // The last band takes everything left in the raster, whatever the remainder
                // height.
                byte[] bt2 = Arrays.copyOfRange(bt, a * i * 30, bt.length);
                BT_Write(bt2);
                BT_Write(new byte[]{});
            }
        }
    }

    /**
     * Returns false without starting anything if an image task or the NV logo task is still
     * running. Otherwise it starts the task on the shared pool and returns true before any bytes
     * are written.
     */
    public boolean printImage(Bitmap bitmap, int type, IPrintImage callback) {
        boolean isPrint = false;
        if ((this.mPrintImageTask == null) || (this.mPrintImageTask.getStatus() != AsyncTask.Status.RUNNING)) {
            if ((this.mDefineNVLogoTask == null) || (this.mDefineNVLogoTask.getStatus() != AsyncTask.Status.RUNNING)) {
                this.mPrintImageTask = new PrintImageTask(bitmap, type, callback);
                this.mPrintImageTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                isPrint = true;
            }
        }
        return isPrint;
    }

    /**
     * Checks its own task handle, so a printImage task and a printImages task can run at the same
     * time, both appending to the one buffer.
     */
    public boolean printImages(List<Bitmap> bitmaps, int type, IPrintImage callback) {
        boolean isPrint = false;
        if ((this.mPrintImagesTask == null) || (this.mPrintImagesTask.getStatus() != AsyncTask.Status.RUNNING)) {
            if ((this.mDefineNVLogoTask == null) || (this.mDefineNVLogoTask.getStatus() != AsyncTask.Status.RUNNING)) {
                this.mPrintImagesTask = new PrintImagesTask(bitmaps, type, callback);
                this.mPrintImagesTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                isPrint = true;
            }
        }
        return isPrint;
    }

    /*
     * type: selects the target image width (0: 380, 2: 1000, otherwise 570)
     * */
    @SuppressLint("all")
    private class PrintImageTask extends AsyncTask<Void, Void, Void> {

        private Bitmap bitmap;
        private int type;
        private IPrintImage callback;

        public PrintImageTask(Bitmap bitmap, int type, IPrintImage callback) {
            this.bitmap = bitmap;
            this.type = type;
            this.callback = callback;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                int w = 570;
                switch (type) {
                    case 0:
                        w = 380;
                        break;
                    case 1:
                        w = 570;
                        break;
                    case 2:
                        w = 1000;
                        break;
                }

                // The bitmap is resampled with the chosen width and a height cap of 40000 before
                // banding. Band arithmetic uses the resampled size.
                Bitmap rbitmap = BitmapConvertUtil.decodeSampledBitmapFromBitmap(bitmap, w, 40000);

                byte nL = (byte) ((rbitmap.getWidth() + 7) / 8 % 256);
                byte nH = (byte) ((rbitmap.getWidth() + 7) / 8 / 256);
                int nbyte = ((rbitmap.getHeight() + 29) / 30);
                int a = (rbitmap.getWidth() + 7) / 8;

                byte[] bt = BitmapConvertUtil.convert(rbitmap);
                for (int i = 0; i < nbyte; i++) {
                    if (i != nbyte - 1) {
                        byte[] bt1 = new byte[]{29, 118, 48, 0, nL, nH, 30, 0};

                        BT_Write(bt1);

                        byte[] bt2 = Arrays.copyOfRange(bt, a * i * 30, a * 30 * (i + 1) - 1);

                        BT_Write(bt2);
                        BT_Write(new byte[]{'\n'});
                    } else {
                        byte k = (byte) (rbitmap.getHeight() % 30);
                        if (k == 0) {
                            k = 30;
                        }

                        byte[] bt1 = new byte[]{29, 118, 48, 0, nL, nH, k, 0};

                        BT_Write(bt1);

                        byte[] bt2 = Arrays.copyOfRange(bt, a * i * 30, bt.length);

                        BT_Write(bt2);
                        BT_Write(new byte[]{'\n'});
                    }
                }

                // Each image ends with the four-line feed from endPage and then a full cut.
                endPage();
                CutPaper();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            callback.writeSuccess();
        }
    }

    @SuppressLint("all")
    private class PrintImagesTask extends AsyncTask<Void, Void, Void> {

        private List<Bitmap> bitmaps;
        private int type;
        private IPrintImage callback;

        public PrintImagesTask(List<Bitmap> bitmaps, int type, IPrintImage callback) {
            this.bitmaps = bitmaps;
            this.type = type;
            this.callback = callback;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // The elapsed milliseconds for the whole list are logged at the end.
                long start = System.currentTimeMillis();

                // Bitmaps are used at their given size with no resampling. Each one gets its own
                // bands, page feed and cut, so they come out as separate pieces.
                for (Bitmap bitmap : bitmaps) {
                    byte nL = (byte) ((bitmap.getWidth() + 7) / 8 % 256);
                    byte nH = (byte) ((bitmap.getWidth() + 7) / 8 / 256);
                    int nbyte = ((bitmap.getHeight() + 29) / 30);
                    int a = (bitmap.getWidth() + 7) / 8;

                    byte[] bt = BitmapConvertUtil.convert(bitmap);

                    for (int i = 0; i < nbyte; i++) {
                        if (i != nbyte - 1) {
                            byte[] bt1 = new byte[]{29, 118, 48, 0, nL, nH, 30, 0};

                            BT_Write(bt1);

                            byte[] bt2 = Arrays.copyOfRange(bt, a * i * 30, a * 30 * (i + 1) - 1);

                            BT_Write(bt2);
                            BT_Write(new byte[]{'\n'});
                        } else {
                            byte k = (byte) (bitmap.getHeight() % 30);
                            if (k == 0) {
                                k = 30;
                            }

                            byte[] bt1 = new byte[]{29, 118, 48, 0, nL, nH, k, 0};

                            BT_Write(bt1);

                            byte[] bt2 = Arrays.copyOfRange(bt, a * i * 30, bt.length);

                            BT_Write(bt2);
                            BT_Write(new byte[]{'\n'});
                        }
                    }

                    endPage();
                    CutPaper();
                }

                long end = System.currentTimeMillis();

                Log.d("PrintOrderTimes_Bytes", (end - start) + "");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            callback.writeSuccess();
        }
    }

    /**
     * return true when the logos were written
     */
    public boolean defineNVLogo(String[] logolist, int type) {
        boolean flag = false;
        if ((this.mDefineNVLogoTask == null) || (this.mDefineNVLogoTask.getStatus() != AsyncTask.Status.RUNNING)) {
            if ((this.mPrintImageTask == null) || (this.mPrintImageTask.getStatus() != AsyncTask.Status.RUNNING)) {
                byte[] bt1 = new byte[]{28, 113, (byte) (logolist.length)};
                BT_Write(bt1);
                for (int i = 0; i < logolist.length; i++) {
                    Bitmap mBitmap = BitmapConvertUtil.returnBitmap(logolist[i]);
                    if (mBitmap == null) {
                        Log.e("logolist============", logolist[i]);
                        return false;
                    }
                    byte[] bt2 = BitmapConvertUtil.getNVLogoByte(
                            BitmapConvertUtil.decodeSampledBitmapFromBitmap(mBitmap, type == 0 ? 384 : 576, 4000));
                    byte nL = (byte) ((mBitmap.getWidth() + 7) / 8 % 256);
                    byte nH = (byte) ((mBitmap.getWidth() + 7) / 8 / 256);
                    byte kH = (byte) ((mBitmap.getHeight() + 7) / 8 % 256);
                    byte kL = (byte) ((mBitmap.getHeight() + 7) / 8 / 256);
                    byte[] bt3 = new byte[]{nL, nH, kH, kL};
                    BT_Write(bt3);
                    BT_Write(bt2);
                    Log.e("BluetoothPrintDriver", "define nvlogo finished ============" + logolist[i]);
                }
                Log.d("BluetoothPrintDriver", "defineNVLogo ----------");
                flag = true;
            }
        }
        return flag;
    }

    /**
     * 打印nv图头序号nVLogoSeq
     */
    public void printNVLogo(byte nVLogoSeq, int mode) {
        byte[] bt1 = new byte[]{28, 112, nVLogoSeq, 0x00};
        BT_Write(bt1);
    }

    /**
     * Writes the same bytes as defineNVLogo but from a pool thread. An unloadable logo ends the
     * task with whatever was written so far left in the buffer.
     */
    private class DefineNVLogoTask extends AsyncTask<Void, Void, Void> {

        private String[] logolist;
        private int type;

        public DefineNVLogoTask(String[] logolist, int type) {
            this.logolist = logolist;
            this.type = type;
        }

        @Override
        protected Void doInBackground(Void... params) {
            byte[] bt1 = new byte[]{28, 113, (byte) (logolist.length)};
            BT_Write(bt1);
            for (int i = 0; i < logolist.length; i++) {
                Bitmap mBitmap = BitmapConvertUtil.returnBitmap(logolist[i]);
                if (mBitmap == null) {
                    Log.e("logolist============", logolist[i]);
                    return null;
                }
                byte[] bt2 = BitmapConvertUtil.getNVLogoByte(
                        BitmapConvertUtil.decodeSampledBitmapFromBitmap(mBitmap, type == 0 ? 384 : 576, 4000));
                byte nL = (byte) ((mBitmap.getWidth() + 7) / 8 % 256);
                byte nH = (byte) ((mBitmap.getWidth() + 7) / 8 / 256);
                byte kH = (byte) ((mBitmap.getHeight() + 7) / 8 % 256);
                byte kL = (byte) ((mBitmap.getHeight() + 7) / 8 / 256);
                byte[] bt3 = new byte[]{nL, nH, kH, kL};
                BT_Write(bt3);
                BT_Write(bt2);
                Log.e("BluetoothPrintDriver", "define nvlogo finished ============" + logolist[i]);
            }
            return null;
        }
    }

    /**
     * Four CR/LF pairs, written after every image before the cut.
     */
    public void endPage() {
        CR();
        LF();
        CR();
        LF();
        CR();
        LF();
        CR();
        LF();
    }

    /**
     * Returns the live buffer itself, so later writes keep growing it until clearDataPrint,
     * disconnect or a convert method replaces the field.
     */
    public ByteArrayOutputStream getByteArrayOutputStream() {
        return mByteArrayOutputStream;
    }

    public Printer getType() {
        return this.mType;
    }

    /**
     * paramByte1 picks the mode: 0 is open, 1 is WPA, and anything else is WEP. paramByte5 becomes
     * the final flag byte in every mode; paramByte2 and paramByte3 feed WPA, and paramByte4 feeds
     * WEP. A null ssid writes nothing.
     */
    public void setWifiParam(String ssid, String password, byte paramByte1, byte paramByte2, byte paramByte3, byte paramByte4, byte paramByte5) {
        if ((ssid == null) || (ssid.length() < 0)) {
            return;
        }
        // Each builder appends only after filling its array, so an exception such as a null
        // password caught here leaves the buffer unchanged.
        try {
            if (paramByte1 == 0) {
                setOpen(ssid, paramByte5);
            } else if (1 == paramByte1) {
                setWPA(ssid, password, paramByte5, paramByte2, paramByte3);
            } else {
                setWEP(ssid, password, paramByte5, paramByte4);
            }
        } catch (Exception localException) {
            localException.printStackTrace();
        }
    }

    /**
     * Four bytes, ending in 1 for true and 0 for false.
     */
    public void setDhcp(boolean paramBoolean) {
        byte[] arrayOfByte = new byte[4];
        arrayOfByte[0] = 31;
        arrayOfByte[1] = 98;
        arrayOfByte[2] = 68;
        if (paramBoolean)
            arrayOfByte[3] = 1;
        else
            arrayOfByte[3] = 0;
        BT_Write(arrayOfByte);
    }

    /**
     * Each argument must be a dotted string of four numbers. Fewer parts throw
     * ArrayIndexOutOfBoundsException and non-numbers throw NumberFormatException, and neither is
     * caught here, so nothing is written. Values up to 255 keep their bit pattern in the byte
     * cast; for example, 192 becomes -64, which is 0xC0.
     */
    public void setStaticIp(String paramString1, String paramString2, String paramString3) {
        // The 20 bytes hold three groups: 31, 105 plus the first address; 31, 37, 0 plus the
        // second; 31, 37, 1 plus the third.
        byte[] arrayOfByte = new byte[20];
        String[] arrayOfString1 = paramString1.split("\\.");
        String[] arrayOfString2 = paramString2.split("\\.");
        String[] arrayOfString3 = paramString3.split("\\.");
        arrayOfByte[0] = 31;
        arrayOfByte[1] = 105;
        arrayOfByte[2] = ((byte) Short.parseShort(arrayOfString1[0]));
        arrayOfByte[3] = ((byte) Short.parseShort(arrayOfString1[1]));
        arrayOfByte[4] = ((byte) Short.parseShort(arrayOfString1[2]));
        arrayOfByte[5] = ((byte) Short.parseShort(arrayOfString1[3]));
        arrayOfByte[6] = 31;
        arrayOfByte[7] = 37;
        arrayOfByte[8] = 0;
        arrayOfByte[9] = ((byte) Short.parseShort(arrayOfString2[0]));
        arrayOfByte[10] = ((byte) Short.parseShort(arrayOfString2[1]));
        arrayOfByte[11] = ((byte) Short.parseShort(arrayOfString2[2]));
        arrayOfByte[12] = ((byte) Short.parseShort(arrayOfString2[3]));
        arrayOfByte[13] = 31;
        arrayOfByte[14] = 37;
        arrayOfByte[15] = 1;
        arrayOfByte[16] = ((byte) Short.parseShort(arrayOfString3[0]));
        arrayOfByte[17] = ((byte) Short.parseShort(arrayOfString3[1]));
        arrayOfByte[18] = ((byte) Short.parseShort(arrayOfString3[2]));
        arrayOfByte[19] = ((byte) Short.parseShort(arrayOfString3[3]));
        BT_Write(arrayOfByte);
    }

    /**
     * Replaces the buffer, which discards anything buffered earlier. It then writes the Begin
     * preamble, 30-row bands, a page feed and a cut, and returns the bytes. A caught exception
     * returns whatever was written up to that point.
     */
    protected byte[] convertBitmap2ByteArray(Bitmap paramBitmap) {
        mByteArrayOutputStream = new ByteArrayOutputStream();
        try {
            Begin();
            byte nL = (byte) ((paramBitmap.getWidth() + 7) / 8 % 256);
            byte nH = (byte) ((paramBitmap.getWidth() + 7) / 8 / 256);
            int nbyte = ((paramBitmap.getHeight() + 29) / 30);
            int a = (paramBitmap.getWidth() + 7) / 8;

            byte[] bt = BitmapConvertUtil.convert(paramBitmap);
            for (int i = 0; i < nbyte; i++) {
                if (i != nbyte - 1) {
                    byte[] bt1 = new byte[]{29, 118, 48, 0, nL, nH, 30, 0};
                    BT_Write(bt1);

                    byte[] bt2 = Arrays.copyOfRange(bt, a * i * 30, a * 30 * (i + 1));

                    BT_Write(bt2);
                    BT_Write(new byte[]{});
                } else {
                    byte k = (byte) (paramBitmap.getHeight() % 30);
                    if (k == 0) {
                        k = 30;
                    }
                    byte[] bt1 = new byte[]{29, 118, 48, 0, nL, nH, k, 0};
                    BT_Write(bt1);

                    byte[] bt2 = Arrays.copyOfRange(bt, a * i * 30, bt.length);

                    BT_Write(bt2);
                    BT_Write(new byte[]{});
                }
            }
            endPage();
            CutPaper();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return mByteArrayOutputStream.toByteArray();
    }

    /**
     * Replaces the buffer and writes TSPL text lines, each ended by byte 10. A SIZE, GAP,
     * DIRECTION and REFERENCE header comes first, then for each bitmap its BITMAP commands and a
     * PRINT 1,1 line, so every bitmap is printed as its own label.
     */
    protected byte[] convertBitmap2ByteArrayForTSPL(List<Bitmap> bitmaps, int width, int height, int gap, int x, int y) {
        mByteArrayOutputStream = new ByteArrayOutputStream();

        try {
            byte[] line = new byte[]{10};

            //init
            BT_Write(String.format("SIZE %s mm,%s mm", width, height).getBytes("US-ASCII"));
            BT_Write(line);
            BT_Write(String.format("GAP %smm,0", gap).getBytes("US-ASCII"));
            BT_Write(line);
            BT_Write("DIRECTION 1,0".getBytes("US-ASCII"));
            BT_Write(line);
            BT_Write(String.format("REFERENCE %s,%s", x, y).getBytes("US-ASCII"));
            BT_Write(line);
            BT_Write("".getBytes("US-ASCII"));
            BT_Write(line);

            for (Bitmap bitmap : bitmaps) {
                //calculate
                int x2 = (bitmap.getWidth() - 1) / 8 + 1;
                int y2 = bitmap.getHeight();

                if (bitmap.getHeight() > 24) {
                    byte[] bt = BitmapConvertUtil.convertForTSPL(bitmap);

                    int index = 0;
                    // While at least 48 rows remain, a 24-row chunk is written; otherwise the rest
                    // (24 to 47 rows) goes out in one chunk. For example, height 100 writes chunks
                    // at rows 0, 24 and 48, then 28 rows at row 72, ending with index at 100.
                    while (index < y2) {
                        //y2-index: rows remaining from the current index of the bitmap
                        if (y2 - index >= 48) {
                            BT_Write(String.format("BITMAP %s,%s,%s,%s,0,", 0, index, x2, 24).getBytes("US-ASCII"));
                            BT_Write(Arrays.copyOfRange(bt, x2 * index, x2 * (index + 24)));
                            BT_Write(new byte[]{});
                            BT_Write(line);

                            index = index + 24;
                        } else {
                            BT_Write(String.format("BITMAP %s,%s,%s,%s,0,", 0, index, x2, y2 - index).getBytes("US-ASCII"));
                            BT_Write(Arrays.copyOfRange(bt, x2 * index, bt.length));
                            BT_Write(line);

                            index = index + y2 - index;
                        }
                    }
                } else {
                    BT_Write(String.format("BITMAP %s,%s,%s,%s,0,", 0, 0, x2, y2).getBytes("US-ASCII"));
                    BT_Write(BitmapConvertUtil.convertForTSPL(bitmap));
                    BT_Write(line);
                }

                //print order
                BT_Write("PRINT 1,1".getBytes("US-ASCII"));
                BT_Write(line);
            }

            //end
            BT_Write("".getBytes("US-ASCII"));
            BT_Write(line);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return mByteArrayOutputStream.toByteArray();
    }

    /**
     * Appends the raw bytes and then a single line feed (10).
     */
    public void printByteData(byte[] paramArrayOfByte) {
        BT_Write(paramArrayOfByte);
        BT_Write(new byte[]{10});
    }

    public void printParameterSet(byte[] paramArrayOfByte) {
        BT_Write(paramArrayOfByte);
    }

    /**
     * Encodes with mCharsetName and adds a line feed. Unlike BT_Write(String), Vietnamese marks
     * are not stripped here.
     */
    public void printString(String paramString) {
        try {
            BT_Write(paramString.getBytes(this.mCharsetName));
            byte[] arrayOfByte = new byte[]{10};
            BT_Write(arrayOfByte);
        } catch (IOException localIOException) {
            localIOException.printStackTrace();
        }
    }

    /**
     * A null name is ignored and the previous charset stays. The name is not checked until text is
     * encoded.
     */
    public void setCharsetName(String paramString) {
        if (paramString != null)
            this.mCharsetName = paramString;
    }

    public interface IPrintImage {
        public void writeSuccess();
    }

    /**
     * Set true to keep Vietnamese diacritics in BT_Write(String); false strips them.
     */
    public void setLanguageVN(boolean isVn) {
        mIsVN = isVn;
    }

    /*
     * The link API. This class only builds the commands in its buffer and has no link to a
     * printer, so here a connect or a send fails as it does on a driver whose link is down; the
     * drivers (Wi-Fi, USB, Bluetooth, serial, Sunmi) override these with their own link.
     */
    private static final String NO_LINK = "No printer link";

    /**
     * The failure is reported synchronously on the calling thread, with an empty first argument.
     */
    public void connect(IConnectCallback callback) {
        callback.onConnectionFailed("", NO_LINK);
    }

    public void connect(Context context, IConnectCallback callback) {
        callback.onConnectionFailed("", NO_LINK);
    }

    /**
     * Drops the buffered bytes of the session.
     */
    public void disconnect(Context context) {
        // Besides clearing the flag, this installs a fresh buffer, so writes made after disconnect
        // do not hit a null buffer.
        mIsConnecting = false;
        mByteArrayOutputStream = new ByteArrayOutputStream();
    }

    /**
     * Always throws, whatever the state.
     */
    public void cancel() throws MISAPrinterException {
        throw new MISAPrinterException("No connection is in progress");
    }

    public boolean isConnect() {
        return false;
    }

    /**
     * Only appends the init bytes to the buffer; nothing is sent.
     */
    public void initPrinter() throws Exception {
        InitPrinter();
    }

    /**
     * Throws for any input, and the callback is never invoked.
     */
    public void sendRawData(byte[] data, IPrintCallback callback) throws Exception {
        throw new MISAPrinterException(NO_LINK);
    }

    public void sendBitmap(Bitmap bitmap, IPrintCallback callback) throws Exception {
        throw new MISAPrinterException(NO_LINK);
    }

    /**
     * Reports through printError at once; nothing is buffered or sent.
     */
    public void print(byte[] data, int copies, IPrintCallback callback) {
        callback.printError("", NO_LINK);
    }

    public void printBitmap(Bitmap bitmap, int copies, IPrintCallback callback) {
        callback.printError("", NO_LINK);
    }

    public void printBitmaps(List<Pair2<Bitmap, Integer>> list, IPrintCallback callback) {
        callback.printError("", NO_LINK);
    }

    public void printDatas(List<Pair2<byte[], Integer>> list, IPrintCallback callback) {
        callback.printError("", NO_LINK);
    }

    /**
     * These overloads with no callback report failure only by returning false.
     */
    public boolean printBitmaps(List<Pair2<Bitmap, Integer>> list) {
        return false;
    }

    public boolean printBitmapsNew(List<Pair2<Bitmap, Integer>> list) {
        return false;
    }

    public boolean printDatas(List<Pair2<byte[], Integer>> list) {
        return false;
    }

    public boolean printLabel(int labelWidth, int labelHeight, int labelGap, int marginTop, int marginLeft, List<Pair2<Bitmap, Integer>> list) {
        return false;
    }
}
