/*
 * Turns the black dots of a DitherBitmap into printer command byte arrays, with one static method
 * per command dialect, and appends them to the caller's list in the order they must be sent. Each
 * method clamps the height and print_position, walks the bitmap along its width one x index
 * ("line") or one block of lines at a time, and packs dots along the height into bytes with the
 * first dot in the most significant bit. Every method except encodeRunLength keeps a local
 * pendingLF count of blank lines and turns it into one or more feed commands just before the next
 * printed block and once more after the last line. The methods share no state and only append to
 * sequences, so calls are independent.
 */
package app.printer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

// RasterEncoder encodes a DitherBitmap into one of several raster-image command dialects.
// Each encode* method appends a sequence of byte arrays to the supplied output list.
// Blank lines are not sent as image data; they are collected and emitted as feed commands
// right before the next printed block, or at the end of the image.

class RasterEncoder {

    // encodeColumns sends every line as a 'b' nL nH raster command. print_position adds
    // leading blank bits to each line, and runs of blank lines become ESC * r Y feeds.
    // With imagesNeedPosition set, each line is cut after its last non-blank byte.
    static void encodeColumns(List<byte[]> sequences, DitherBitmap bm,
                               int print_position, boolean imagesNeedPosition) {
        int height = bm.getHeight();
        int width = bm.getWidth();
        // Each line is one raster command holding at most 1024 bits, so the height is capped first
        // and, below, the leading blank bits plus the image bits are capped together.
        if (height > 1024) {
            height = 1024;
        }
        if (print_position < 0) {
            print_position = 0;
        }
        if (print_position > 1024) {
            print_position = 1024;
        }
        // Keeps the padded line inside 1024 bits, e.g. print_position 1000 with height 100 leaves
        // height 24.
        if (print_position + height > 1024) {
            height = 1024 - print_position;
        }
        int pendingLF = 0;

        for (int x = 0; x < width; x++) {
            // Bytes for the leading blank bits plus the image bits, rounded up; e.g.
            // print_position 3 and height 10 give (3 + 10 + 7) / 8 = 2.
            int mLen = (print_position + height + 7) / 8;

            // Three header bytes ('b' and the length as low byte then high byte) followed by mLen
            // data bytes.
            byte[] mTmp = new byte[mLen + 3];

            mTmp[0] = (byte) 'b';
            mTmp[1] = (byte) ((mLen) % 256);
            mTmp[2] = (byte) ((mLen) / 256);

            int pi = 3, lower, lastData;
            // Writes one zero byte for each started group of 8 leading bits; when print_position
            // is not a multiple of 8, the last of these bytes is only partly blank and is
            // overwritten just below.
            for (lower = 0; lower < print_position; lower += 8) {
                mTmp[pi++] = 0x00;
            }
            int offset;
            if (print_position % 8 != 0) {
                //? the first image bits fill the rest of the last leading byte
                int j = print_position % 8;
                byte data = 0;
                for (int y = 0; y < (8 - j); y++) {
                    data <<= 1;
                    if (bm.isBlack(y, x)) {
                        data |= 0x01;
                    }
                }
                if (data != 0) {
                    lastData = pi - 1;
                } else {
                    lastData = -1;
                }
                mTmp[pi - 1] = data;
                lower = 8 - j;
            } else {
                lower = 0;
                lastData = -1;
            }
            // Packs 8 image rows per byte, first row in the most significant bit, and records in
            // lastData the index of the last nonzero byte so the trim below knows where the dots
            // end.
            for (; lower < height; lower += 8) {
                byte data = 0;
                for (int y = 0; y < 8; y++) {
                    data <<= 1;
                    if (bm.isBlack(lower + y, x)) {
                        data |= 0x01;
                    }
                }
                if (data != 0) {
                    lastData = pi;
                }
                mTmp[pi++] = data;
            }

            // Only lines with at least one black dot are sent; a blank line just adds one to
            // pendingLF.
            if (lastData != -1) {
                if (imagesNeedPosition) {
                    pi = lastData + 1;
                    // Data starts at index 3, so lastData - 2 is the number of bytes up to and
                    // including the last nonzero one, e.g. lastData 5 gives bytes 3, 4 and 5, a
                    // length of 3.
                    mTmp[1] = (byte) ((lastData - 2) % 256);
                    mTmp[2] = (byte) ((lastData - 2) / 256);
                }
                while (pendingLF != 0) {
                    //? feed in steps of at most 100 lines
                    byte[] feed = new byte[]{
                        (byte) 0x1b, (byte) '*', (byte) 'r', (byte) 'Y',
                        (byte) '1', (byte) '0', (byte) '0', (byte) 0x00
                    };
                    // The count is written as three ASCII digits: pendingLF 234 gives feeds "100",
                    // "100" and then "034".
                    if (pendingLF >= 100) {
                        offset = pendingLF - 100;
                    } else {
                        offset = 0;
                        feed[4] = (byte) ((pendingLF / 100) + '0');
                        feed[5] = (byte) (((pendingLF % 100) / 10) + '0');
                        feed[6] = (byte) (((pendingLF % 100) % 10) + '0');
                    }
                    pendingLF = offset;
                    sequences.add(feed);
                }
                // pi is either the full length or the trimmed length, so the copy sends exactly
                // the header plus the bytes counted in it.
                sequences.add(Arrays.copyOfRange(mTmp, 0, pi));
            } else {
                pendingLF += 1;
            }
        }
        // Blank lines after the last printed line are still fed, so the paper advances over the
        // whole image length.
        while (pendingLF != 0) {
            //? feed in steps of at most 100 lines
            byte[] feed = new byte[]{
                (byte) 0x1b, (byte) '*', (byte) 'r', (byte) 'Y', '1', '0', '0', (byte) 0x00
            };
            int offset;
            if (pendingLF >= 100) {
                offset = pendingLF - 100;
            } else {
                offset = 0;
                feed[4] = (byte) ((pendingLF / 100) + '0');
                feed[5] = (byte) (((pendingLF % 100) / 10) + '0');
                feed[6] = (byte) (((pendingLF % 100) % 10) + '0');
            }
            pendingLF = offset;
            sequences.add(feed);
        }
    }

