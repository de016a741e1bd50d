/*
 * Writes small recordings in a little-endian frame and chunk layout, gzips them to temporary
 * files, plays them through Show.main and checks the colours the Show then paints. Each test fills
 * the buffer, saves it (which also resets the buffer) and calls play, which waits for the player
 * thread and paints every open window.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.zip.GZIPOutputStream;
import org.junit.Test;

/**
 * Plays recordings that the tests write through Show.main, under a display.
 */
public class ShowTest {
    /**
     * MARKER matches none of DOSFont's 16 colours, so a pixel still holding it means nothing was
     * painted there.
     */
    private static final int MARKER = 0x123456, YELLOW = 0xFFFF55, LIGHT_RED = 0xFF5555, BLUE = 0x0000AA;

    private ByteArrayOutputStream recording = new ByteArrayOutputStream();
    private DataOutputStream      out       = new DataOutputStream (recording);
    private String                printed;

    /**
     * Frame header: delay as a little-endian int, then cursor column and row and source and target
     * buffers as single bytes, then the chunk count as a little-endian short.
     */
    private void frame (int delay, int cursorX, int cursorY, int source, int target, int chunks) throws IOException {
        out.writeInt (Integer.reverseBytes (delay));
        out.write (new byte[] {(byte)cursorX, (byte)cursorY, (byte)source, (byte)target});
        out.writeShort (Short.reverseBytes ((short)chunks));
    }

    /**
     * Chunk header: first cell index and cell count as little-endian shorts; the character and
     * attribute bytes of all cells come after all of a frame's chunk headers.
     */
    private void chunk (int pos, int len) throws IOException {
        out.writeShort (Short.reverseBytes ((short)pos));
        out.writeShort (Short.reverseBytes ((short)len));
    }

    private void cells (int... bytes) throws IOException {
        for (int b : bytes) out.write (b);
    }

    private String save () throws IOException {
        File file = File.createTempFile ("show", ".gz");
        file.deleteOnExit();
        try (GZIPOutputStream gzip = new GZIPOutputStream (new FileOutputStream (file))) {
            gzip.write (recording.toByteArray());
        }
        recording.reset();
        return file.getPath();
    }

    /**
     * Runs Show.main, waits for playback to end, and returns what the Show paints then.
     */
    private BufferedImage play (String... args) throws Exception {
        PrintStream stdout = System.out, stderr = System.err;
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        System.setOut (new PrintStream (output, true));
        System.setErr (System.out);
        try {
            Show.main (args);
            // The player thread is found by the name Show.main gives it, and the 10-second join
            // bounds a playback that never ends.
            for (Thread thread : Thread.getAllStackTraces().keySet())
                if (thread.getName().equals ("player")) thread.join (10000);
        } finally {
            System.setOut (stdout);
            System.setErr (stderr);
        }

        BufferedImage picture = new BufferedImage (640, 800, BufferedImage.TYPE_INT_RGB);
        Graphics g = picture.getGraphics();
        g.setColor (new java.awt.Color (MARKER));
        g.fillRect (0, 0, 640, 800);
        // Painting with redraw true onto this image takes the place of reading the screen; a
        // window with no frame on screen leaves the marker untouched.
        for (java.awt.Frame window : java.awt.Frame.getFrames())
            if (window.isDisplayable()) {
                ((Show)window.getComponent (0)).paint (g, true);
                window.dispose();
            }
        printed = output.toString();
        assertFalse (printed, printed.contains ("Exception"));
        return picture;
    }

    private static int cell (BufferedImage picture, int x, int y, int row) {
        // Samples column 3 of a cell, so row 8 falls inside the glyph and rows 14 and 15 fall on
        // the cursor.
        return picture.getRGB (x*8+3, y*16+row) & 0xFFFFFF;
    }

    /**
     * Cell 0 is built in buffer 200, the frame after copies it to buffer 0 and adds cell 1 and
     * the cursor's cell (5, 2).
     */
    private String good () throws IOException {
        frame (0, 0, 0, 0, 200, 1);
        chunk (0, 1);
        cells (0xDB, 0x1E);
        frame (50, 5, 2, 200, 0, 2);
        chunk (1, 1);
        // Position 165 is row 2 times 80 columns plus column 5, the cursor's cell, filled with a
        // space in attribute 0x1E: yellow on 0x0000AA blue.
        chunk (2*80+5, 1);
        cells (0xDB, 0x0C, ' ', 0x1E);
        return save();
    }

    private static void assertGoodFrame (BufferedImage picture, int cursorColour) {
        assertEquals (YELLOW, cell (picture, 0, 0, 8));
        assertEquals (LIGHT_RED, cell (picture, 1, 0, 8));
        // The space leaves row 13 blue; rows 14 and 15 turn yellow only when the cursor is drawn.
        assertEquals (BLUE, cell (picture, 5, 2, 13));
        assertEquals (cursorColour, cell (picture, 5, 2, 14));
        assertEquals (cursorColour, cell (picture, 5, 2, 15));
    }

    @Test
    public void playsAFileWithTheCursor () throws Exception {
        assertGoodFrame (play (good()), YELLOW);
    }

    @Test
    public void playsAUrlWithoutTheCursor () throws Exception {
        assertGoodFrame (play (new File (good()).toURI().toString(), "1", "false"), BLUE);
    }

    @Test
    public void skipsALateFrameAndGoesOn () throws Exception {
        frame (0, 0, 0, 0, 0, 0);
        // The test expects these delays to produce a skip message with a four-digit lateness,
        // while cell 1 of the last frame still ends up light red.
        frame (-1000, 0, 0, 0, 0, 1);
        chunk (0, 1);
        cells (0xDB, 0x0E);
        frame (2000, 0, 0, 0, 0, 1);
        chunk (1, 1);
        cells (0xDB, 0x0C);
        BufferedImage picture = play (save());
        assertTrue (printed, printed.matches ("(?s).*Skipping frame - late by \\d{4} ms.*"));
        assertEquals (LIGHT_RED, cell (picture, 1, 0, 8));
    }

    @Test
    public void stopsOnTheLastGoodFrameOfADamagedRecording () throws Exception {
        for (int damage = 0; damage < 3; damage++) {
            frame (0, 0, 0, 0, 0, 1);
            chunk (0, 1);
            cells (0xDB, 0x0E);
            if (damage == 0) {
                // 640 by 800 pixels in 8x16 cells make 80 columns by 50 rows, or 4000 cells:
                // column 80 lies off the grid, 3990 plus 11 ends at 4001, and 4001 chunks exceed
                // the grid.
                frame (10, 80, 49, 0, 0, 1);
                chunk (0, 1);
            } else if (damage == 1) {
                frame (10, 0, 0, 0, 0, 2);
                chunk (0, 1);
                chunk (3990, 11);
                cells (new int[22]);
            } else {
                frame (10, 0, 0, 0, 0, 4001);
                for (int i = 0; i < 4001; i++) chunk (0, 1);
            }
            cells (0xDB, 0x0C);
            frame (10, 0, 0, 0, 0, 1);
            chunk (0, 1);
            cells (0xDB, 0x0C);
            // Cell 0 must stay yellow from the first frame, so playback is expected to stop before
            // either light-red frame.
            assertEquals ("damage " + damage, YELLOW, cell (play (save()), 0, 0, 8));
        }
        // A missing file must leave the marker and print no exception text.
        assertEquals (MARKER, cell (play (new File ("missing.gz").getAbsolutePath()), 0, 0, 8));
    }
}
