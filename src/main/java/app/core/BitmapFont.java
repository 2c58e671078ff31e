/*
 * Draws text with a font kept as PNG bytes, where each glyph occupies one fontWidth-wide column of
 * a single image strip. Changing colour rewrites the first palette entry of the PNG's PLTE chunk,
 * recomputes that chunk's CRC through PngUtil.crc32 and decodes a new image, caching up to ten
 * coloured images. drawAligned wraps text into the shared lines vector with wrapLines, measures
 * each line with measureWidth and draws it with drawText, which clips to one glyph cell per
 * character. setGraphics must be called before any drawing. All fields are static, so every
 * instance shares one font, colour cache and line cache, and each constructor call resets them.
 */
package app.core;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BitmapFont {
    /**
     * Holds the lines from the last wrapLines call; drawAligned reads them by index, so they stay
     * valid only until text or width changes.
     */
    private static Vector lines;


    // screen
    private static Graphics graphics;

    // font
    private static byte fontWidth;
    private static byte fontHeight;
    private static byte fontGap;
    /**
     * Raw PNG bytes of the font; setColorRgb edits the palette and CRC in place before each
     * decode, so they always hold the last colour built.
     */
    private static byte fontData[];
    private static int fontDataLength;

    // font image in the current colour
    private static Image fontImage;

    // lines
    private static String lastText;
    /**
     * Together with lastText and lastWidth this is the wrap cache: a call with the same text and
     * width returns lastLineCount without rebuilding lines.
     */
    private static int lastLineCount;
    private static int lastWidth;

    // palette
    private static Image colorImages[];
    /**
     * imageColors[i] holds the R, G, B bytes used to build colorImages[i]; colorCount counts
     * filled slots, at most 10.
     */
    private static byte imageColors[][];
    private static int colorCount;
    /**
     * Index of the first palette byte, just after the "PLTE" chunk type; 0 means it has not been
     * searched for yet.
     */
    private static int paletteOffset;


    public BitmapFont(String resource, byte fw, byte fh, byte fg) {

        lines = new Vector();
        fontWidth = fw;
        fontHeight = fh;
        fontGap = fg;

        // The capacity of ten here must match the full-cache test in setColorRgb.
        colorImages = new Image[10];
        imageColors = new byte[10][3];
        colorCount = 0;
        paletteOffset = 0;

        loadFontData(resource);
        lastText = "";
        // Builds the first cached image in black, so colorImages[0] is black whenever loading and
        // decoding succeed.
        setColorRgb(0, 0, 0);
    }

    public void setGraphics(Graphics g) {
        graphics = g;
    }

    /**
     * Splits 0xRRGGBB into bytes; for example 0xFF8000 gives R 0xFF, G 0x80 and B 0x00.
     */
    public void setColor(int color) {
        setColorRgb((byte) ((color >> 16) & 0xff), (byte) ((color >> 8) & 0xff),
                (byte) (color & 0xff));
    }

    public void setColorRgb(int R, int G, int B) {
        // Once ten images are cached, no new image is built and the first cached image is drawn
        // instead.
        if (colorCount == 10) {
            fontImage = null;
            fontImage = colorImages[0];
            return;
        }

        // An exact byte match reuses the image built earlier for the same colour.
        for (int index = 0; index < colorCount; index++) {
            if (imageColors[index][0] == (byte) R && imageColors[index][1] == (byte) G && imageColors[index][2] == (byte) B) {
                fontImage = null;
                fontImage = colorImages[index];
                return;
            }
        }

        if (paletteOffset == 0) {
            // Finds the PLTE chunk type within the first 100 bytes only once; later colours reuse
            // the offset.
            for (int i = 0; i < 100; i++) {
                if (fontData[i + 0] == 'P' && fontData[i + 1] == 'L' && fontData[i + 2] == 'T' && fontData[i + 3] == 'E') {
                    paletteOffset = i + 4;
                    break;
                }
            }
        }
        fontData[paletteOffset + 0] = (byte) R;
        fontData[paletteOffset + 1] = (byte) G;
        fontData[paletteOffset + 2] = (byte) B;
        // A PNG CRC covers the 4-byte chunk type plus the chunk data, so it starts 4 bytes before
        // the palette and spans 10 bytes. The palette therefore holds two 3-byte entries, and the
        // big-endian CRC that follows them sits at paletteOffset + 6.
        int crcOffset = paletteOffset - 4;
        long crc32Value = PngUtil.crc32(fontData, crcOffset, 6 + 4);
        fontData[paletteOffset + 6] = (byte) (((crc32Value >> 24) & 0xff));
        fontData[paletteOffset + 7] = (byte) (((crc32Value >> 16) & 0xff));
        fontData[paletteOffset + 8] = (byte) (((crc32Value >> 8) & 0xff));
        fontData[paletteOffset + 9] = (byte) (((crc32Value >> 0) & 0xff));
        try {
            colorImages[colorCount] = null;
            // If decoding fails, the exception is swallowed, colorCount is unchanged and the
            // previous fontImage stays selected.
            colorImages[colorCount] = Image.createImage(fontData, 0, fontDataLength);
            imageColors[colorCount][0] = (byte) R;
            imageColors[colorCount][1] = (byte) G;
            imageColors[colorCount][2] = (byte) B;
            fontImage = null;
            fontImage = colorImages[colorCount];
            colorCount++;
        } catch (Exception e) {
        }
    }

    private void loadFontData(String resource) {
        try {
            fontData = ResourceReader.readResource(resource);
            fontDataLength = fontData.length;
        } catch (Exception e) {
        }
    }

    /**
     * Splits text into lines no wider than width where spaces allow, treats '|' as a forced break,
     * and returns the line count. Trace for "aa bb cc" at width 15: at the second space "aa bb"
     * measures 23, so "aa" is emitted and scanning resumes after the first space. At the end "bb
     * cc" measures 23, so it is split at its last space, giving 3 lines.
     */
    private int wrapLines(String text, int width) {
        int newLineIndex = 0;
        int lastSplitIndex = -1;
        // On a cache hit, lines still hold this text's wrap, so only the count is returned.
        if (text.compareTo(lastText) == 0 && width == lastWidth) {
            return lastLineCount;
        }
        // Empty text yields no lines and leaves both lines and the cache untouched.
        if (text.compareTo("") == 0)
        {
            return 0;
        }
        if (text.compareTo(lastText) == 0 && width == lastWidth) {
            return 0;
        }
        lastText = text;
        lastWidth = width;
        lines.removeAllElements();
        // i runs one past the end so the final segment is flushed inside the same loop.
        for (int i = 0; i <= text.length(); i++) {
            if (i == text.length()) {
                // The tail gets at most one extra split, at the last space seen in the current
                // line.
                if (lastSplitIndex >= newLineIndex && measureWidth(text.substring(newLineIndex)) > width) {
                    lines.addElement(text.substring(newLineIndex, lastSplitIndex));
                    lines.addElement(text.substring(lastSplitIndex + 1));
                } else
                    lines.addElement(text.substring(newLineIndex));
            } else {
                // Two '|' in a row produce an empty line.
                if (text.charAt(i) == '|') {
                    if (newLineIndex == i) {
                        lines.addElement("");
                    } else {
                        lines.addElement(text.substring(newLineIndex, i));
                    }
                    newLineIndex = i + 1;
                } else if (text.charAt(i) == ' ') {
                    // Measures from the line start up to this space; if that is too wide, the line
                    // ends at the previous space.
                    if (measureWidth(text.substring(newLineIndex, i)) > width) {
                        // A word wider than the line, with no space before it, gets a line of its own.
                        if (lastSplitIndex < newLineIndex) {
                            lastSplitIndex = i;
                        }
                        // Rewinds i to the break point; the loop's i++ then resumes scanning at
                        // the first character of the new line.
                        i = lastSplitIndex;
                        lines.addElement(text.substring(newLineIndex, lastSplitIndex));
                        newLineIndex = lastSplitIndex + 1;
                    } else {
                        // Remembers this space as the latest point where the line may be broken.
                        lastSplitIndex = i;
                    }
                }
            }
        }
        lastLineCount = lines.size();
        return lines.size();
    }

    /**
     * Sums charWidth over the string and adds one pixel of gap between adjacent non-space glyphs;
     * a space adds its own width and no gap. Example: "Hi" is 5 + 1 + 1 = 7.
     */
    public int measureWidth(String str) {
        int width = 0;
        int length = str.length();
        char chars[];
        boolean afterGlyph = false;
        chars = new char[length];
        if (length == 0) {
            return 0;
        } else {
            str.getChars(0, length, chars, 0);
            for (int j = 0; j < length; j++) {
                if (chars[j] == ' ') {
                    width += charWidth(chars[j]);
                    afterGlyph = false;
                } else {
                    width += charWidth(chars[j]) + (afterGlyph ? 1 : 0);
                    afterGlyph = true;
                }

            }
        }
        return width;
    }


    public void drawText(String str, int x, int y) {
        int length = str.length();
        char chars[];
        boolean afterGlyph = false;
        int width = 0;
        // Each glyph's x offset is the width of all earlier characters plus gaps, the same sum
        // measureWidth gives, so measured and drawn widths agree.
        chars = new char[length];
        str.getChars(0, length, chars, 0);
        for (int i = 0; i < length; i++) {
            if (chars[i] == ' ') {
                if (i != 0)
                    width += charWidth(chars[i - 1]);
                afterGlyph = false;
            } else {
                if (i != 0)
                    width += charWidth(chars[i - 1]) + (afterGlyph ? 1 : 0);
                afterGlyph = true;
            }
            // The glyph's source column is glyphIndex * fontWidth in the strip, starting at row 0.
            drawGlyphClip(x + width, y, glyphIndex(chars[i]) * fontWidth, 0, fontWidth, fontHeight);
        }
    }


    /**
     * Clips to one glyph cell and draws the whole strip shifted so the wanted glyph lands at (x,
     * y). It then restores the caller's clip so later drawing is unaffected.
     */
    private void drawGlyphClip(int x, int y, int offsetX, int offsetY,
                               int width, int height) {
        int savedClipX = graphics.getClipX();
        int savedClipY = graphics.getClipY();
        int savedClipWidth = graphics.getClipWidth();
        int savedClipHeight = graphics.getClipHeight();
        graphics.setClip(x, y, width, height);
        // Anchor 0 positions the image by its top-left corner.
        graphics.drawImage(fontImage, x - offsetX, y - offsetY, 0);
        graphics.setClip(savedClipX, savedClipY, savedClipWidth, savedClipHeight);
    }


    /**
     * Returns the number of lines drawn; line i is drawn at y + lineHeight * i.
     */
    public int drawAligned(String str, int x, int y, int width, int lineHeight, int anchor) {
        int lineCount;
        int lineX;
        lineCount = 0;
        lineCount = wrapLines(str, width);
        for (int i = 0; i < lineCount; i++) {
            String s = (String) lines.elementAt(i);
            int textWidth = measureWidth(s);
            // TOP | HCENTER: centered, 18: right-aligned, otherwise left-aligned
            if (anchor == (Graphics.TOP | Graphics.HCENTER)) {
                // Subtracts half the measured width, rounded toward zero: a 23-pixel line at x =
                // 60 starts at 49.
                lineX = x - textWidth / 2;
            } else if (anchor == 18) {
                lineX = x - textWidth;
            } else {
                lineX = x;
            }
            drawText(s, lineX, y + lineHeight * i);
        }
        return lineCount;
    }

    /**
     * Maps 'A'..'Z' to columns 32..57, 'a'..'z' to 64..89, digits to 15..24 and the listed
     * punctuation to fixed columns. Any other character falls through to column 0, the same as
     * '!'. Example: 'C' gives 32 + 2 = 34.
     */
    public int glyphIndex(char chr) {
        int index = 0;
        if (chr >= 'A' && chr <= 'Z')
            index = 32 + (chr - 65);
        else if (chr >= 'a' && chr <= 'z')
            index = 64 + (chr - 97);
        else if (chr >= '0' && chr <= '9')
            index = 15 + (chr - 48);
        else if (chr == '!')
            index = 0;
        else if (chr == '"')
            index = 1;
        else if (chr == '#')
            index = 2;
        else if (chr == '$')
            index = 3;
        else if (chr == '%')
            index = 4;
        else if (chr == '&')
            index = 5;
        else if (chr == '\'')
            index = 6;
        else if (chr == '(')
            index = 7;
        else if (chr == ')')
            index = 8;
        else if (chr == '*')
            index = 9;
        else if (chr == '+')
            index = 10;
        else if (chr == ',')
            index = 11;
        else if (chr == '-')
            index = 12;
        else if (chr == '.')
            index = 13;
        else if (chr == '/')
            index = 14;
        else if (chr == ':')
            index = 25;
        else if (chr == ';')
            index = 26;
        else if (chr == '<')
            index = 27;
        else if (chr == '=')
            index = 28;
        else if (chr == '>')
            index = 29;
        else if (chr == '?')
            index = 30;
        else if (chr == '@')
            index = 31;
        else if (chr == '[')
            index = 58;
        else if (chr == ']')
            index = 60;
        else if (chr == '^')
            index = 61;
        else if (chr == '_')
            index = 62;
        else if (chr == '`')
            index = 63;
        else if (chr == '{')
            index = 90;
        else if (chr == '|')
            index = 91;
        else if (chr == '}')
            index = 92;
        else if (chr == '~')
            index = 93;
        else if (chr == ' ')
            index = 99;
        return index;
    }


    /**
     * Advance width in pixels, independent of fontWidth. Most of a..t are 4, with g, k, m and n at
     * 5, r and j at 3, and i and l at 1. Everything else, including u..z, capitals, digits and
     * space, is 5, except '.' at 1, ',' and 'I' at 2, 'J' at 3 and 'L' at 4.
     */
    public int charWidth(char chr) {
        int width = 0;
        if (chr >= 'a' && chr <= 't') {
            switch (chr) {
                case 103:
                case 107:
                case 109:
                case 110:
                    width = 5;
                    break;
                case 114:
                    width = 3;
                    break;
                case 105:
                case 108:
                    width = 1;
                    break;
                default:
                    width = 4;
                    break;
                case 106:
                    width = 3;
                    break;
            }
        } else {
            switch (chr) {
                default:
                    width = 5;
                    break;

                case 46:
                    width = 1;
                    break;

                case 44:
                    width = 2;
                    break;

                case 74:
                    width = 3;
                    break;

                case 76:
                    width = 4;
                    break;

                case 73:
                    width = 2;
                    break;
            }
        }
        return width;
    }
}
