/*
 * Computes the PNG CRC-32 from a lazily built 256-entry table; BitmapFont uses it to re-sign a
 * palette chunk after editing it. saveClip records a Graphics and its clip rectangle in static
 * fields.
 */
package app.core;

import javax.microedition.lcdui.Graphics;

public class PngUtil {
    private static Graphics graphics;
    private static int clipX;
    private static int clipY;
    private static int clipWidth;
    private static int clipHeight;

    static int[] crcTable;
    static byte[] pngHeader = {(byte) 0x89, 0x50, 0x4E, 0x47, 0x0D, 0x0A, 0x1A, 0x0A, // PNG Signature
            0x00, 0x00, 0x00, 0x0D, 0x49, 0x48, 0x44, 0x52, // IHDR Chunk
            0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x08, 0x03,
            0x00, 0x00, 0x00};

    static byte pngTrailer[] = {0x00, 0x00, 0x00, 0, // IEND Chunk
            0x49, 0x45, 0x4E, 0x44,
            (byte) 0xAE, (byte) 0x42, 0x60, (byte) 0x82};


    public static void saveClip(Graphics g) {
        graphics = g;
        clipX = graphics.getClipX();
        clipY = graphics.getClipY();
        clipWidth = graphics.getClipWidth();
        clipHeight = graphics.getClipHeight();
    }


    /**
     * Standard reflected CRC-32 table for polynomial 0xedb88320; each entry is the CRC of one byte
     * value after eight shifts.
     */
    static void buildCrcTable() {
        int n, k, c;
        crcTable = new int[256];

        for (n = 0; n < 256; n++) {
            c = n;
            k = 8;
            while (--k >= 0) {
                if ((c & 1) != 0) c = 0xedb88320 ^ (c >>> 1);
                else c = c >>> 1;
            }
            crcTable[n] = c;
        }
    }

    /**
     * Builds the table on first use, inverts the register at the end as PNG requires, and masks
     * the result into a long so it is unsigned.
     */
    public static long crc32(byte[] b, int off, int len) {
        if (crcTable == null) buildCrcTable();

        int crc = 0xffffffff; // preload with all ones

        while (--len >= 0) crc = crcTable[(crc ^ b[off++]) & 0xff] ^ (crc >>> 8);

        crc = crc ^ 0xffffffff;

        return (long) crc & 0xFFFFFFFFL;
    }
}