    // encodeRasterV prints blocks of up to 8 lines with GS v 0, skips blank lines with ESC J
    // and sets the horizontal position with ESC $. With trimTrailing set, each block is cut
    // after its last non-blank byte column. No compression.
    static void encodeRasterV(List<byte[]> sequences, DitherBitmap bm, int print_position,
                               boolean imagesNeedPosition, boolean trimTrailing) {
        int height = bm.getHeight();
        int width = bm.getWidth();
        if (height > 1024) {
            height = 1024;
        }
        if (print_position < 0) {
            print_position = 0;
        }
        if (print_position > 1024) {
            print_position = 1024;
        }
        // pendingLF counts blank lines not yet fed; offset holds what remains after one feed
        // command.
        int pendingLF = 0, offset;
        for (int x = 0; x < width; x++) {
            // Every line takes mLen bytes, and the buffer has room for 8 lines after the 8 header
            // bytes.
            int mLen = (height + 7) / 8;
            byte[] mTmp = new byte[8 * mLen + 8];

            // Header is GS v 0 with mode 0, then the bytes per line (low, high) and the line count
            // (low, high); the count starts at 8 and is rewritten below with the real number of
            // lines.
            mTmp[0] = 0x1d;
            mTmp[1] = 'v';
            mTmp[2] = 0x30;
            mTmp[3] = 0x00;
            mTmp[4] = (byte) (mLen % 256);
            mTmp[5] = (byte) (mLen / 256);
            mTmp[6] = 0x08;
            mTmp[7] = 0x00;

            // A block covers at most 8 lines, and fewer when fewer remain before the bitmap's
            // width.
            int lastI = width - x, pi = 8, lastJ = -1, lastLen = -1;
            if (lastI >= 8) {
                lastI = 8;
            }
            // For each line, lastLen is the last nonzero byte column of that line, and lastJ is
            // the largest such column across the block, which sets how far the block can be
            // trimmed.
            for (int i = 0; i < lastI; i++) {
                lastLen = -1;
                for (int j = 0; j < height; j += 8) {
                    byte data = 0;
                    for (int k = 0; k < 8; k++) {
                        data <<= 1;
                        if (bm.isBlack(j + k, x + i)) {
                            data |= 0x01;
                        }
                    }
                    if (data != 0) {
                        lastLen = j / 8;
                        if (lastJ < lastLen) {
                            lastJ = lastLen;
                        }
                    }
                    mTmp[pi++] = data;
                }
                if (lastLen == -1) {
                    //? a blank line ends this block
                    lastI = i;
                    break;
                }
            }
            // lastJ stays -1 only when no line of the block had a dot, which happens when its
            // first line is blank; that line then counts as one pending feed and the loop moves on
            // by one line.
            if (lastJ != -1) {
                int trimmedLen = lastJ + 1;
                if (trimTrailing && trimmedLen < mLen) {
                    mTmp[4] = (byte) (trimmedLen % 256);
                    mTmp[5] = (byte) (trimmedLen / 256);
                    for (int j = 1, k = 8 + mLen, k1 = trimmedLen + 8;
                         j < lastI; j++, k += mLen, k1 += trimmedLen) {
                        System.arraycopy(mTmp, k, mTmp, k1, trimmedLen);
                    }
                    pi = 8 + trimmedLen * lastI;
                }
                mTmp[6] = (byte) (lastI % 256);
                mTmp[7] = (byte) (lastI / 256);
                // ESC J takes a one-byte count, so feeds go out in steps of 255: pendingLF 300
                // gives 255 and then 45.
                while (pendingLF != 0) {
                    byte[] feed = new byte[]{0x1b, 'J', (byte) 0xff};
                    if (pendingLF > 255) {
                        offset = pendingLF - 255;
                    } else {
                        offset = 0;
                        feed[2] = (byte) pendingLF;
                    }
                    pendingLF = offset;
                    sequences.add(feed);
                }
                // The horizontal position is sent before every block, because each block may
                // follow feed commands.
                if (print_position != 0 || imagesNeedPosition) {
                    sequences.add(new byte[]{0x1b, '$',
                        (byte) (print_position % 256), (byte) (print_position / 256)});
                }
                sequences.add(Arrays.copyOfRange(mTmp, 0, pi));
                x += (lastI - 1);
                if (lastLen == -1) {
                    pendingLF += 1;
                    x += 1;
                }
            } else {
                pendingLF += 1;
            }
        }
        // Feeds the blank lines after the last printed block.
        while (pendingLF != 0) {
            byte[] feed = new byte[]{0x1b, 'J', (byte) 0xff};
            if (pendingLF > 255) {
                offset = pendingLF - 255;
            } else {
                offset = 0;
                feed[2] = (byte) pendingLF;
            }
            pendingLF = offset;
            sequences.add(feed);
        }
    }

