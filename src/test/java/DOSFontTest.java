/*
 * Draws three cells into a 24x16 image and checks pixel by pixel that DOSFont paints the
 * attribute's two colours, reads glyph bits with the high bit leftmost, and lays the cursor over
 * the bottom two rows.
 */
import static org.junit.Assert.assertEquals;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.util.HashSet;
import java.util.Set;
import org.junit.Test;

public class DOSFontTest {
    /**
     * Attribute 0x9E gives foreground 0xE, which is 0x55 plus 0xAA red and green, or 0xFFFF55, and
     * background 9, which is 0x55 plus 0xAA blue, or 0x5555FF.
     */
    private static final int YELLOW = 0xFFFF55, LIGHT_BLUE = 0x5555FF;

    /**
     * Collects the distinct RGB values of an 8-pixel-wide cell between two rows, with alpha masked
     * off.
     */
    private static Set<Integer> colours (BufferedImage image, int x, int fromRow, int toRow) {
        Set<Integer> found = new HashSet<>();
        for (int px = x; px < x+8; px++)
            for (int py = fromRow; py < toRow; py++)
                found.add (image.getRGB (px, py) & 0xFFFFFF);
        return found;
    }

    @Test
    public void drawsGlyphsAndCursorInTheAttributeColours () {
        BufferedImage image = new BufferedImage (24, 16, BufferedImage.TYPE_INT_RGB);
        Graphics g = image.getGraphics();
        // Yellow on light blue, handed over signed as the callers do.
        DOSFont.drawCharacter (g, (short)(byte)0xDB, (byte)0x9E, 0, 0);
        DOSFont.drawCharacter (g, (short)' ', (byte)0x9E, 8, 0);
        DOSFont.drawCharacter (g, (short)'A', (byte)0x9E, 16, 0);
        // (short)(byte)0xDB is negative, but drawCharacter masks it back to 0xDB, whose glyph the
        // test expects to cover the whole cell.
        assertEquals (Set.of (YELLOW), colours (image, 0, 0, 16));
        assertEquals (Set.of (LIGHT_BLUE), colours (image, 8, 0, 16));
        assertEquals (Set.of (YELLOW, LIGHT_BLUE), colours (image, 16, 0, 16));
        // High bit leftmost: row 11 of 'A' has its left leg in column 0 and nothing in column 7.
        assertEquals (YELLOW, image.getRGB (16, 11) & 0xFFFFFF);
        assertEquals (LIGHT_BLUE, image.getRGB (23, 11) & 0xFFFFFF);

        DOSFont.drawCursor (g, (byte)0x9E, 8, 0);
        assertEquals (Set.of (LIGHT_BLUE), colours (image, 8, 0, 14));
        assertEquals (Set.of (YELLOW), colours (image, 8, 14, 16));
    }
}
