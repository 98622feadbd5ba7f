/*
 * Decodes raw printer replies into fields of a PrinterStatus and into name/version maps, and
 * supplies fixed command and prefix byte arrays. Every method is static and keeps no state between
 * calls. The apply and parse methods write into the PrinterStatus they are given and read its
 * buffer. The header tests and length helpers look only at leading bytes of a reply and trust the
 * size they are passed, not the array length. Model text is split at the first "Ver", with a
 * separate rule for text starting "S7".
 */
package printer.usb;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Pure, stateless parsing logic.
 */
class StatusParser {

    private static final byte[] initSequence = {0x1B, 0x42, 0x1B, 0x2A, 0x72, 0x42, 0x00};

    /**
     * Used only by parseModelInfo, whose keys come from toString() and so are "MODEL_NAME" and
     * "FW_VERSION"; parseModelAndVersion uses the different keys "ModelName" and
     * "FirmwareVersion".
     */
    enum ModelField { MODEL_NAME, FW_VERSION }

    /**
     * Masking with 0xBF drops bit 0x40, so 0x4F and 0x0F both give 7, and 0x6F and 0x2F both give
     * 15. Bytes with bit 7 set stay negative and match no case. Any unmatched value gives 0.
     */
    static int mapStatusBit(byte b) {
        b &= 0xBF;
        switch (b) {
            case 0x0F: return 7;
            case '/':  return 15;
            case '!':  return 8;
            case '#':  return 9;
            case '%':  return 10;
            case '\'': return 11;
            case ')':  return 12;
            case '+':  return 13;
            case '-':  return 14;
        }
        return 0;
    }

    /**
     * Every ';'-separated part starting with "l" is examined, and the last one wins. For
     * "a1;l120;x" the result is 120, and with no such part it is -1. An empty number gives
     * prevLinesPerPage, non-digits give -1, and digits too large for an int give -1 through the
     * catch.
     */
    static int parseLineCount(String recvData, int prevLinesPerPage) {
        int linesPerPage = -1;
        String tmpStr = "";
        String[] parts;
        parts = recvData.split(";");
        for (int i = 0; i < parts.length; i++) {
            if (parts[i].startsWith("l")) {
                tmpStr = parts[i].substring(1, parts[i].length());
                if (tmpStr.isEmpty()) {
                    linesPerPage = prevLinesPerPage;
                } else if (!tmpStr.matches("^[0-9]+$")) {
                    linesPerPage = -1;
                } else {
                    try {
                        linesPerPage = Integer.parseInt(tmpStr);
                    } catch (NumberFormatException e) {
                        linesPerPage = -1;
                        // continue skips the range check below, so the -1 from an overflow is kept
                        // rather than replaced by prevLinesPerPage.
                        continue;
                    }
                    // An out-of-range count falls back to the previous value, not -1; for example
                    // "l9999999" returns prevLinesPerPage.
                    if (linesPerPage < 0 || linesPerPage > 300000) {
                        linesPerPage = prevLinesPerPage;
                    }
                }
            }
        }
        return linesPerPage;
    }

    /**
     * The top two bits of m[0] select the offset, and the & 0xFF keeps the shift in 0..3 for
     * negative bytes, so the four cases cover every input. For example, 0x45 gives 1 and adds
     * 10000, while 0xC0 gives 3 and leaves lineCount unchanged.
     */
    static int applyFamilyOffset(byte[] m, int lineCount) {
        int model = (m[0] & 0xFF) >> 6;
        switch (model) {
            case 0x00: lineCount += 20000; break;
            case 0x01: lineCount += 10000; break;
            case 0x02: lineCount += 5000; break;
            case 0x03: break;
        }
        return lineCount;
    }