    // encodeRunLength prints blocks of up to 24 lines with ESC X, run-length compressed
    // (ESC X 3) when that is not larger than the raw data (ESC X 4), and advances with
    // ESC X 2. Unless doNotWrap is set, the image is framed by ESC L, ESC W and FF.
    static void encodeRunLength(List<byte[]> sequences, DitherBitmap bm, int print_position,
                                 boolean imagesNeedPosition, boolean trimTrailing, boolean doNotWrap) {
        int height = bm.getHeight();
        int width = bm.getWidth();
        if (height > 1024) {
            height = 1024;
        }
        int i;
        // The height is rounded up to whole bytes, e.g. 13 becomes 16, and that rounded value is
        // what goes into the framing header and the byte counts.
        height = ((height + 7) / 8) * 8;
        if (print_position < 0) {
            print_position = 0;
        }
        if (print_position > 1024) {
            print_position = 1024;
        }
        // The frame header is ESC L then ESC W with the position, two zero bytes, the height and
        // the width, each as low then high byte; print_position is then zeroed, so later blocks
        // send ESC $ only when imagesNeedPosition is set.
        if (!doNotWrap) {
            sequences.add(new byte[]{
                0x1b, 'L', 0x1b, 'W',
                (byte) (print_position % 256),
                (byte) (print_position / 256),
                0x00, 0x00,
                (byte) (height % 256),
                (byte) (height / 256),
                (byte) (width % 256),
                (byte) (width / 256)});
            print_position = 0;
        }

        // Blocks of 24 lines are sent one after another with no blank skipping, and a blank block
        // is sent as zero bytes.
        for (i = 0; i < width; i += 24) {
            int mLen = height / 8;
            // Line k of the block starts at k * mLen, so the data for lastK lines is the first
            // mLen * lastK bytes.
            byte[] mTmp = new byte[mLen * 24];

            int lastK = 24;
            if (width - i < 24) {
                lastK = width - i;
            }
            for (int k = 0; k < lastK; k++) {
                if (i + k < width) {
                    for (int j = 0; j < height; j += 8) {
                        byte data = 0;
                        for (int kk = 0; kk < 8; kk++) {
                            data <<= 1;
                            if (bm.isBlack(j + kk, i + k)) {
                                data |= 0x01;
                            }
                        }
                        mTmp[k * mLen + (j / 8)] = data;
                    }
                }
            }
            //? compress the block: 0x80 | n is followed by n literal bytes,
            //? 0xc0 | n is followed by one byte repeated n times
            ArrayList<Byte> dc2 = new ArrayList<>();
            // dc2 collects the compressed bytes; pIndex counts bytes still to encode and mIndex is
            // the read position.
            int mIndex = 0;
            int pIndex = mLen * lastK;
            while (pIndex != 0) {
                byte data;
                if (pIndex < 2) {
                    //? a single remaining byte is written as a literal
                    data = mTmp[mIndex++];
                    dc2.add((byte) 0x81);
                    dc2.add(data);
                    pIndex -= 1;
                    continue;
                }
                if (mTmp[mIndex] != mTmp[mIndex + 1]) {
                    data = 1;
                    mIndex += 1;
                    pIndex -= 1;
                    while (pIndex > 0 && data < 58) {
                        if (pIndex > 1) {
                            break;
                        }
                        data += 1;
                        mIndex += 1;
                        pIndex -= 1;
                    }
                    dc2.add((byte) (0x80 | data));
                    byte[] literalBytes = Arrays.copyOfRange(mTmp, mIndex - data, mIndex);
                    for (byte bTmp : literalBytes) {
                        dc2.add(bTmp);
                    }

                } else {
                    //? the first two bytes are already known to be equal
                    data = 2;
                    byte nData = mTmp[mIndex];
                    mIndex += 2;
                    pIndex -= 2;
                    while (pIndex > 0 && data < 58) {
                        if (mTmp[mIndex] != nData) {
                            break;
                        }
                        data += 1;
                        mIndex += 1;
                        pIndex -= 1;
                    }
                    dc2.add((byte) (0xc0 | data));
                    dc2.add(nData);
                }
            }
            // Compression is dropped when it is larger than the raw block; equal sizes still use
            // the compressed form.
            if (dc2.size() > mLen * lastK) {
                dc2 = null;
            }
            if (print_position != 0 || imagesNeedPosition) {
                sequences.add(new byte[]{0x1b, '$',
                    (byte) (print_position % 256), (byte) (print_position / 256)});
            }
            if (dc2 != null) {
                //? compressed data
                sequences.add(new byte[]{0x1b, 'X', (byte) 0x33, (byte) mLen, (byte) lastK});
                byte[] arr = new byte[dc2.size()];
                for (int k = 0; k < dc2.size(); k++) {
                    arr[k] = dc2.get(k);
                }
                sequences.add(arr);
            } else {
                //? uncompressed data
                sequences.add(new byte[]{0x1b, 'X', (byte) 0x34, (byte) mLen, (byte) lastK});
                sequences.add(Arrays.copyOfRange(mTmp, 0, mLen * lastK));
            }
            // ESC X 2 with the block's line count follows every block, compressed or not.
            sequences.add(new byte[]{0x1b, 'X', 0x32, (byte) lastK});
        }
        if (!doNotWrap) {
            // Form feed closes the frame opened by ESC L.
            sequences.add(new byte[]{0x0c});
        }
    }

