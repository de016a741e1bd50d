/*
 * Draws frames into an off-screen 640x800 image, one 8x16 glyph per cell of the 80x50 grid, then
 * copies that image to the given Graphics. A shadow buffer remembers the bytes last drawn in each
 * cell, so only changed cells are redrawn unless redraw is true.
 */
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;

public class Renderer {
    /**
     * The value 255 is stored as byte -1, the same marker used below to force a cell to redraw.
     */
    private ScreenBuffer screen = new ScreenBuffer(80, 50, 255, 255);
    private Image        imageBuffer;
    private Graphics     imageBufferGraphics;
    private int          cursorX = 0, cursorY = 0;
    private Component    component;
    private Boolean      drawcursor;
    
    public Renderer (Component component, Boolean drawcursor) {
        this.component = component;
        this.drawcursor= drawcursor;
    }
    
    public void RenderFrame (Frame frame, Graphics screenGraphics, boolean redraw) {
        if (imageBuffer == null) {
            imageBuffer          = component.createImage(640, 800);
            imageBufferGraphics  = imageBuffer.getGraphics();
        }
        
        // Invalidate old and new cursor cells so they are redrawn
        screen.buffer[cursorY*80+cursorX][0] = -1;
        screen.buffer[cursorY*80+cursorX][1] = -1;
        
        screen.buffer[frame.cursorY*80+frame.cursorX][0] = -1;
        screen.buffer[frame.cursorY*80+frame.cursorX][1] = -1;
        
        for (int x = 0; x < 80; x++)
        {
            for (int y = 0; y < 50; y++) {
                byte[] attrib        = frame.screen.buffer[y*80+x];
                // Cells are compared by both character and attribute bytes; a match with the
                // shadow skips the costly drawImage.
                if (redraw || (attrib[0] != screen.buffer[y*80+x][0]) || (attrib[1] != screen.buffer[y*80+x][1])) {
                            imageBufferGraphics.drawImage (CharCache.getCharImage(component, attrib[0], attrib[1]), x*8, y*16, null);
                            screen.buffer[y*80+x][0] = attrib[0];
                            screen.buffer[y*80+x][1] = attrib[1];
                }
            }
        }
        
        // The cursor position is remembered only when the cursor is drawn. The cursor takes the
        // attribute byte of the cell just drawn beneath it.
        if (drawcursor) {
            cursorX = frame.cursorX;
            cursorY = frame.cursorY;
            DOSFont.drawCursor (imageBufferGraphics, screen.buffer[cursorY*80+cursorX][1], cursorX*8, cursorY*16); 
        }
    
        screenGraphics.drawImage (imageBuffer, 0, 0, null);
    }
}
