/*
 * Holds one MMAPI Player per numbered slot. Players are created and realized when loaded from a
 * stream, byte array or resource. initSounds must run first, because play, stop and seek lock the
 * mutex it creates. play starts a slot unless the current track is still playing at an equal or
 * higher priority. It tracks the current slot and priority under that mutex, and nothing plays
 * while soundOn is false.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public abstract class SoundPlayer extends AudioBase
{
    private Player[] players;
    private int currentTrack;
    private int currentPriority;
    private Object mutex;
    public boolean soundOn;

    /**
     * Every slot starts empty; currentTrack -1 means nothing has been played yet.
     */
    public final void initSounds(int count, int mediaType)
    {
        players = new Player[count];
        currentTrack = -1;
        currentPriority = 0;
        mutex = new Object();
    }

    public final boolean isLoaded(int index)
    {
        if(players[index] != null)
            return true;
        else
            return false;
    }

    public final boolean loadStream(InputStream audioStream,
                                    String fileType, int index)
    {
        if(!isValidIndex(index) || audioStream == null)
            return false;

        // A slot that is already filled is never replaced.
        if(getPlayer(index) != null)
            return false;

        players[index] = createPlayer(audioStream, fileType, index);

        return players[index] != null;
    }

    public final boolean loadBytes(byte[] audioData, String fileType, int index)
    {
        return loadStream(new ByteArrayInputStream(audioData), fileType, index);
    }

    public final boolean loadResource(String path, String fileType, int index)
    {
        boolean flag = false;
        try
        {
            // If the resource cannot be read, readResource returns null and building the byte
            // stream throws, which is caught, so the result is false.
            flag = loadBytes(ResourceLoader.readResource(path), fileType, index);
        }
        catch(Exception _ex) { }
        return flag;
    }

    private final Player createPlayer(InputStream audioStream,
                                      String fileType, int index)
    {
        Player p = null;
        try
        {
            p = Manager.createPlayer(audioStream, fileType);
            // realize prepares the media up front; any failure leaves the slot null.
            p.realize();
        }
        catch(Exception _ex)
        {
            p = null;
        }

        return p;
    }

    public final void releaseResources()
    {
        if(mutex != null)
            stopCurrent();
    }

    public final void play(int index, int priority)
    {
        synchronized(mutex)
        {
            if(soundOn && isValidIndex(index))
            {
                boolean start = true;

                if(currentTrack != -1)
                {
                    Player p = getPlayer(currentTrack);

                    // keep a running track of equal or higher priority
                    if(p.getState() == Player.STARTED && priority <= currentPriority)
                    {
                        start = false;
                    } else if(currentTrack != index)
                    {
                        try
                        {
                            // The old player is deallocated only when switching to a different
                            // slot; the same slot is simply restarted.
                            p.deallocate();
                        }
                        catch(Exception _ex) { }
                    }
                }

                if(start)
                {
                    try
                    {
                        getPlayer(index).start();
                        // Current track and priority change only if start did not throw.
                        currentTrack = index;
                        currentPriority = priority;
                    }
                    catch(Exception _ex) { }
                }
            }
        }
    }

    private boolean isValidIndex(int index)
    {
        // Only negative indices are rejected; the upper bound is left to the array.
        if(index < 0)
            return false;
        else
            return true;
    }

    private Player getPlayer(int index)
    {
        return players[index];
    }

    public final void stop(int index)
    {
        stopPlayer(index, true);
    }

    private void stopPlayer(int index, boolean resetPos)
    {
        synchronized(mutex)
        {
            if(isValidIndex(index))
            {
                Player p = getPlayer(index);
                try
                {
                    p.stop();
                    if(resetPos)
                        seek(index, 0L);
                }
                catch(Exception _ex) { }
            }
        }
    }

    public final void stopCurrent()
    {
        // A null mutex means initSounds has not run yet.
        if(mutex != null)
            synchronized(mutex)
            {
                if(currentTrack != -1)
                    stop(currentTrack);
            }
    }

    public final long seek(int index, long position)
    {
        synchronized(mutex)
        {
            long mediaTime = -1L;
            if(isValidIndex(index))
            {
                Player p = getPlayer(index);
                try
                {
                    // Returns the media time the player actually set, or -1 for a negative index
                    // or a failed call.
                    mediaTime = p.setMediaTime(position);
                }
                catch(Exception _ex) { }
            }
            return mediaTime;
        }
    }

    public final void setSoundOn(boolean on)
    {
        // Turning sound off stops the current track; turning it on does not resume it.
        if((soundOn = on) == false)
            stopCurrent();
    }
}