    // encodeDoubleDensity prints bands of up to 24 lines with ESC * 33, advances with ESC J,
    // sends blank bands as ESC 3 and sets the horizontal position with ESC $. With
    // trimTrailing set, each band is cut after its last non-blank column.
    static void encodeDoubleDensity(List<byte[]> sequences, DitherBitmap bm, int print_position,
                                     boolean imagesNeedPosition, boolean trimTrailing) {
        int height = bm.getHeight();
        int width = bm.getWidth();
        if (height > 1024) {
            height = 1024;
        }
        if (print_position < 0) {
            print_position = 0;
        }
        if (print_position > 1024) {
            print_position = 1024;
        }
        // pendingLF counts blank lines, 24 for each blank band, and is sent with ESC 3.
        int pendingLF = 0, offset;

        for (int i = 0; i < width; i += 24) {
            // Each of the height rows takes three bytes (one bit per line of the band), after a
            // five-byte header ESC * 0x21 with the row count as low then high byte.
            int mLen = height * 3;
            byte[] mTmp = new byte[mLen + 5];

            mTmp[0] = 0x1b;
            mTmp[1] = 0x2a;
            mTmp[2] = 0x21;
            mTmp[3] = (byte) (height % 256);
            mTmp[4] = (byte) (height / 256);

            int lastJ = 24;
            if (width - i < 24) {
                lastJ = width - i;
            }
            int pi = 5, lastK = -1;
            for (int j = 0; j < height; j++) {
                long data = 0;
                // Walking the lines backwards and shifting right leaves line i at bit 23 and line
                // i + 23 at bit 0; a shorter band fills from the top, e.g. with lastJ 2 line i
                // sits at bit 23, line i + 1 at bit 22, and the lower bits stay zero.
                for (int k = lastJ; k > 0; k--) {
                    data >>= 1;
                    if (bm.isBlack(j, i + k - 1)) {
                        data |= 0x800000;
                    }
                }
                if (data != 0) {
                    lastK = j;
                }
                // The 24-bit column is sent high byte first.
                mTmp[pi++] = (byte) (data >> 16);
                mTmp[pi++] = (byte) (data >> 8);
                mTmp[pi++] = (byte) data;
            }
            if (lastK != -1) {
                // Trimming cuts the band after its last nonzero row: with lastK 9 the count
                // becomes 10 and pi 5 + 30 = 35.
                if (trimTrailing && lastK + 1 < height) {
                    mTmp[3] = (byte) ((lastK + 1) % 256);
                    mTmp[4] = (byte) ((lastK + 1) / 256);
                    pi = 3 * (lastK + 1) + 5;
                }

                // Pending blank bands are sent just before the next printed band, in steps of at
                // most 255.
                while (pendingLF != 0) {
                    byte[] feed = new byte[]{0x1b, 0x33, (byte) 0xff};
                    if (pendingLF > 255) {
                        offset = pendingLF - 255;
                    } else {
                        offset = 0;
                        feed[2] = (byte) pendingLF;
                    }
                    pendingLF = offset;
                    sequences.add(feed);
                }
                if (print_position != 0 || imagesNeedPosition) {
                    sequences.add(new byte[]{0x1b, '$',
                        (byte) (print_position % 256), (byte) (print_position / 256)});
                }
                sequences.add(Arrays.copyOfRange(mTmp, 0, pi));
                // After each printed band, ESC J advances by the band's line count.
                sequences.add(new byte[]{0x1b, 0x4a, (byte) lastJ});
            } else {
                // A blank band is not sent; its 24 lines are added to the pending feed.
                pendingLF += 24;
            }
        }
        while (pendingLF != 0) {
            byte[] feed = new byte[]{0x1b, 0x33, (byte) 0xff};
            if (pendingLF > 255) {
                offset = pendingLF - 255;
            } else {
                offset = 0;
                feed[2] = (byte) pendingLF;
            }
            pendingLF = offset;
            sequences.add(feed);
        }
    }