    /**
     * Splits at the first "Ver": "ABCVer2.1" gives name "ABC" and version "2.1". Text without
     * "Ver" becomes the name in full, with an empty version.
     */
    static Map<String, String> parseModelAndVersion(String modelName) {
        Map<String, String> map = new HashMap<>();
        if (modelName.indexOf("Ver") == -1) {
            map.put("ModelName", modelName);
            map.put("FirmwareVersion", "");
        } else {
            int separatePos = modelName.indexOf("Ver");
            map.put("ModelName", modelName.substring(0, separatePos));
            map.put("FirmwareVersion", modelName.substring(separatePos + "Ver".length(), modelName.length()));
        }
        return map;
    }

    /**
     * Clears every decoded field, then sets only four from bytes 0 and 2, without touching
     * length. Paper empty needs both bits 0x0C.
     */
    static void applyBasicStatus(PrinterStatus s) {
        s.byte4Bit3Flag = false; s.byte4Bit3SecondFlag = false; s.drawerOpen = false; s.coverOpen = false; s.byte3Bit3Flag = false;
        s.extendedStatus = false; s.byte7Value = 0; s.byte3Bit2SecondFlag = false; s.byte4Bit1Flag = false; s.byte3Bit2Flag = false;
        s.offline = false; s.byte3Bit6Flag = false; s.byte4Bit5Flag = false; s.byte6Bit1ThirdFlag = false; s.byte4Bit2Flag = false;
        s.byte4Bit2SecondFlag = false; s.byte6Bit1Flag = false; s.byte6Bit1SecondFlag = false; s.byte8Value = 0; s.byte5Bit5Flag = false;
        s.paperEmpty = false; s.byte5Bit2Flag = false; s.byte5Bit1Flag = false; s.byte4Bit6Flag = false; s.byte6Bit3Clear = false;
        s.byte6Bit2Clear = false; s.byte6Bit1Clear = false; s.byte6Bit6Clear = false; s.byte6Bit1FourthFlag = false; s.byte3Bit5Flag = false;
        s.byte6Bit6SetBit5Clear = false; s.byte4Bit1SecondFlag = false; s.byte11Value = 0;

        // Reads only indexes 0 and 2, so buffer needs at least three bytes; earlier flags were
        // already reset above, so a cleared bit leaves its flag false.
        if ((s.buffer[0] & 0x08) == 0x08) { s.offline = true; }
        if ((s.buffer[0] & 0x04) == 0x04) { s.drawerOpen = true; }
        if ((s.buffer[0] & 0x20) == 0x20) { s.coverOpen = true; }
        if ((s.buffer[2] & 0x0C) == 0x0C) { s.paperEmpty = true; }
    }

    /**
     * Forces length to 1 and resets every field, so an event name that matches no branch, or a
     * matching event whose bits are clear, leaves all flags false. Names compare case-sensitively.
     */
    static void applyStatusEvent(PrinterStatus s, String event) {
        s.length = 1;
        s.byte4Bit3Flag = false; s.byte4Bit3SecondFlag = false; s.drawerOpen = false; s.coverOpen = false; s.byte3Bit3Flag = false;
        s.extendedStatus = false; s.byte7Value = 0; s.byte3Bit2SecondFlag = false; s.byte4Bit1Flag = false; s.byte3Bit2Flag = false;
        s.offline = false; s.byte3Bit6Flag = false; s.byte4Bit5Flag = false; s.byte6Bit1ThirdFlag = false; s.byte4Bit2Flag = false;
        s.byte4Bit2SecondFlag = false; s.byte6Bit1Flag = false; s.byte6Bit1SecondFlag = false; s.byte8Value = 0; s.byte5Bit5Flag = false;
        s.paperEmpty = false; s.byte5Bit2Flag = false; s.byte5Bit1Flag = false; s.byte4Bit6Flag = false; s.byte6Bit3Clear = false;
        s.byte6Bit2Clear = false; s.byte6Bit1Clear = false; s.byte6Bit6Clear = false; s.byte6Bit1FourthFlag = false; s.byte3Bit5Flag = false;
        s.byte6Bit6SetBit5Clear = false; s.byte4Bit1SecondFlag = false; s.byte11Value = 0;

        // Paper empty needs both 0x40 and 0x20 in byte 0; a byte of 0x40 alone sets nothing.
        if (true == event.equals("PaperEmpty") && (s.buffer[0] & 0x60) == 0x60) {
            s.offline = true;
            s.paperEmpty = true;
        } else if (true == event.equals("CoverOpen") && (s.buffer[0] & 0x04) == 0x04) {
            s.offline = true;
            s.coverOpen = true;
        } else if (true == event.equals("Online/CashDrawer") ) {
            if ((s.buffer[0] & 0x08) == 0x08) { s.offline = true; }
            if ((s.buffer[0] & 0x04) == 0x04) { s.drawerOpen = true; }
        }
    }

