import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** Graphics helper routines. */
public class GraphicsUtil {

    /**
     * Rysuje obrazek, jezeli jego prawa krawedz jest widoczna na ekranie.
     */
    public static void drawImageIfVisible(Graphics g, int x, int y, Image img)  {
        if (x + img.getWidth() > 0) {
            g.drawImage(img, x, y, 0);
        }
    }


    /**
     * Rysuje obrazek odbity w poziomie, kolumna po kolumnie.
     */
    public static void drawMirroredStrip(Graphics g, int x, int y, Image img){
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipW = g.getClipWidth();
        int clipH = g.getClipHeight();
        int W = img.getWidth();
        int H = img.getHeight();

        for(int i = 0; i < W; ++i) {

            g.setClip(x + i, y, 1, H);
            // Each pass clips to one column and shifts the image so source column W-1-i lands on
            // screen column x+i, mirroring it; for W=4 and i=0 the image is drawn at x-3.
            g.drawImage(img, x - W + (i << 1) + 1, y, 0);
        }

        // The per-column clip replaces the caller's clip, so the saved rectangle is put back once
        // at the end.
        g.setClip(clipX, clipY, clipW, clipH);
    }


    /**
     * Rysuje obrazek w danym obszarze z odwolaniem do rogu wskazywanego przez przesuniecie
     */
    public static void drawImageInClip(Graphics g, Image img, int x, int y, int w, int h, int x_off, int y_off) {
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipW = g.getClipWidth();
        int clipH = g.getClipHeight();

        // clipRect intersects with the current clip, so drawing stays inside both the caller's
        // area and this rectangle.
        g.clipRect(x, y, w, h);
        g.drawImage(img, x - x_off, y - y_off, 0);
        g.setClip(clipX, clipY, clipW, clipH);
    }



    /**
     * Rysuje fragment obrazka odbity w poziomie, paskami
     */
    public static void drawImageStrips(Graphics g, Image img, int x, int y, int W, int H, int x_off, int y_off){
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipW = g.getClipWidth();
        int clipH = g.getClipHeight();

        for(int i = 0; i < W; ++i) {

            g.clipRect(x + i, y, 1, H);
            // Same mirroring as drawMirroredStrip, but the source rectangle starts at x_off,y_off
            // inside the image, so this can mirror one frame of a sheet.
            g.drawImage(img, x - x_off - W + (i << 1) + 1, y - y_off, 0);
            // clipRect only narrows the clip, so it is restored after every column; otherwise the
            // next column would intersect to nothing.
            g.setClip(clipX, clipY, clipW, clipH);
        }
    }


    /**
     * Rysuje prostokat w danym kolorze
     */
    public static void drawRect(Graphics g, int x, int y, int w, int h, int kolor) {
        g.setColor(kolor);
        // Graphics.drawRect covers w+1 by h+1 pixels, so one is taken off to fill exactly w by h.
        g.drawRect(x, y, w - 1, h - 1);
    }

    /**
     * Rysuje wypelniony prostokat w danym kolorze.
     */
    public static void fillRect(Graphics g, int x, int y, int w, int h, int kolor) {
        g.setColor(kolor);
        g.fillRect(x, y, w, h);
    }

    /**
     * Rysuje trapez: liniami skosnymi albo poziomymi paskami.
     */
    public static void drawSkewedLines( Graphics g, int x, int y, int x_top_width, int x2, int y2, int y_bottom_width,
                                int kolor, int available) throws ArithmeticException{

        int i;
        int s;

        if (available == 0) {
            // Lines are spread over the wider of the two edges, so neighbouring lines are at most
            // a pixel apart on either edge; both widths zero gives a division by zero.
            i = Math.max(x_top_width, y_bottom_width);
            g.setColor(kolor);

            for(s = 0; s < i; ++s) {
                g.drawLine(x + x_top_width * s / i,     y,
                        x2 + y_bottom_width * s / i, y2 - 1);
            }
        } else {
            for(s = y; s < y2; ++s) {
                // The divisor y2-y-1 makes the last row y2-1 land exactly on x2 and the bottom
                // width; a height of one row divides by zero.
                int newX = x + (x2 - x) * (s - y) / (y2 - y - 1);
                int newW = x_top_width+(y_bottom_width-x_top_width)*(s-y)/(y2-y-1);
                drawHorizontalLine(g, newX, s, newW, kolor);
            }

        }
    }

    // draw rect with rounded corners
    public static void drawRoundedBorder(Graphics g, int x, int y, int w,
                                         int h, int color) {
        g.setColor(color);
        g.drawLine(x, y + 1, x, y + h - 2);
        g.drawLine(x + w - 1, y + 1, x + w - 1, y + h - 2);
        g.drawLine(x + 1, y, x + w - 2, y);
        g.drawLine(x + 1, y + h - 1, x + w - 2, y + h - 1);
        // Single-pixel lines fill the inner corners left open where the straight edges stop short.
        g.drawLine(x + 1, y + 1, x + 1, y + 1);
        g.drawLine(x + w - 2, y + h - 2, x + w - 2, y + h - 2);
        g.drawLine(x + 1, y + h - 2, x + 1, y + h - 2);
        g.drawLine(x + w - 2, y + 1, x + w - 2, y + 1);
    }


