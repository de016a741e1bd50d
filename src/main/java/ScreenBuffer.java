/**
 * Holds xSize*ySize cells in one flat array, each cell two bytes: character, then attribute. The
 * constructors fill every cell with the given values, defaulting to 80x50 zeros. copyFrom copies
 * numchars consecutive cells from a source offset to a target offset.
 */
public class ScreenBuffer {
    public byte[][] buffer;

    public int xSize, ySize;

    public ScreenBuffer (int xSize, int ySize, int c, int a) {
        buffer = new byte[xSize*ySize][2];

        this.xSize = xSize; this.ySize = ySize;

        for (int i = 0; i < xSize*ySize; i++) {
            buffer[i][0] = (byte)c;
            buffer[i][1] = (byte)a;
        }
    }

    public ScreenBuffer (int x, int y)  {
        this (x, y, 0, 0);
    }

    public ScreenBuffer () {
        this (80, 50);
    }

    public void copyFrom (ScreenBuffer source, int start, int target, int numchars) {
        int i = 0;
        while (i < numchars) {
            buffer[target+i][0] = source.buffer[start+i][0];
            buffer[target+i][1] = source.buffer[start+i][1];
            i++;
        }
    }
}
