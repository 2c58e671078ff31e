import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** Sprite sheet: one image plus six shorts per frame (source x, source y, width, height, anchor x, anchor y). */
public class SpriteSheet {
    public Image image;
    public short[] frameData;

    public void release() {
        this.image = null;
        this.frameData = null;
    }

    /**
     * frameData holds six shorts per frame: source x, source y, width, height, anchor x, anchor y.
     */
    public short getFrameWidth(int frame) {
        return this.frameData[frame * 6 + 2];
    }

    public short getFrameHeight(int frame) {
        return this.frameData[frame * 6 + 3];
    }

    /**
     * Negated anchor: the offset from the draw point to the frame's top-left.
     */
    public short getOffsetX(int frame) {
        return (short)(-this.frameData[frame * 6 + 4]);
    }

    public short getOffsetY(int frame) {
        return (short)(-this.frameData[frame * 6 + 5]);
    }

    public void drawFrame(Graphics g, int x, int y, int frame) {
        int base = frame * 6;
        // The anchor is subtracted so x,y is the frame's anchor point, not its corner.
        GraphicsUtil.drawImageInClip(g, this.image, x - this.frameData[base + 4], y - this.frameData[base + 5], this.frameData[base + 2], this.frameData[base + 3], this.frameData[base + 0], this.frameData[base + 1]);
    }

    public void drawFrameMirrored(Graphics g, int x, int y, int frame) {
        int base = frame * 6;
        GraphicsUtil.drawImageStrips(g, this.image, x - this.frameData[base + 4], y - this.frameData[base + 5], this.frameData[base + 2], this.frameData[base + 3], this.frameData[base + 0], this.frameData[base + 1]);
    }

    public void drawFlippedMirrored(Graphics g, int x, int y, int frame) {
        // Shifts x so the anchor mirrors around the draw point: with width 20 and anchor 5, x
        // moves by -10.
        this.drawFrameMirrored(g, x - this.frameData[frame * 6 + 2] + this.frameData[frame * 6 + 4] * 2, y, frame);
    }

    public void drawFlipped(Graphics g, int x, int y, int frame) {
        this.drawFrame(g, x - this.frameData[frame * 6 + 2] + this.frameData[frame * 6 + 4] * 2, y, frame);
    }

    /**
     * bounds is minX, minY, maxX, maxY and only grows; start it with extremes so the first frame
     * sets it.
     */
    public void expandBounds(int[] bounds, int x, int y, int frame) {
        int base = frame * 6;
        bounds[0] = Math.min(bounds[0], x - this.frameData[base + 4]);
        bounds[1] = Math.min(bounds[1], y - this.frameData[base + 5]);
        bounds[2] = Math.max(bounds[2], x - this.frameData[base + 4] + this.frameData[base + 2]);
        bounds[3] = Math.max(bounds[3], y - this.frameData[base + 5] + this.frameData[base + 3]);
    }

    public void expandBoundsFlipped(int[] bounds, int x, int y, int frame) {
        this.expandBounds(bounds, x - this.frameData[frame * 6 + 2] + this.frameData[frame * 6 + 4] * 2, y, frame);
    }
}
