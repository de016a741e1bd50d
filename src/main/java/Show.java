import java.awt.Canvas;
import java.awt.Graphics;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * The player's start: a canvas in a window that shows the frames its MainThread plays.
 */
public class Show extends Canvas {
    public String     demoAddress;
    public int        mediaType;
    public MainThread mainThread = new MainThread (this);
    private Renderer  renderer;

    public Show (String demoAddress, int mediaType, boolean drawcursor) {
        this.demoAddress = demoAddress;
        this.mediaType   = mediaType;
        renderer = new Renderer (this, drawcursor);
        // 80 columns of 8 pixels and 50 rows of 16 pixels.
        setSize (640, 800);
    }

    public void paint (Graphics g) {
        paint (g, true);
    }

    /**
     * Runs on the player thread and on AWT's, so only one draws at a time.
     */
    public synchronized void paint (Graphics g, boolean redraw) {
        // Before the first frame arrives nothing is drawn.
        if (mainThread.frameOnScreen != null) renderer.RenderFrame (mainThread.frameOnScreen, g, redraw);
    }

    public static void main (String[] args) {
        if (args.length < 1) {
            System.out.println ("Usage: Show ADDRESS [TYPE [CURSOR]] (TYPE 0 a gzip file, 1 a URL; CURSOR true or false)");
            return;
        }
        // TYPE defaults to 0 and CURSOR to true; a TYPE that is not a number throws here.
        Show show = new Show (args[0], args.length > 1 ? Integer.parseInt (args[1]) : 0, args.length > 2 ? Boolean.parseBoolean (args[2]) : true);
        // Named in full: the project's own Frame is a screen snapshot.
        java.awt.Frame window = new java.awt.Frame ("Show");
        window.add (show);
        window.pack ();
        window.addWindowListener (new WindowAdapter () {
            public void windowClosing (WindowEvent e) {
                System.exit (0);
            }
        });
        window.setVisible (true);
        // The thread starts only after the window shows. The tests find it by the name "player".
        new Thread (show.mainThread, "player").start ();
    }
}
