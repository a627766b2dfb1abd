import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class GameMIDlet extends MIDlet implements Runnable
{
    GameCanvas canvas;
    static short frameDelay = 100;
    static int frameCount = 0;
    volatile Thread gameThread;
    static GameMIDlet instance;

    public GameMIDlet()
    {
        canvas = new GameCanvas();
        instance = this;
        gameThread = new Thread(this);
        // The loop starts before startApp is called, so repaints may begin before the MIDlet is
        // active.
        gameThread.start();
        Display.getDisplay(instance).setCurrent(canvas);
    }

    public void startApp()
    {
    }

    public void pauseApp()
    {
    }
 
    public void destroyApp(boolean unconditional)
    {
        // run ends once it no longer finds its own thread here
        gameThread = null;
    }

    public static void shutdown()
    {
        instance.destroyApp(true);
        instance.notifyDestroyed();
        // Calling shutdown again afterwards fails on the null instance.
        instance = null;
    }

    // Counts frames and repaints the canvas every frameDelay milliseconds, until destroyApp.
    @Override
    public void run()
    {
        // Any exception, including an interrupt from sleep, is swallowed and the loop restarts.
        while (gameThread == Thread.currentThread())
        {
            try
            {
                while (gameThread == Thread.currentThread()) {
                    frameCount++;
                    Thread.sleep(frameDelay);
                    canvas.repaint();
                }
            }
            catch (Exception e) { }
        }
    }

}