    // encodeSingleDensity prints bands of up to 8 lines with ESC K, advances and skips blank
    // bands with ESC J and sets the horizontal position with ESC GS A. Width and position
    // are limited to 255. With trimTrailing set, each band is cut after its last non-blank column.
    static void encodeSingleDensity(List<byte[]> sequences, DitherBitmap bm, int print_position,
                                     boolean imagesNeedPosition, boolean trimTrailing) {
        int height = bm.getHeight();
        int width = bm.getWidth();
        // Height and position are capped at 255 because the ESC K count has only a low byte (the
        // high byte is always zero) and only values up to 255 are sent for the position.
        if (height > 255) {
            height = 255;
        }
        if (print_position < 0) {
            print_position = 0;
        }
        if (print_position > 255) {
            print_position = 255;
        }
        int pendingLF = 0, offset;

        // Each band covers 8 lines, one byte per row, with line i in the most significant bit.
        for (int i = 0; i < width; i += 8) {
            byte[] mTmp = new byte[height + 4];

            mTmp[0] = 0x1b;
            mTmp[1] = 0x4b;
            mTmp[2] = (byte) height;
            mTmp[3] = 0x00;

            int lastJ = 8;
            if (width - i < 8) {
                lastJ = width - i;
            }
            int pi = 4, lastK = -1;
            for (int k = 0; k < height; k++) {
                byte data = 0;
                for (int j = 0; j < lastJ; j++) {
                    data <<= 1;
                    if (bm.isBlack(k, i + j)) {
                        data |= 0x01;
                    }
                }
                // In a short last band the bits are shifted up so the first line still sits in the
                // top bit: with lastJ 3 and bits 101 the byte becomes 10100000.
                if (lastJ < 8) {
                    data = (byte) (data << (8 - lastJ));
                }
                if (data != 0) {
                    lastK = k;
                }
                mTmp[pi++] = data;
            }
            if (lastK != -1) {
                // pi = lastK + 5 is the 4 header bytes plus lastK + 1 data bytes.
                if (trimTrailing && lastK + 1 < height) {
                    mTmp[2] = (byte) (lastK + 1);
                    pi = lastK + 5;
                }

                while (pendingLF != 0) {
                    byte[] feed = new byte[]{0x1b, 0x4a, (byte) 0xff};
                    if (pendingLF > 255) {
                        offset = pendingLF - 255;
                    } else {
                        offset = 0;
                        feed[2] = (byte) pendingLF;
                    }
                    pendingLF = offset;
                    sequences.add(feed);
                }
                if (print_position != 0 || imagesNeedPosition) {
                    // ESC GS A sets the horizontal position before each printed band.
                    sequences.add(new byte[]{0x1b, 0x1d, 0x41,
                        (byte) (print_position % 256), (byte) (print_position / 256)});
                }
                sequences.add(Arrays.copyOfRange(mTmp, 0, pi));
                sequences.add(new byte[]{0x1b, 0x4a, (byte) lastJ});
            } else {
                // A blank band adds 8 lines to the pending feed.
                pendingLF += 8;
            }
        }
        while (pendingLF != 0) {
            byte[] feed = new byte[]{0x1b, 0x4a, (byte) 0xff};
            if (pendingLF > 255) {
                offset = pendingLF - 255;
            } else {
                offset = 0;
                feed[2] = (byte) pendingLF;
            }
            pendingLF = offset;
            sequences.add(feed);
        }
    }

    // encodeRowStrips prints strips of up to 24 lines with ESC X, three bytes per column,
    // advances and skips blank lines with ESC I and sets the horizontal position with ESC GS A.
    // A strip is started only at a line that has black dots.
    static void encodeRowStrips(List<byte[]> sequences, DitherBitmap bm, int print_position,
                                 boolean imagesNeedPosition, boolean trimTrailing) {
        int height = bm.getHeight();
        int width = bm.getWidth();
        if (height > 1024) {
            height = 1024;
        }
        if (print_position < 0) {
            print_position = 0;
        }
        if (print_position > 1024) {
            print_position = 1024;
        }
        int pendingLF = 0, offset;

        for (int x = 0; x < width; x++) {
            // Each row of a strip takes three bytes (24 lines), after a four-byte ESC X header
            // holding the row count as low then high byte.
            int mLen = height * 3;
            byte[] mTmp = new byte[mLen + 4];

            mTmp[0] = 0x1b;
            mTmp[1] = 0x58;
            mTmp[2] = (byte) (height % 256);
            mTmp[3] = (byte) (height / 256);

            // lastI is the number of lines in this strip, at most 24.
            int lastI = width - x, pi = 4;
            if (lastI >= 24) {
                lastI = 24;
            }
            //? find the last black dot of the first line
            int lastJ = height - 1;
            // Scans line x from its last row back to its first black dot; -1 means that line is
            // blank, so it becomes one pending feed and the strip tries to start at the next line.
            // Otherwise lastJ is later raised to the last row that has a dot anywhere in the
            // strip.
            while (lastJ >= 0) {
                if (bm.isBlack(lastJ, x)) {
                    break;
                }
                lastJ -= 1;
            }
            if (lastJ == -1) {
                pendingLF += 1;
            } else {
                for (int j = 0; j < height; j++) {
                    // lastKLen is how many of the three bytes per row carry lines, and kk is how
                    // many lines the current byte holds; with lastI 20 that gives bytes of 8, 8
                    // and 4 lines.
                    int lastKLen = (lastI + 7) / 8;
                    for (int k = 0; k < lastKLen; k++) {
                        int kk;
                        if (k != lastKLen - 1 || lastI / 8 == 0) {
                            kk = 8;
                        } else {
                            kk = lastI - (lastKLen - 1) * 8;
                        }
                        byte data = 0;
                        for (int kkk = 0; kkk < kk; kkk++) {
                            data <<= 1;
                            if (bm.isBlack(j, x + k * 8 + kkk)) {
                                data |= 0x01;
                            }
                        }
                        // Shifts a partial byte up so its first line sits in the top bit.
                        data = (byte) (data << (8 - kk));
                        if (data != 0 && lastJ < j) {
                            lastJ = j;
                        }
                        mTmp[pi++] = data;
                    }
                    // Skips unused bytes so every row stays three bytes wide; the skipped bytes
                    // remain zero.
                    pi += (3 - lastKLen);
                }
                // With trimTrailing set, lastJ becomes a row count and the strip is cut after its
                // last row with a dot; without it, the full height is sent.
                if (trimTrailing && ++lastJ < height) {
                    mTmp[2] = (byte) (lastJ % 256);
                    mTmp[3] = (byte) (lastJ / 256);
                    System.arraycopy(mTmp, 4, mTmp, 4, lastJ * 3);
                    pi = 4 + lastJ * 3;
                }

                while (pendingLF != 0) {
                    byte[] feed = new byte[]{0x1b, 0x49, (byte) 0xff};
                    if (pendingLF > 255) {
                        offset = pendingLF - 255;
                    } else {
                        offset = 0;
                        feed[2] = (byte) pendingLF;
                    }
                    pendingLF = offset;
                    sequences.add(feed);
                }
                if (print_position != 0 || imagesNeedPosition) {
                    sequences.add(new byte[]{0x1b, 0x1d, 0x41,
                        (byte) (print_position % 256), (byte) (print_position / 256)});
                }
                sequences.add(Arrays.copyOfRange(mTmp, 0, pi));
                sequences.add(new byte[]{0x1b, 0x49, (byte) lastI});
                x += (lastI - 1);
            }
        }
        while (pendingLF != 0) {
            byte[] feed = new byte[]{0x1b, 0x49, (byte) 0xff};
            if (pendingLF > 255) {
                offset = pendingLF - 255;
            } else {
                offset = 0;
                feed[2] = (byte) pendingLF;
            }
            pendingLF = offset;
            sequences.add(feed);
        }
    }