    // fill rect with rounded corners
    public static void fillRoundedRect(Graphics g, int x, int y, int w,
                                       int h, int color) {
        g.setColor(color);
        g.fillRect(x, y + 1, w, h - 2);
        g.drawLine(x + 1, y, x + w - 2, y);
        g.drawLine(x + 1, y + h - 1, x + w - 2, y + h - 1);
    }


    /**
     * Wypelnia prostokat ze scietymi rogami.
     */
    public static void drawBeveledBox(Graphics g, int x, int y, int w, int h,
                               int color) {
        g.setColor(color);
        g.drawLine(x + 4, y, x + w - 5, y);
        g.drawLine(x + 2, y + 1, x + w - 3, y + 1);
        // The top rows narrow by 4, 2 and 1 pixels, cutting each corner by a small staircase; h
        // must be at least 8.
        g.fillRect(x + 1, y + 2, w - 2, 2);
        g.fillRect(x, y + 4, w, h - 8);
        g.fillRect(x + 1, y + h - 4, w - 2, 2);
        g.drawLine(x + 2, y + h - 2, x + w - 3, y + h - 2);
        g.drawLine(x + 4, y + h - 1, x + w - 5, y + h - 1);
    }

    /**
     * Wypelnia prostokat z zaokraglonymi rogami.
     */
    public static void drawFramedBox(Graphics g, int x, int y, int w, int h, int kolor){
        g.setColor(kolor);
        // Middle band first; the top and bottom three rows are narrower to round the corners, so h
        // should be at least 6.
        g.fillRect(x,           y + 3,         w,     h - 6);
        g.drawRect(x + 3,       y,         w - 7,     h - 1);
        g.fillRect(x + 1,       y + 1,         w - 2,     2);
        g.fillRect(x + 1,       y + h - 3,     w - 2,      2);
    }


    // poziomy pasek zaokraglony z jednej strony
    public static void drawHorizontalCap(Graphics g, int x, int y, int w, int h, boolean x_plus, int kolor) {
        g.setColor(kolor);
        if (x_plus) {
            g.fillRect(x, y + 1, w, h - 2);
            g.drawLine(x + 1, y, x + w - 1, y);
            g.drawLine(x + 1, y + h - 1, x + w - 1, y + h - 1);
        } else {
            g.fillRect(x, y + 1, w, h - 2);
            g.drawLine(x, y, x + w - 2, y);
            g.drawLine(x, y + h - 1, x + w - 2, y + h - 1);
        }
    }


    public static void drawTabCap(Graphics g, int x, int y, int w, int h,
                                    boolean x_plus, int color) {
        g.setColor(color);
        if(x_plus) {
            g.drawLine(x + 4, y, x + w - 1, y);
            g.drawLine(x + 2, y + 1, x + w - 1, y + 1);
            g.fillRect(x + 1, y + 2, w - 1, 2);
            g.fillRect(x, y + 4, w, h - 8);
            g.fillRect(x + 1, y + h - 4, w - 1, 2);
            g.drawLine(x + 2, y + h - 2, x + w - 1, y + h - 2);
            g.drawLine(x + 4, y + h - 1, x + w - 1, y + h - 1);
        } else {
            g.drawLine(x, y, x + w - 5, y);
            g.drawLine(x, y + 1, x + w - 3, y + 1);
            g.fillRect(x, y + 2, w - 1, 2);
            g.fillRect(x, y + 4, w, h - 8);
            g.fillRect(x, y + h - 4, w - 1, 2);
            g.drawLine(x, y + h - 2, x + w - 3, y + h - 2);
            g.drawLine(x, y + h - 1, x + w - 5, y + h - 1);
        }
    }

    // czesc boczna ..
    public static void drawSideEdge(Graphics g, int x, int y, int w, int h,
                                     boolean x_plus, int color) {
        g.setColor(color);
        if (x_plus) {
            g.fillRect(x + 3, y, w - 3, h);
            g.fillRect(x + 1, y + 1, 2, h - 2);
            g.drawLine(x, y + 3, x, y + h - 4);
        } else {
            g.fillRect(x, y, w - 3, h);
            g.fillRect(x + w - 3, y + 1, 2, h - 2);
            g.drawLine(x + w - 1, y + 3, x + w - 1, y + h - 4);
        }
    }

    public static void fillCenteredArc(Graphics g, int x, int y, int w, int h,
                                        int start_angle, int sweep_angle, int color) {
        g.setColor(color);
        // x and y are the centre of the arc's bounding box, not its corner.
        g.fillArc(x - w / 2, y - h / 2, w, h, start_angle, sweep_angle);
    }

    /**
     * Rysuje linie o grubosci dwoch pikseli.
     */
    public static void drawThickLine(Graphics g, int x1, int y1, int x2,
                                     int y2, int color) {
        g.setColor(color);
        // The end x is drawn one short, so the span matches drawHorizontalLine for the same width.
        g.drawLine(x1, y1, x2 - 1, y2);
        g.drawLine(x1, y1 + 1, x2 - 1, y2 + 1);
    }


    public static void drawHorizontalLine(Graphics g, int x, int y, int w,
                                          int color) {
        g.setColor(color);
        g.drawLine(x, y, x + w - 1, y);
    }

    public static void drawVerticalLine(Graphics g, int x, int y, int h,
                                         int color) {
        g.setColor(color);
        g.drawLine(x, y, x, y + h - 1);
    }
}
