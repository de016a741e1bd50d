/*
 * Caches one 8x16 glyph image per color byte and character byte, drawing each on first request and
 * reusing it afterwards; the lock on the shared table makes concurrent callers take turns.
 */
import java.awt.Component;
import java.awt.Image;

public class CharCache {
    
    private static Image[][] cache = new Image[256][];

    public CharCache() {
    
    }
    public static Image getCharImage(Component c, int character, int color) {
        synchronized(cache) {
            int color_ = color;
            int char_  = character;
            // Signed bytes arrive as -128..127, so adding 256 maps them to 0..255; color -16
            // becomes index 240.
            if (color_ <  0) color_ += 256;
            if (char_  <  0) char_  += 256;

            if (cache[color_] == null) cache[color_] = new Image[256];
            if (cache[color_][char_] == null) {
                cache[color_][char_] = c.createImage(8, 16);
                DOSFont.drawCharacter(cache[color_][char_].getGraphics(), (short)character, (byte)color, 0, 0); 
            }
            return cache[color_][char_];
        }        
    }    
}
