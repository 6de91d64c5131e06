/*
 * Draws numbered frames from one image, either as a uniform tile grid or from a per-frame table
 * read from bytes. In grid mode, frame n sits at column n % columns and row n / columns. In table
 * mode, each frame has a screen offset, a size and a source position in the image. drawFrame clips
 * to the frame's rectangle, draws the whole image shifted so only that frame shows, and then
 * restores the caller's clip. markDirty reports the old and new rectangles to SplashCanvas only
 * while dirty is true.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SpriteSheet
{
    public Image image;
    public boolean dirty;
    public int frameIndex;
    private int oldX;
    private int oldY;
    private int oldFrame;
    private int tileWidth;
    private int tileHeight;
    /**
     * All six arrays are set or cleared together, so checking any one of them tells table mode
     * from grid mode.
     */
    private short[] offsetX;
    private short[] offsetY;
    private short[] widths;
    private short[] heights;
    private short[] anchorX;
    private short[] anchorY;
    private boolean visible;
    private SplashCanvas owner;
    private int newX;
    private int newY;
    
    public SpriteSheet(SplashCanvas owner, Image image, int tileWidth, int tileHeight) {
        this.dirty = false;
        this.visible = true;
        this.owner = owner;
        this.setTileGrid(image, tileWidth, tileHeight);
    }
    
    public SpriteSheet(SplashCanvas owner, Image image, byte[] defData) {
        this.dirty = false;
        this.visible = true;
        this.owner = owner;
        this.loadFrames(image, defData);
    }
    
    public void setTileGrid(Image image, int tileWidth, int tileHeight) {
        this.image = image;
        this.tileWidth = tileWidth;
        this.tileHeight = tileHeight;
        this.offsetX = null;
        this.offsetY = null;
        this.widths = null;
        this.heights = null;
        this.anchorX = null;
        this.anchorY = null;
        this.markDirty();
    }
    
    /**
     * The data holds a frame count followed by six big-endian shorts per frame. A failed read is
     * swallowed, and entries not yet read stay 0.
     */
    public void loadFrames(Image image, byte[] data) {
        final DataInputStream stream = new DataInputStream(new ByteArrayInputStream(data));
        try {
            this.image = image;
            final short frameCount = stream.readShort();
            this.offsetX = new short[frameCount];
            this.offsetY = new short[frameCount];
            this.widths = new short[frameCount];
            this.heights = new short[frameCount];
            this.anchorX = new short[frameCount];
            this.anchorY = new short[frameCount];
            for (int i = 0; i < frameCount; ++i) {
                this.offsetX[i] = stream.readShort();
                this.offsetY[i] = stream.readShort();
                this.widths[i] = stream.readShort();
                this.heights[i] = stream.readShort();
                this.anchorX[i] = stream.readShort();
                this.anchorY[i] = stream.readShort();
            }
        }
        catch (Exception ex) {}
        this.markDirty();
    }
    
    public int getFrameWidth() {
        if (this.widths != null) {
            return this.widths[this.frameIndex];
        }
        return this.tileWidth;
    }
    
    public int getFrameHeight() {
        if (this.heights != null) {
            return this.heights[this.frameIndex];
        }
        return this.tileHeight;
    }
    
    public int getFrameCount() {
        if (this.heights == null) {
            // Example: a 64x32 image with 16x16 tiles gives 4 columns times 2 rows, or 8 frames.
            return this.image.getWidth() / this.tileWidth * (this.image.getHeight() / this.tileHeight);
        }
        return this.heights.length;
    }
    
    /**
     * Draws frame n, not frameIndex, and records x and y as the new position for markDirty.
     */
    public void drawFrame(final Graphics graphics, final int x, final int y, final int n) {
        if (!this.visible) {
            return;
        }
        this.newX = x;
        this.newY = y;
        final int clipX = graphics.getClipX();
        final int clipY = graphics.getClipY();
        final int clipWidth = graphics.getClipWidth();
        final int clipHeight = graphics.getClipHeight();
        int frameX;
        int frameY;
        int frameW;
        int frameH;
        if (this.anchorX != null) {
            frameX = x + this.offsetX[n];
            frameY = y + this.offsetY[n];
            frameW = this.widths[n];
            frameH = this.heights[n];
        }
        else {
            frameX = x;
            frameY = y;
            frameW = this.tileWidth;
            frameH = this.tileHeight;
        }
        graphics.clipRect(frameX, frameY, frameW, frameH);
        if (this.anchorX != null) {
            // Anchor 20 is TOP|LEFT; the anchor values give the frame's top-left corner within the
            // image.
            graphics.drawImage(this.image, frameX - this.anchorX[n], frameY - this.anchorY[n], 20);
        }
        else {
            final int frameCols = this.image.getWidth() / this.tileWidth;
            // Example: a 64-pixel-wide sheet with 16x16 tiles has 4 columns, so frame 6 comes from
            // (32, 16), and the image is drawn at (x-32, y-16) under a clip at (x, y).
            int sheetX = n % frameCols * this.tileWidth;
            int sheetY = n / frameCols * this.tileHeight;
            graphics.drawImage(this.image, frameX - sheetX, frameY - sheetY, 20);
        }
        graphics.setClip(clipX, clipY, clipWidth, clipHeight);
    }
    
    /**
     * Does nothing while dirty is false, which includes the calls made by the constructors.
     * Otherwise it marks the previous and current rectangles, then makes the current position and
     * frame the previous ones.
     */
    public void markDirty() {
        if (!this.dirty) {
            return;
        }
        if (this.anchorY != null) {
            SplashCanvas.addDirtyRect(this.oldX + this.offsetX[this.oldFrame], this.oldY + this.offsetY[this.oldFrame], this.widths[this.oldFrame], this.heights[this.oldFrame]);
            SplashCanvas.addDirtyRect(this.newX + this.offsetX[this.frameIndex], this.newY + this.offsetY[this.frameIndex], this.widths[this.frameIndex], this.heights[this.frameIndex]);
        }
        else {
            SplashCanvas.addDirtyRect(this.oldX, this.oldY, this.tileWidth, this.tileHeight);
            SplashCanvas.addDirtyRect(this.newX, this.newY, this.tileWidth, this.tileHeight);
        }
        this.oldX = this.newX;
        this.oldY = this.newY;
        this.oldFrame = this.frameIndex;
    }
    
    public int getFrameWidthAt(final int n) {
        if (this.anchorX != null) {
            return this.widths[n];
        }
        return this.tileWidth;
    }
}
