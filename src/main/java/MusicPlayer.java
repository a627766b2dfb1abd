/*
 * Plays music and sound effects from resources under /mid/ through one shared Player. playTrack
 * stops and closes the current player, builds a new one for the requested index with loadTrack,
 * then starts it. trackNames and mimeTypes are parallel arrays read by the same index.
 */
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

public final class MusicPlayer
{
    static String[] trackNames = new String[]
    {
        "menu.mid", "passgame.mid", "attack.wav", "injure.wav",
        "eat.wav", "gameover.mid", "choice.wav"
    };
    static String[] mimeTypes = new String[]
    {
        "audio/midi", "audio/midi", "audio/x-wav", "audio/x-wav",
        "audio/x-wav", "audio/midi", "audio/x-wav"
    };
    static Player player;
    /**
     * playTrack does nothing while this is not 0; nothing here changes it.
     */
    static int busy = 0;

    static int trackIndex = 0;

    public MusicPlayer()
    {
        loadTrack(0);
    }

    public static void loadTrack(int i)
    {
        InputStream is = "".getClass().getResourceAsStream(
            "/mid/" + trackNames[i]);
        try
        {
            player = Manager.createPlayer(is, mimeTypes[i]);
            player.realize();
            player.prefetch();
            // Only track 0 repeats indefinitely, through a loop count of -1; every other track
            // plays once.
            if (i == 0)
            {
                player.setLoopCount(-1);
            }
            else
            {
                player.setLoopCount(1);
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            System.out.println("music");
            try
            {
                is.close();
            }
            catch (Exception closeError)
            {}
        }
    }

    public static void playTrack(int i)
    {
        if (busy == 0)
        {
            // The old player is stopped and closed before player is replaced, and stopTrack
            // swallows any error, including a player not made yet.
            stopTrack();
            loadTrack(i);
            try
            {
                player.start();
            }
            catch (MediaException mediaexception)
            {}
            catch (Exception exception)
            {}
        }
    }

    public final static void stopTrack()
    {
        try
        {
            player.stop();
            player.deallocate();
            player.close();
        }
        catch (Exception exception)
        {}
    }

    public final void close()
    {
        player.close();
    }

}