    /**
     * Returns the bytes strictly between the first startKey and the first endKey that follows it,
     * or null when either key is missing. For buf {1,2,9,9,3,4}, start {1,2} and end {3}, the
     * positions are 0 and 4, giving length 4-0-2=2 and the result {9,9}. Adjacent keys give an
     * empty array.
     */
    static byte[] extractBetween(byte[] buf, byte[] startKey, byte[] endKey) {
        byte[] preKeyBuf = new byte[startKey.length];
        byte[] postKeyBuf = new byte[endKey.length];
        int preKeyPos = -1;
        int postKeyPos = -1;

        for (int i = 0; i < buf.length - startKey.length + 1; i++) {
            System.arraycopy(buf, i, preKeyBuf, 0, startKey.length);
            if (Arrays.equals(preKeyBuf, startKey)) {
                preKeyPos = i;
                break;
            }
        }

        // Starting past the start key keeps an end key from matching bytes inside the start key
        // itself.
        for (int i = preKeyPos + startKey.length; i < buf.length - endKey.length + 1; i++) {
            System.arraycopy(buf, i, postKeyBuf, 0, endKey.length);
            if (Arrays.equals(postKeyBuf, endKey)) {
                postKeyPos = i;
                break;
            }
        }

        if (preKeyPos >= 0 && postKeyPos >= 0) {
            byte[] contentBuf = new byte[postKeyPos - preKeyPos - startKey.length];
            System.arraycopy(buf, preKeyPos + startKey.length, contentBuf, 0, postKeyPos - preKeyPos - startKey.length);
            return contentBuf;
        } else {
            return null;
        }
    }

    /**
     * State machine that returns 1 on the run 1B 1D 03 (00|01) 00 00 01. In phase 0, even bytes
     * are skipped and an odd byte other than 0x1B returns 0 at once. For
     * {0x02,0x1B,0x1D,0x03,0x00,0x00,0x00,0x01}, the 0x02 is skipped and phases 1 to 6 follow, so
     * the result is 1.
     */
    static int detectSequence(byte[] msg) {
        int phase = 0;
        for (int i = 0; i < msg.length; ++i) {
            if ((phase == 0) && (msg[i] & 0x01) == 0) continue;
            if (msg[i] == 0x1b && phase == 0) {
                phase = 1;
            } else if (msg[i] == 0x1d && 1 == phase) {
                phase = 2;
            } else if (msg[i] == 0x03 && 2 == phase) {
                phase = 3;
            } else if ((msg[i] == 0x00 || msg[i] == 0x01) && 3 == phase) {
                phase = 4;
            } else if (msg[i] == 0x00 && 4 == phase) {
                phase = 5;
            } else if (msg[i] == 0x00 && 5 == phase) {
                phase = 6;
            } else if (msg[i] == 0x01 && 6 == phase) {
                return 1;
            } else if (phase == 0) {
                return 0;
            } else {
                // A mismatch after the run has begun resets to phase 0 but consumes the offending
                // byte without testing it as a new start.
                phase = 0;
            }
        }
        return 0;
    }

