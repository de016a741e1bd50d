/*
 * Plays decoded frames against a wall clock. Each frame's delay advances a running schedule, and
 * the thread sleeps until that time before the Show paints the frame. A frame that is already late
 * is held as skippedFrame and not painted; the next on-time frame first paints the held one, then
 * sleeps and paints itself. Playback ends when the decoder returns null or the sleep is
 * interrupted.
 */
import java.awt.Graphics;

public class MainThread implements Runnable {
	
    public Decoder    decoder;
    public Frame      frame, frameOnScreen, skippedFrame;
    private long    startTime, demoTime;
    private Show mainClass;

    public MainThread(Show mainClass) {
        this.mainClass = mainClass;
    }
    
    public void run() {
        long time;
        decoder = new Decoder(mainClass.demoAddress, mainClass.mediaType);
        Graphics screenGraphics = mainClass.getGraphics();

        startTime      = System.currentTimeMillis();
        demoTime       = 0;
        frameOnScreen  = frame = decoder.nextFrame();
        skippedFrame   = null;

        mainClass.paint(screenGraphics, true);
            
        while (frame != null) {
            demoTime += frame.delay;
            // Time left to wait; with a schedule of 500 ms and 620 ms elapsed this gives -120, so
            // the frame is skipped.
            time     = demoTime-(System.currentTimeMillis()-startTime);
            
            if (time >= 0) {
                if (skippedFrame != null) {
                    frameOnScreen  = skippedFrame;
                    mainClass.paint(screenGraphics, false);
                }
               
                try {
                    if (time > 0) Thread.sleep (time);
                } catch (InterruptedException e) {
                    return;
                }
                frameOnScreen = frame;
                mainClass.paint (screenGraphics, false);
                skippedFrame = null; 
            } else {
                skippedFrame = frame;
                System.out.println ("Skipping frame - late by "+(-time)+" ms");
            }
            synchronized (frame) 
                {
                    frame = decoder.nextFrame();
                }
        }
    }    
}