    // encodeRowsK prints blocks of 24 lines with ESC k, advances and skips blank lines with
    // ESC I and sets the horizontal position with ESC GS A. With trimTrailing set, each
    // line of the block is cut after the last non-blank byte column.
    static void encodeRowsK(List<byte[]> sequences, DitherBitmap bm, int print_position,
                             boolean imagesNeedPosition, boolean trimTrailing) {
        int height = bm.getHeight();
        int width = bm.getWidth();
        if (height > 1024) {
            height = 1024;
        }
        if (print_position < 0) {
            print_position = 0;
        }
        if (print_position > 1024) {
            print_position = 1024;
        }
        long pendingLF = 0;
        int offset;

        for (int x = 0; x < width; x++) {
            int mLen = (height + 7) / 8;
            // Room for 24 lines of mLen bytes each after the four-byte header ESC k with the bytes
            // per line as low then high byte.
            byte[] mTmp = new byte[24 * mLen + 4];

            mTmp[0] = 0x1b;
            mTmp[1] = 0x6b;
            mTmp[2] = (byte) (mLen % 256);
            mTmp[3] = (byte) (mLen / 256);

            int lastJ = width - x, pi = 4, lastI = -1;
            if (lastJ >= 24) {
                lastJ = 24;
            }
            // lastI records the last byte column with data across all lines of the block; a blank
            // line after the first one does not end the block.
            for (int j = 0; j < lastJ; j++) {
                for (int i = 0; i < height; i += 8) {
                    byte data = 0;
                    for (int k = 0; k < 8; k++) {
                        data <<= 1;
                        if (bm.isBlack(i + k, x + j)) {
                            data |= 0x01;
                        }
                    }
                    if (data != 0 && lastI < (i / 8)) {
                        lastI = i / 8;
                    }
                    mTmp[pi++] = data;
                }
                // When the first line is blank, the rest of the block is not read and that single
                // line becomes a pending feed.
                if (j == 0 && lastI == -1) {
                    //? the first line is blank
                    break;
                }
            }
            if (lastI == -1) {
                pendingLF += 1;
            } else {
                //? the block always holds 24 lines
                pi += (mLen * (24 - lastJ));

                if (trimTrailing) {
                    lastI += 1;
                    if (lastI < mLen) {
                        mTmp[2] = (byte) (lastI % 256);
                        mTmp[3] = (byte) (lastI / 256);
                        pi = lastI * 24 + 4;
                        int pSourceTmp = mLen + 4, pDestTmp = 4 + lastI;
                        for (long i = 1; i < 24; i++) {
                            System.arraycopy(mTmp, pSourceTmp, mTmp, pDestTmp, lastI);
                            pDestTmp += lastI;
                            pSourceTmp += mLen;
                        }
                    }
                }

                while (pendingLF != 0) {
                    byte[] feed = new byte[]{0x1b, 0x49, (byte) 0xff};
                    if (pendingLF > 255) {
                        offset = (int) (pendingLF - 255);
                    } else {
                        offset = 0;
                        feed[2] = (byte) pendingLF;
                    }
                    pendingLF = offset;
                    sequences.add(feed);
                }
                if (print_position != 0 || imagesNeedPosition) {
                    sequences.add(new byte[]{0x1b, 0x1d, 0x41,
                        (byte) (print_position % 256), (byte) (print_position / 256)});
                }
                sequences.add(Arrays.copyOfRange(mTmp, 0, pi));
                sequences.add(new byte[]{0x1b, 0x49, (byte) lastJ});
                x += (lastJ - 1);
            }
        }
        while (pendingLF != 0) {
            byte[] feed = new byte[]{0x1b, 0x49, (byte) 0xff};
            if (pendingLF > 255) {
                offset = (int) (pendingLF - 255);
            } else {
                offset = 0;
                feed[2] = (byte) pendingLF;
            }
            pendingLF = offset;
            sequences.add(feed);
        }
    }