    /**
     * Bytes 4 and 5 form a little-endian length, and 6 is added to it. For example, 0x10 and 0x01
     * give 16+256+6=278.
     */
    static int getFrameLength(byte[] buffer, int size) {
        if (size < 0x06) return -1;
        return (buffer[0x04] & 0xFF) + ((buffer[0x05] & 0xFF) << 8) + 0x06;
    }

    static String getModelPrefix() {
        return "SM-";
    }

    static void parseStatusBytes(PrinterStatus s) {
        // Indexes 0 to 8 are read whatever length is, so buffer must hold at least 9
        // bytes. Index 11 is read only when length is 12 or more.
        byte[] sb = s.buffer;
        // Byte 2 carries cover, offline and drawer under the same masks that applyBasicStatus
        // reads from byte 0.
        s.coverOpen = (sb[0x02] & 0x20) != 0x00;
        s.offline = (sb[0x02] & 0x08) != 0x00;
        s.drawerOpen = (sb[0x02] & 0x04) != 0x00;
        s.byte3Bit6Flag = (sb[0x03] & 0x40) != 0x00;
        s.byte3Bit5Flag = (sb[0x03] & 0x20) != 0x00;
        s.byte3Bit3Flag = (sb[0x03] & 0x08) != 0x00;
        s.byte3Bit2Flag = (sb[0x03] & 0x04) != 0x00;
        // Each Second, Third or Fourth flag reads the same bit as its partner, so after this call
        // they always equal each other.
        s.byte3Bit2SecondFlag = (sb[0x03] & 0x04) != 0x00;
        s.byte4Bit6Flag = (sb[0x04] & 0x40) != 0x00;
        s.byte4Bit5Flag = (sb[0x04] & 0x20) != 0x00;
        s.byte4Bit3Flag = (sb[0x04] & 0x08) != 0x00;
        s.byte4Bit3SecondFlag = (sb[0x04] & 0x08) != 0x00;
        s.byte4Bit2Flag = (sb[0x04] & 0x04) != 0x00;
        s.byte4Bit2SecondFlag = (sb[0x04] & 0x04) != 0x00;
        s.byte4Bit1Flag = (sb[0x04] & 0x02) != 0x00;
        s.byte4Bit1SecondFlag = (sb[0x04] & 0x02) != 0x00;
        s.byte5Bit5Flag = (sb[0x05] & 0x20) != 0x00;
        s.paperEmpty = (sb[0x05] & 0x08) != 0x00;
        s.byte5Bit2Flag = (sb[0x05] & 0x04) != 0x00;
        s.byte5Bit1Flag = (sb[0x05] & 0x02) != 0x00;
        s.byte6Bit1Flag = (sb[0x06] & 0x02) != 0x00;
        s.byte6Bit1SecondFlag = (sb[0x06] & 0x02) != 0x00;
        s.byte6Bit1ThirdFlag = (sb[0x06] & 0x02) != 0x00;
        s.byte6Bit1FourthFlag = (sb[0x06] & 0x02) != 0x00;
        // The Clear flags are the inverse of their bit: byte 6 = 0x02 gives byte6Bit1Clear false
        // and byte6Bit1Flag true.
        s.byte6Bit1Clear = (sb[0x06] & 0x02) == 0x00;
        s.byte6Bit2Clear = (sb[0x06] & 0x04) == 0x00;
        s.byte6Bit3Clear = (sb[0x06] & 0x08) == 0x00;
        // The branches cover all four states of bits 0x40 and 0x20, so both flags are always
        // assigned. Bit 0x40 clear gives Clear true, whatever 0x20 is, while 0x40 alone gives
        // SetBit5Clear true.
        if (((sb[0x06] & 0x40) == 0x00 && (sb[0x06] & 0x20) == 0x00)
        || ((sb[0x06] & 0x40) == 0x00 && (sb[0x06] & 0x20) != 0x00)) {
            s.byte6Bit6Clear = true;
            s.byte6Bit6SetBit5Clear = false;
        } else if ((sb[0x06] & 0x40) != 0x00 && (sb[0x06] & 0x20) == 0x00) {
            s.byte6Bit6Clear = false;
            s.byte6Bit6SetBit5Clear = true;
        } else if ((sb[0x06] & 0x40) != 0x00 && (sb[0x06] & 0x20) != 0x00) {
            s.byte6Bit6Clear = false;
            s.byte6Bit6SetBit5Clear = false;
        }
        s.extendedStatus = (s.length >= 9) ? true : false;
        // Packs five bits into 0..31: 0x02 becomes 1, 0x04 becomes 2, 0x08 becomes 4, 0x20 becomes
        // 8 and 0x40 becomes 16. For example, 0x46 gives 1|16|2=19.
        s.byte7Value = ((sb[0x07] & 0x02) / 0x02) | ((sb[0x07] & 0x40) / 0x04) | ((sb[0x07] & 0x20) / 0x04) | ((sb[0x07] & 0x08) / 0x02) | ((sb[0x07] & 0x04) / 0x02);
        // Packs three bits into 0..7: 0x02 becomes 1, 0x04 becomes 2 and 0x08 becomes 4.
        s.byte8Value = ((sb[0x08] & 0x02) / 0x02) | ((sb[0x08] & 0x08) / 0x02) | ((sb[0x08] & 0x04) / 0x02);
        if (s.length >= 12) {
            // Bits 0x06 shifted down give 0..3; shorter frames report 0 so nothing is read past
            // index 8.
            s.byte11Value = (sb[0x0B] & 0x06) / 0x02;
        } else {
            s.byte11Value = 0;
        }
    }

