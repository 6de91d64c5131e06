/*
 * Draws text from a sprite sheet, one frame per character, using a glyph table that the
 * constructor parses from a byte array. Each character is found by binary search in the chars
 * array, and the index found picks both the sprite frame and the matching entries of advances and
 * offsets. drawString calls stringWidth and getHeight to shift its start point for the anchor
 * before it walks the string.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;

public class CustomFont {
    private SpriteSheet image;
    private int charCount = 0;
    private int lineHeight = 0;
    private short[] advances;
    private short[] offsets;
    private char[] chars;
    private int spacing = 0;
    private byte direction = 0;

    /**
     * Reads big-endian shorts: line height, glyph count, two skipped bytes, spacing, then one
     * six-byte record per glyph holding character code, advance and offset. A read failure is
     * swallowed and leaves the fields only as far as they were set.
     */
    public CustomFont(SpriteSheet spriteSheet, byte[] data) {
        this.image = spriteSheet;
        try {
            DataInputStream dataInputStream = new DataInputStream(new ByteArrayInputStream(data));
            int index = 0;
            this.lineHeight = dataInputStream.readShort();
            this.charCount = dataInputStream.readShort();
            dataInputStream.readByte();
            dataInputStream.readByte();
            this.spacing = dataInputStream.readShort();
            this.advances = new short[this.charCount];
            this.offsets = new short[this.charCount];
            this.chars = new char[this.charCount];
            for (int i = 0; i < this.charCount; ++i) {
                this.chars[i] = (char)dataInputStream.readShort();
                this.advances[i] = dataInputStream.readShort();
                this.offsets[i] = dataInputStream.readShort();
            }
        } catch (Exception exception) {
        }
    }

    private String reorder(String text) {
        throw new RuntimeException("CustomFont.getReorderedBidirectionalString(String) not implemented!");
    }

    public void drawString(Graphics graphics, String text, int x, int y, int anchor) {
        if (this.image == null) {
            return;
        }
        int drawX = x;
        int drawY = y;
        // Anchor bits follow the MIDP Graphics constants: BOTTOM (32) lifts the text by its full
        // height and VCENTER (2) by half, while RIGHT (8) and HCENTER (1) shift it left by the
        // full or half string width.
        if ((anchor & 32) != 0) {
            drawY -= this.getHeight();
        } else if ((anchor & 2) != 0) {
            drawY -= this.getHeight() / 2;
        }
        if ((anchor & 8) != 0) {
            drawX -= this.stringWidth(text);
        } else if ((anchor & 1) != 0) {
            drawX -= this.stringWidth(text) / 2;
        }
        if (this.direction == 2) {
            text = this.reorder(text);
        }
        // Direction 1 draws the characters from last to first.
        boolean reversed = this.direction == 1;
        int i = reversed ? text.length() - 1 : 0;
        while (reversed ? i >= 0 : i < text.length()) {
            int glyph = this.findCharIndex(text.charAt(i));
            if (glyph >= 0 || glyph >= this.image.getFrameCount()) {
                this.image.drawFrame(graphics, drawX, drawY, glyph);
                // The pen moves by advance minus offset, so a glyph with advance 10 and offset 2
                // moves it 8 pixels.
                drawX += this.advances[glyph] - this.offsets[glyph];
            }
            i += reversed ? -1 : 1;
        }
    }

    public int getHeight() {
        return this.lineHeight;
    }

    public int stringWidth(String text) {
        int width = 0;
        int length = text.length();
        int i = 0;
        while (i < length) {
            int glyph = this.findCharIndex(text.charAt(i));
            if (glyph >= 0) {
                // Every character but the last adds advance minus offset, and the last adds its
                // full frame width. For example, a first glyph stepping 8 and a final frame 7 wide
                // give 15.
                if (i < length - 1) {
                    width += this.advances[glyph] - this.offsets[glyph];
                } else {
                    width += this.image.getFrameWidthAt(glyph);
                }
            }
            ++i;
        }
        return width;
    }

    // Binary search over the sorted character table; returns -1 when the character is missing.
    public final int findCharIndex(char c) {
        int low = 0;
        // With charCount zero, high starts at -1, so the loop never runs and -1 is returned.
        int high = this.charCount - 1;
        while (low <= high) {
            int mid = (low + high) / 2;
            if (c == this.chars[mid]) {
                return mid;
            }
            if (c < this.chars[mid]) {
                high = mid - 1;
                continue;
            }
            low = mid + 1;
        }
        return -1;
    }
}
