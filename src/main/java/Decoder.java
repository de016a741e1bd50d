/*
 * Reads a gzip-compressed stream of screen frames, from a local file when type is 0 or a URL when
 * type is 1, and rebuilds each frame in turn. It keeps 256 buffers of 80x50 cells. Each frame
 * copies a whole source buffer into a target buffer, then overlays runs of changed cells read from
 * the stream. Multi-byte fields are stored little-endian, so the endian helpers swap what
 * DataInputStream reads big-endian. A read or range error closes the stream, and from then on
 * nextFrame returns null.
 */
import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.zip.GZIPInputStream;

public class Decoder {
    private class chunkHeader {
        public short pos,len;

        chunkHeader (short pos, short len) {
            this.pos = pos; this.len = len;
        }
    }

    /**
     * Swaps the two bytes, so 0x1234 becomes 0x3412.
     */
    public static final short changeShortEndian (short v) {
        return (short)(((v & 0xFF) << 8) | ((v & 0xFF00) >> 8));
    }
    /**
     * Reverses all four bytes; the final shift is unsigned so the top byte does not sign-extend
     * into the result.
     */
    public static final int changeIntEndian (int v) {
        return ((v & 0xFF) << 24) | ((v &0xFF00) << 8) | ((v & 0xFF0000) >> 8) | ((v & 0xFF000000) >>> 24);
    }
    public void close () {
        if (inputStream != null) try {
            inputStream.close();
        } catch (IOException e) { }
    }
    
    /**
     * If opening throws an IOException, inputStream stays null and buffers is never allocated;
     * nextFrame checks for the null stream before it touches buffers.
     */
    public Decoder (String address, int type)  {
        try {
            if (type == 0) {
                FileInputStream fs = new FileInputStream (address);
                try {
                    inputStream = new DataInputStream (new GZIPInputStream (fs));
                } catch (IOException e) { fs.close(); throw e; }
            } 
            if (type == 1) {
                URL url = new URL (address);
                URLConnection urlConnection = url.openConnection();
                urlConnection.connect();
                InputStream fs = urlConnection.getInputStream();
                try {
                    inputStream = new DataInputStream (new GZIPInputStream (new BufferedInputStream (fs, 4096)));
                } catch (IOException e) { fs.close(); throw e; }
            }
        } catch (IOException e) {
            
            System.out.println("Can't open file stream");
            inputStream = null;
            return;
        }
        System.out.println ("MarkSupported:"+inputStream.markSupported());
        inputStream.mark (0x77359400);
        buffers = new ScreenBuffer[256];
        
        // Every buffer starts as spaces with attribute 7.
        for (int i = 0; i < buffers.length; i++)
            buffers[i] = new ScreenBuffer (80, 50, ' ', 7);        
    }
    
    /**
     * Scratch arrays reused by every nextFrame call; their length of 4000 equals 80*50 cells and
     * caps numChunks.
     */
    private chunkHeader  [] chunkHeaders = new chunkHeader[4000];
    private ScreenBuffer [] chunks       = new ScreenBuffer[4000];

    private ScreenBuffer[] buffers;
    private DataInputStream inputStream;
    
    public Frame nextFrame () {

        int cursorX,cursorY,numChunks,sourceBufferIndex,targetBufferIndex,delay;

        if (inputStream == null) return null;
        
        try {
            // Frame header: delay, cursor position, source and target buffer, chunk count
            delay       = Decoder.changeIntEndian (inputStream.readInt());
            // readByte is signed, so a value above 127 comes out negative and fails the range
            // check below.
            cursorX     = inputStream.readByte();
            cursorY     = inputStream.readByte();
            sourceBufferIndex  = inputStream.readByte();
            targetBufferIndex  = inputStream.readByte();
            numChunks   = Decoder.changeShortEndian (inputStream.readShort());

            if (cursorX < 0 || cursorX >= 80 || cursorY < 0 || cursorY >= 50)
                throw new IOException ("Cursor position out of range");
            if (numChunks < 0 || numChunks > chunkHeaders.length)
                throw new IOException ("Chunk count out of range");

            for (int i = 0; i < numChunks; i++) {
                chunkHeaders[i] = new chunkHeader (Decoder.changeShortEndian (inputStream.readShort()), Decoder.changeShortEndian (inputStream.readShort()));
                // Each run must end within the 4000 cells: pos 3990 with len 10 passes, but len 11
                // is rejected.
                if (chunkHeaders[i].pos < 0 || chunkHeaders[i].len < 0 || chunkHeaders[i].pos + chunkHeaders[i].len > 80*50)
                    throw new IOException ("Chunk out of range");
            }

            for (int i = 0; i < numChunks; i++) {
                // Only the first len cells of the holder are filled, two bytes each, character
                // then attribute.
                chunks[i] = new ScreenBuffer (4000, 1);
                for (int d = 0; d < chunkHeaders[i].len; d++) {
                    chunks[i].buffer[d][0] = inputStream.readByte();
                    chunks[i].buffer[d][1] = inputStream.readByte();
                }
            }
        } catch (IOException e) {

            try {
                inputStream.close();
            } catch (IOException ex) {}
            inputStream = null;
            return null;
        }
            // Buffer indices are read as signed bytes and mapped to 0..255, so all 256 buffers can
            // be reached.
            if (sourceBufferIndex < 0 ) sourceBufferIndex+=256;
            if (targetBufferIndex < 0 ) targetBufferIndex+=256;
        
        // The returned Frame shares this target buffer, so a later frame that writes the same
        // index changes what it shows.
        buffers[targetBufferIndex].copyFrom (buffers[sourceBufferIndex], 0, 0, 80*50);
        for (int i = 0;  i < numChunks; i++)
            buffers[targetBufferIndex].copyFrom (chunks[i], 0, chunkHeaders[i].pos, chunkHeaders[i].len);
        
        return new Frame (buffers[targetBufferIndex], cursorX, cursorY, delay);
    }
}