    /**
     * Returns -1 below 11 bytes and for 12 or 13 bytes, and 11 for exactly 11 bytes. Example:
     * m[9]=2, width 12 and height 24 give (12+7)/8=2, then 2*24+1=49, then 2*49+16=114.
     */
    static int computeBlockLength(byte[] m, int rawLen) {
        if (rawLen < 11) return -1;
        else if (rawLen == 11) {
            return 11;
        } else if (rawLen < 14) return -1;
        // m[9] blocks of (ceil(width / 8) * height + 1) bytes, plus 16
        return (m[9] & 0xFF) * (((m[10] & 0xFF) + ((m[11] & 0xFF) << 8) + 7) / 8 * ((m[12] & 0xFF) + ((m[13] & 0xFF) << 8)) + 1) + 16;
    }

    /**
     * Both keys start empty, so every return path has both keys. If decoding fails, modelInfo
     * stays "", no branch below finds "Ver" or "S7", and both values stay empty.
     */
    static Map<String, String> parseModelInfo(byte[] m) {
        Map<String, String> map = new HashMap<String, String>();
        map.put(ModelField.MODEL_NAME.toString(), "");
        map.put(ModelField.FW_VERSION.toString(), "");
        String modelInfo = "";
        try {
            modelInfo = new String(m, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            map.put(ModelField.MODEL_NAME.toString(), "");
            map.put(ModelField.FW_VERSION.toString(), "");
        }

        if (modelInfo.indexOf("Ver") != -1) {
            int separatePos = modelInfo.indexOf("Ver");
            map.put(ModelField.MODEL_NAME.toString(), modelInfo.substring(0, separatePos));
            map.put(ModelField.FW_VERSION.toString(), modelInfo.substring(separatePos + "Ver".length(), modelInfo.length()));
        } else if (modelInfo.startsWith("S7")) {
            map.put(ModelField.MODEL_NAME.toString(), "SP700");
            if (modelInfo.startsWith("J", 2) || modelInfo.startsWith("T", 2)
                    || modelInfo.startsWith("K", 2)) {
                map.put(ModelField.FW_VERSION.toString(), modelInfo.substring(4));
            } else {
                map.put(ModelField.FW_VERSION.toString(), modelInfo.substring(2));
            }
        } else {
            map.put(ModelField.MODEL_NAME.toString(), modelInfo);
            map.put(ModelField.FW_VERSION.toString(), "");
        }
        return map;
    }

    /**
     * Decodes a one-byte status: 0x01 sets offline and paperEmpty, 0x02 sets offline and
     * coverOpen, and 0x04 sets byte5Bit5Flag. For example, 0x03 yields offline, paperEmpty and
     * coverOpen together.
     */
    static void applyStatusByteZero(PrinterStatus s) {
        s.length = 1;
        s.byte4Bit3Flag = false; s.byte4Bit3SecondFlag = false; s.drawerOpen = false; s.coverOpen = false; s.byte3Bit3Flag = false;
        s.extendedStatus = false; s.byte7Value = 0; s.byte3Bit2SecondFlag = false; s.byte4Bit1Flag = false; s.byte3Bit2Flag = false;
        s.offline = false; s.byte3Bit6Flag = false; s.byte4Bit5Flag = false; s.byte6Bit1ThirdFlag = false; s.byte4Bit2Flag = false;
        s.byte4Bit2SecondFlag = false; s.byte6Bit1Flag = false; s.byte6Bit1SecondFlag = false; s.byte8Value = 0; s.byte5Bit5Flag = false;
        s.paperEmpty = false; s.byte5Bit2Flag = false; s.byte5Bit1Flag = false; s.byte4Bit6Flag = false; s.byte6Bit3Clear = false;
        s.byte6Bit2Clear = false; s.byte6Bit1Clear = false; s.byte6Bit6Clear = false; s.byte6Bit1FourthFlag = false; s.byte3Bit5Flag = false;
        s.byte6Bit6SetBit5Clear = false; s.byte4Bit1SecondFlag = false; s.byte11Value = 0;

        if ((s.buffer[0] & 0x01) == 0x01) {
            s.offline = true;
            s.paperEmpty = true;
        }
        if ((s.buffer[0] & 0x04) == 0x04) {
            s.byte5Bit5Flag = true;
        }
        if ((s.buffer[0] & 0x02) == 0x02) {
            s.offline = true;
            s.coverOpen = true;
        }
    }

    /**
     * A new array is built on each call, so a caller may change it without affecting later calls;
     * its two bytes are the same pair that the header tests check first.
     */
    static byte[] getCommandPrefix() { return new byte[]{0x1b, 0x1d}; }

    /**
     * Only size is checked, so m must really hold at least size bytes.
     */
    static boolean isHeaderType50(byte[] m, int size) {
        if (size < 4) return false;
        return m[0] == 0x1b && m[1] == 0x1d && m[2] == 0x42 && m[3] == 0x32;
    }

    /**
     * Differs from isHeaderType50Flag only in the final byte, 0x33 here and 0x32 there; both need
     * seven bytes.
     */
    static boolean isHeaderType51Flag(byte[] m, int size) {
        if (size < 7) return false;
        return m[0] == 0x1b && m[1] == 0x1d && m[2] == 0x29
                && m[3] == 0x4c && m[4] == 0x03 && m[5] == 0x00
                && m[6] == 0x33;
    }

    static boolean isHeaderType50Flag(byte[] m, int size) {
        if (size < 7) return false;
        return m[0] == 0x1b && m[1] == 0x1d && m[2] == 0x29
                && m[3] == 0x4c && m[4] == 0x03 && m[5] == 0x00
                && m[6] == 0x32;
    }

    /**
     * Bytes 7 and 8 form a little-endian length, and 9 is added to it. For example, 0x20 and 0x00
     * give 41.
     */
    static int getPayloadLength(byte[] m, int rawLen) {
        if (rawLen < 9) return -1;
        return (m[7] & 0xFF) + ((m[8] & 0xFF) << 8) + 9;
    }

    /**
     * Returns a new three-byte array on each call, so callers cannot share or alter one instance.
     */
    static byte[] getStatusCommand() { return new byte[]{0x10, 0x04, 0x04}; }
}
