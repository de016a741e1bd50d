/**
 * Holds one decoded screen, its cursor cell, and the delay in milliseconds before display.
 */
public class Frame { 
    public ScreenBuffer screen;
    public int delay, cursorX, cursorY;

    public Frame (ScreenBuffer screen, int cursorX, int cursorY, int delay) {
        this.screen = screen;
        this.cursorX = cursorX;
        this.cursorY = cursorY;
        this.delay    = delay;
    }
}