    // encodeRasterS prints blocks of up to 8 lines with ESC GS S 1, advances and skips blank
    // lines with ESC I and sets the horizontal position with ESC GS A. With trimTrailing set,
    // each block is cut after its last non-blank byte column. No compression.
    static void encodeRasterS(List<byte[]> sequences, DitherBitmap bm, int print_position,
                               boolean imagesNeedPosition, boolean trimTrailing) {
        int height = bm.getHeight();
        int width = bm.getWidth();
        if (height > 1024) {
            height = 1024;
        }
        if (print_position < 0) {
            print_position = 0;
        }
        if (print_position > 1024) {
            print_position = 1024;
        }
        int pendingLF = 0, offset;

        for (int x = 0; x < width; x++) {
            int mLen = (height + 7) / 8;
            // Room for 8 lines after a nine-byte header ESC GS S 1 with the bytes per line, the
            // line count (both low then high) and a final zero byte.
            byte[] mTmp = new byte[mLen * 8 + 9];

            mTmp[0] = 0x1b;
            mTmp[1] = 0x1d;
            mTmp[2] = 0x53;
            mTmp[3] = 0x01;
            mTmp[4] = (byte) (mLen % 256);
            mTmp[5] = (byte) (mLen / 256);
            mTmp[6] = 0x08;
            mTmp[7] = 0x00;
            mTmp[8] = 0x00;

            int lastI = width - x, lastJ = -1, pi = 9, lastK = -1;
            if (lastI >= 8) {
                lastI = 8;
            }
            // Same scan as the GS v 0 encoder: lastK is the last nonzero column of each line,
            // lastJ the largest across the block, and a blank line ends the block.
            for (int i = 0; i < lastI; i++) {
                lastK = -1;
                for (int j = 0; j < height; j += 8) {
                    byte data = 0;
                    for (int k = 0; k < 8; k++) {
                        data <<= 1;
                        if (bm.isBlack(j + k, x + i)) {
                            data |= 0x01;
                        }
                    }
                    if (data != 0) {
                        lastK = j / 8;
                        if (lastJ < lastK) {
                            lastJ = lastK;
                        }
                    }
                    mTmp[pi++] = data;
                }
                if (lastK == -1) {
                    //? a blank line ends this block
                    lastI = i;
                    break;
                }
            }
            if (lastJ != -1) {
                int trimmedLen = lastJ + 1;
                // Data starts at index 9 here, so with mLen 3, trimmedLen 1 and 4 lines the lines
                // are compacted to indexes 9 to 12 and pi becomes 13.
                if (trimTrailing && trimmedLen < mLen) {
                    mTmp[4] = (byte) (trimmedLen % 256);
                    mTmp[5] = (byte) (trimmedLen / 256);
                    int pSourceTmp = 9 + mLen, pDestTmp = trimmedLen + 9;
                    for (int i = 1; i < lastI; i++) {
                        System.arraycopy(mTmp, pSourceTmp, mTmp, pDestTmp, trimmedLen);
                        pDestTmp += trimmedLen;
                        pSourceTmp += mLen;
                    }
                    pi = trimmedLen * lastI + 9;
                }
                // The line count is written after the loop so it reflects a block shortened by a
                // blank line.
                mTmp[6] = (byte) (lastI % 256);
                mTmp[7] = (byte) (lastI / 256);

                while (pendingLF != 0) {
                    byte[] feed = new byte[]{0x1b, 0x49, (byte) 0xff};
                    if (255 < pendingLF) {
                        offset = pendingLF - 255;
                    } else {
                        offset = 0;
                        feed[2] = (byte) pendingLF;
                    }
                    pendingLF = offset;
                    sequences.add(feed);
                }
                if (print_position != 0 || imagesNeedPosition) {
                    sequences.add(new byte[]{0x1b, 0x1d, 0x41,
                        (byte) (print_position % 256), (byte) (print_position / 256)});
                }
                sequences.add(Arrays.copyOfRange(mTmp, 0, pi));
                // Moves past the block's lines, plus the blank line that ended it, which is added
                // to the pending feed.
                x += (lastI - 1);
                if (lastK == -1) {
                    pendingLF += 1;
                    x += 1;
                }
            } else {
                pendingLF += 1;
            }
        }
        // Feeds the blank lines after the last printed block.
        while (pendingLF != 0) {
            byte[] feed = new byte[]{0x1b, 0x49, (byte) 0xff};
            if (255 < pendingLF) {
                offset = pendingLF - 255;
            } else {
                offset = 0;
                feed[2] = (byte) pendingLF;
            }
            pendingLF = offset;
            sequences.add(feed);
        }
    }

