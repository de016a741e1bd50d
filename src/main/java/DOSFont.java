import java.awt.Color;
import java.awt.Graphics;
import java.io.IOException;

/**
 * Draws 8x16 code page 437 glyphs and the text cursor in the 16 text-mode colours.
 */
public class DOSFont {
    /**
     * 256 glyphs of 16 rows, one byte a row with the high bit leftmost.
     */
    private static byte[]  font;
    private static Color[] colors = new Color[16];

    static {
        // Bit 3 adds 0x55 to every channel, bits 2, 1 and 0 add 0xAA to red, green and blue.
        for (int i = 0; i < 16; i++) {
            int bright = (i & 8) != 0 ? 0x55 : 0;
            colors[i] = new Color (bright + ((i & 4) != 0 ? 0xAA : 0), bright + ((i & 2) != 0 ? 0xAA : 0), bright + ((i & 1) != 0 ? 0xAA : 0));
        }
        // The loop would make colour 6 0xAAAA00; it is set to 0xAA5500 instead, with half the
        // green.
        colors[6] = new Color (0xAA5500);
        try {
            // Glyph c, row r sits at byte c*16+r, so the file needs 256*16 = 4096 bytes.
            font = DOSFont.class.getResourceAsStream ("/font8x16.bin").readAllBytes();
        } catch (IOException e) {
            throw new ExceptionInInitializerError (e);
        }
    }

    /**
     * Fills the cell with the background colour, attribute bits 4 to 7, and sets the glyph's
     * pixels in the foreground colour, bits 0 to 3.
     */
    public static void drawCharacter (Graphics g, short character, byte attribute, int x, int y) {
        // Masking turns a signed byte into 0 to 255: (byte)0xDB is -37 and would index before the
        // table. Attribute 0x9E gives background 9 and foreground 14.
        int char_ = character & 0xFF, attribute_ = attribute & 0xFF;
        g.setColor (colors[attribute_ >> 4]);
        g.fillRect (x, y, 8, 16);
        g.setColor (colors[attribute_ & 15]);
        for (int row = 0; row < 16; row++)
            for (int col = 0; col < 8; col++)
                if ((font[char_*16+row] & (0x80 >> col)) != 0) g.fillRect (x+col, y+row, 1, 1);
    }

    /**
     * The underline cursor: the cell's bottom two pixel rows in the foreground colour.
     */
    public static void drawCursor (Graphics g, byte attribute, int x, int y) {
        // Masking with 15 already gives 0 to 15, even for a negative byte.
        g.setColor (colors[attribute & 15]);
        g.fillRect (x, y+14, 8, 2);
    }
}
