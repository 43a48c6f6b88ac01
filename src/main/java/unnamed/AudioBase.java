/*
 * Runs a worker thread whose pause and resume requests are only recorded in the state field and
 * carried out when a thread calls waitIfPaused. pauseThread marks a pause as pending. waitIfPaused
 * then releases resources and blocks on this object's monitor, and resumeThread or stopThread wake
 * it through notifyAll.
 */
package unnamed;

public abstract class AudioBase extends PersistentState
    implements Runnable
{
    public AudioBase()
    {
        state = 0;
    }

    public final void waitIfPaused()
    {
        synchronized(this)
        {
            // A pending pause (1) becomes the blocked state (2) until resumeThread notifies; an
            // interrupted wait simply returns.
            if(state == 1)
            {
                releaseResources();
                onPauseTask();
                state = 2;
                try
                {
                    wait();
                }
                catch(Exception e) { }
            } else
            if(state == 3)
            {
                // State 3 means resume came before the pause was carried out, so resources are
                // still released but the thread continues at once.
                releaseResources();
                onPauseTask();
                state = 0;
            }
        }
    }

    public abstract void onInterrupt();

    public abstract void releaseResources();

    public final synchronized void startThread()
    {
        if(thread == null && running)
        {
            state = 0;
            thread = new Thread(this);
            thread.start();
        } else
        {
            resumeThread();
        }
    }

    public final synchronized void resumeThread()
    {
        // If the pause has not been carried out yet, no thread is waiting, so the request is only
        // marked as cancelled instead of notifying.
        if(state == 1)
            state = 3;
        else
        if(state != 3)
        {
            state = 0;
            notifyAll();
        }
    }

    public final synchronized void pauseThread()
    {
        onInterrupt();
        if(running && state != 2)
        {
            state = 1;
        }
    }

    public final void stopThread()
    {
        running = false;
        resumeThread();
        // Joining from the worker itself would never return, so only other threads wait for it.
        if(Thread.currentThread() != thread)
            try
            {
                thread.join();
            }
            catch(Exception exception) { }
    }

    public final void finish()
    {
        onStopTask();
    }

    public abstract void onPauseTask();

    public abstract void onStopTask();

    public final void showNotify()
    {
        resumeThread();
    }

    public final void hideNotify()
    {
        pauseThread();
    }

    private Thread thread;
    private volatile int state;
    public volatile boolean running;
}