    // encodeRasterSCompressed works like encodeRasterS, but also run-length compresses each
    // block and sends it with ESC GS X 1 instead when the compressed form is shorter.
    static void encodeRasterSCompressed(List<byte[]> sequences, DitherBitmap bm, int print_position,
                                         boolean imagesNeedPosition, boolean trimTrailing) {
        int height = bm.getHeight();
        int width = bm.getWidth();
        if (height > 1024) {
            height = 1024;
        }
        if (print_position < 0) {
            print_position = 0;
        }
        if (print_position > 1024) {
            print_position = 1024;
        }
        int pendingLF = 0, offset;

        for (int x = 0; x < width; x++) {
            int mLen = (height + 7) / 8;
            byte[] mTmp = new byte[mLen * 8 + 9];

            mTmp[0] = 0x1b;
            mTmp[1] = 0x1d;
            mTmp[2] = 0x53;
            mTmp[3] = 0x01;
            mTmp[4] = (byte) (mLen % 256);
            mTmp[5] = (byte) (mLen / 256);
            mTmp[6] = 0x08;
            mTmp[7] = 0x00;
            mTmp[8] = 0x00;

            // Block scanning and trimming match encodeRasterS exactly, so pi ends as 9 plus the
            // bytes of the block that is kept.
            int lastI = width - x, lastJ = -1, pi = 9, lastK = -1;
            if (lastI >= 8) {
                lastI = 8;
            }
            for (int i = 0; i < lastI; i++) {
                lastK = -1;
                for (int j = 0; j < height; j += 8) {
                    byte data = 0;
                    for (int k = 0; k < 8; k++) {
                        data <<= 1;
                        if (bm.isBlack(j + k, x + i)) {
                            data |= 0x01;
                        }
                    }
                    if (data != 0) {
                        lastK = j / 8;
                        if (lastJ < lastK) {
                            lastJ = lastK;
                        }
                    }
                    mTmp[pi++] = data;
                }
                if (lastK == -1) {
                    //? a blank line ends this block
                    lastI = i;
                    break;
                }
            }
            if (lastJ != -1) {
                int trimmedLen = lastJ + 1;
                if (trimTrailing && trimmedLen < mLen) {
                    mTmp[4] = (byte) (trimmedLen % 256);
                    mTmp[5] = (byte) (trimmedLen / 256);
                    int pSourceTmp = 9 + mLen, pDestTmp = trimmedLen + 9;
                    for (int i = 1; i < lastI; i++) {
                        System.arraycopy(mTmp, pSourceTmp, mTmp, pDestTmp, trimmedLen);
                        pDestTmp += trimmedLen;
                        pSourceTmp += mLen;
                    }
                    pi = trimmedLen * lastI + 9;
                }
                mTmp[6] = (byte) (lastI % 256);
                mTmp[7] = (byte) (lastI / 256);

                //? compress the image data: n - 1 is followed by n literal bytes,
                //? 1 - n is followed by one byte repeated n times
                ArrayList<byte[]> dc2 = new ArrayList<>();
                int mIndex = 9;
                int pIndex = pi - mIndex;
                int l1OfCompressedData = 0;
                while (pIndex != 0) {
                    int data;
                    if (pIndex < 2) {
                        //? a single remaining byte is written as a literal
                        dc2.add(new byte[]{0x00, mTmp[mIndex++]});
                        l1OfCompressedData += 2;
                        pIndex -= 1;
                        continue;
                    }
                    // A literal run grows until a pair of equal bytes begins or 128 bytes are
                    // taken. For A B C C this gives 0x01 A B and then 0xFF C, five bytes in all.
                    if (mTmp[mIndex] != mTmp[mIndex + 1]) {
                        data = 1;
                        mIndex += 1;
                        pIndex -= 1;
                        while (pIndex != 0 && data < 0x80) {
                            if (pIndex > 1 && mTmp[mIndex] == mTmp[mIndex + 1]) {
                                //? a run of equal bytes starts here
                                break;
                            }
                            data += 1;
                            mIndex += 1;
                            pIndex -= 1;
                        }
                        // The count byte is n - 1, so one to 128 literal bytes map to header
                        // values 0 to 127.
                        dc2.add(new byte[]{(byte) (data - 1)});
                        dc2.add(Arrays.copyOfRange(mTmp, mIndex - data, mIndex));
                        l1OfCompressedData += data + 1;
                    } else {
                        //? the first two bytes are already known to be equal
                        data = 2;
                        byte nData = mTmp[mIndex];
                        mIndex += 2;
                        pIndex -= 2;
                        // A repeat run is capped at 128 bytes, whose header is 1 - 128 = -127,
                        // i.e. 0x81.
                        while (pIndex != 0 && data < 0x80) {
                            if (mTmp[mIndex] != nData) {
                                break;
                            }
                            data += 1;
                            mIndex += 1;
                            pIndex -= 1;
                        }
                        dc2.add(new byte[]{(byte) (1 - data), nData});
                        l1OfCompressedData += 2;
                    }
                }
                while (pendingLF != 0) {
                    byte[] feed = new byte[]{0x1b, 0x49, (byte) 0xff};
                    if (255 < pendingLF) {
                        offset = pendingLF - 255;
                    } else {
                        offset = 0;
                        feed[2] = (byte) pendingLF;
                    }
                    pendingLF = offset;
                    sequences.add(feed);
                }
                if (print_position != 0 || imagesNeedPosition) {
                    sequences.add(new byte[]{0x1b, 0x1d, 0x41,
                        (byte) (print_position % 256), (byte) (print_position / 256)});
                }
                //? send whichever form is shorter
                if (pi < l1OfCompressedData + 13) {
                    sequences.add(Arrays.copyOfRange(mTmp, 0, pi));
                } else {
                    sequences.add(new byte[]{0x1b, 0x1d, 'X', 0x01});
                    //? width and line count from the uncompressed header
                    sequences.add(Arrays.copyOfRange(mTmp, 4, 8));
                    //? compressed data length
                    sequences.add(new byte[]{(byte) (l1OfCompressedData % 256), (byte) (l1OfCompressedData / 256), 0x00, 0x00, 0x00});
                    sequences.addAll(dc2);
                }
                // Moves past the block's lines exactly as in encodeRasterS, whichever form was
                // sent.
                x += (lastI - 1);
                if (lastK == -1) {
                    pendingLF += 1;
                    x += 1;
                }
            } else {
                pendingLF += 1;
            }
        }
        // Feeds the blank lines after the last printed block.
        while (pendingLF != 0) {
            byte[] feed = new byte[]{0x1b, 0x49, (byte) 0xff};
            if (255 < pendingLF) {
                offset = pendingLF - 255;
            } else {
                offset = 0;
                feed[2] = (byte) pendingLF;
            }
            pendingLF = offset;
            sequences.add(feed);
        }
    }
}
