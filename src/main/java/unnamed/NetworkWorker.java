/*
 * Runs high-score, login, rating, registration and recommendation requests on one background
 * thread started by the constructor. Each request method appends one element to each of four
 * parallel Vectors under this object's monitor and calls notify. run takes index 0 from all four
 * at once, so they stay aligned. Request arguments travel as one '|'-joined string that run splits
 * again. Results come back through ScreenListener callbacks on the worker thread, tagged with the
 * request id, and are suppressed once stop has been called.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.io.HttpConnection;
import javax.microedition.midlet.MIDlet;

public final class NetworkWorker implements Runnable
{
    /**
     * run compares op codes with ==, so only these exact Integer instances are recognised.
     */
    private static final Integer OP_LEADERBOARD = new Integer(-1);
    private static final Integer OP_LOGIN = new Integer(-2);
    private static final Integer OP_RATE = new Integer(-4);
    private static final Integer OP_RECOMMEND = new Integer(-5);
    private static final Integer OP_REGISTER = new Integer(-6);
    private static final Integer OP_SUBMIT = new Integer(-7);
    private static final Integer OP_RESEND = new Integer(-8);
    private Vector pendingOps = new Vector();
    private Vector callbacks = new Vector();
    private Vector pendingData = new Vector();
    private Vector pendingIds = new Vector();
    private volatile boolean stopped = false;
    /**
     * Static, so once any worker has found the nickname, ensureNickname skips the lookup for every
     * later request.
     */
    private static boolean nicknameSet = false;
    /**
     * Static counter for request ids; each queued request takes the next value.
     */
    private static int requestCounter = 0;

    /**
     * The thread starts at once and blocks in run until a request is queued.
     */
    public NetworkWorker(MIDlet _midlet)
    {
        new Thread(this).start();
    }

    public final synchronized int requestSubmit(int score, String nickname,
                                              String payload,
                                              ScreenListener callback)
    {
        pendingOps.addElement(OP_SUBMIT);
        callbacks.addElement(callback);
        if(nickname == null)
            nickname = "";
        String s = String.valueOf(score);
        // Example: score 1200, nickname "bob", payload "x" gives "1200|bob|x". A null nickname
        // becomes "" so there is always a first separator to parse.
        s = (new StringBuffer(String.valueOf(s))).append("|").append(nickname)
             .toString();
        if(payload != null)
            s = (new StringBuffer(String.valueOf(s))).append("|").append(payload)
                 .toString();
        pendingData.addElement(s);
        pendingIds.addElement(new Integer(++requestCounter));
        notify();

        // Read while still holding the lock, so it is the same id that was queued for this
        // request.
        return requestCounter;
    }

    public final synchronized int requestResend(int score, String name,
                                             ScreenListener callback)
    {
        pendingOps.addElement(OP_RESEND);
        callbacks.addElement(callback);
        if(name == null)
            name = "";
        String s = String.valueOf(score);
        s = (new StringBuffer(String.valueOf(s))).append("|").append(name)
             .toString();
        // Resend never adds a payload, so run's second separator is absent unless the name
        // contains '|'.
        pendingData.addElement(s);
        pendingIds.addElement(new Integer(++requestCounter));
        notify();

        return requestCounter;
    }

    public final synchronized void requestLeaderboard(String filter, int start,
                                                   ScreenListener callback)
    {
        pendingOps.addElement(OP_LEADERBOARD);
        callbacks.addElement(callback);
        if(filter == null)
            filter = "";
        // Example: a null filter and start 20 give "|20".
        String s = new StringBuffer(String.valueOf(filter)).append("|")
                        .append(String.valueOf(start)).toString();
        pendingData.addElement(s);
        pendingIds.addElement(new Integer(++requestCounter));
        notify();
    }

    public final synchronized void requestNickname(ScreenListener callback)
    {
        pendingOps.addElement(OP_LOGIN);
        callbacks.addElement(callback);
        // A null placeholder keeps the four Vectors the same length.
        pendingData.addElement(null);
        pendingIds.addElement(new Integer(++requestCounter));
        notify();
    }

    public final synchronized void requestRegister(String action, String param,
                                                 ScreenListener callback)
    {
        pendingOps.addElement(OP_REGISTER);
        callbacks.addElement(callback);
        String s = action;
        if(param != null)
            s = (new StringBuffer(String.valueOf(s))).append("|").append(param)
                 .toString();
        pendingData.addElement(s);
        pendingIds.addElement(new Integer(++requestCounter));
        notify();
    }

    public final synchronized void requestRating(int rating, String category,
                                               ScreenListener callback)
    {
        pendingOps.addElement(OP_RATE);
        callbacks.addElement(callback);
        String s = Integer.toString(rating);
        if(category != null)
            s = (new StringBuffer(String.valueOf(s))).append("|")
                 .append(category).toString();
        pendingData.addElement(s);
        pendingIds.addElement(new Integer(++requestCounter));
        notify();
    }

    public final synchronized void requestRecommendations(ScreenListener callback)
    {
        pendingOps.addElement(OP_RECOMMEND);
        callbacks.addElement(callback);
        pendingData.addElement(null);
        pendingIds.addElement(new Integer(++requestCounter));
        notify();
    }

    /**
     * The flag is volatile and set before the wake-up, so a waiting worker returns. A request
     * already in flight finishes its network call, but its callbacks are skipped.
     */
    public final void stop()
    {
        stopped = true;
        synchronized(this)
        {
            notify();
        }
    }

    public final void run()
    {
        while(!stopped)
        {
            Integer op;
            ScreenListener callback;
            String opData;
            int requestId;

            synchronized(this)
            {
                // A wake-up with an empty queue loops back to wait. Only stop makes it return
                // here; a non-empty queue is checked against stopped by the outer loop.
                while(pendingOps.size() == 0)
                {
                    try
                    {
                        wait();
                    }
                    catch(InterruptedException _ex) { }
                    if(stopped)
                        return;
                }

                // The head of each Vector is read and then removed inside the lock, so a request
                // method running at the same time cannot insert between these steps.
                op = (Integer) pendingOps.elementAt(0);
                callback = (ScreenListener) callbacks.elementAt(0);
                opData = (String) pendingData.elementAt(0);
                requestId = ((Integer) pendingIds.elementAt(0)).intValue();
                
                pendingOps.removeElementAt(0);
                callbacks.removeElementAt(0);
                pendingData.removeElementAt(0);
                pendingIds.removeElementAt(0);

            }

            // All network work runs outside the lock, so callers can keep queuing requests while
            // one is being served.
            if(op == OP_LEADERBOARD)
            {
                ensureNickname(callback);
                // Splits at the first '|', so the filter must not contain one.
                int sepIdx1 = opData.indexOf("|");
                String filter = opData.substring(0, sepIdx1);
                int start = Integer.parseInt(opData.substring(sepIdx1 + 1));

                // Asks for 10 entries beginning at start.
                DataInputStream stream = HighScoreClient
                                              .fetchHighScore(start, 10, filter);
                IndexReader scoreTable;
                // Fails when there is no stream, when the table load returns a negative value, or
                // after stop. The IndexReader is only created when a stream exists.
                if(stream == null
                   || (scoreTable = new IndexReader()).load(stream) <= -1
                   || stopped)
                {
                    if(!stopped)
                        callback.onLeaderboardFailed(requestId);
                } else
                {
                    callback.onLeaderboardLoaded(requestId, scoreTable, filter, start);
                }
            } else if(op == OP_LOGIN)
            {
                StringBuffer username = new StringBuffer();
                int code = HighScoreClient.lookupUserProp("nickname", username);
                if(!stopped)
                    if(code > 0)
                    {
                        callback.onNicknameFound(requestId,
                                                 username.toString());
                        // Set only after a successful lookup, so later ensureNickname calls stop
                        // repeating it.
                        nicknameSet = true;
                    } else
                    {
                        callback.onNicknameFailed(requestId, code);
                    }
            } else if(op == OP_RECOMMEND)
            {
                ensureNickname(callback);
                String[] games = fetchRecommendations();
                if(!stopped)
                    if(games != null)
                        callback.onRecommendations(requestId, games);
                    else
                        callback.onRecommendationsFailed(requestId);
            } else if(op == OP_SUBMIT)
            {
                ensureNickname(callback);
                StringBuffer message = new StringBuffer();
                // sep2 is -1 when no payload was queued, in which case postData stays null and the
                // rest after the first '|' is the name.
                int sep1 = opData.indexOf("|");
                int sep2 = opData.indexOf("|", sep1 + 1);
                int score = Integer.parseInt(opData.substring(0, sep1));
                String name;
                String postData = null;
                if(sep2 != -1)
                {
                    name = opData.substring(sep1 + 1, sep2);
                    postData = opData.substring(sep2 + 1);
                } else
                {
                    name = opData.substring(sep1 + 1);
                }

                int code = HighScoreClient.submitHighScore(score, name,
                                                            postData, message);
                if(!stopped)
                    if(code >= 0)
                        callback.onScoreSubmitted(requestId, code, message.toString());
                    else
                        callback.onScoreFailed(requestId);
            } else if(op == OP_RESEND)
            {
                ensureNickname(callback);
                StringBuffer msg = new StringBuffer();
                int sep1 = opData.indexOf("|");
                int sep2 = opData.indexOf("|", sep1 + 1);
                int score = Integer.parseInt(opData.substring(0, sep1));
                String nickname;
                String postData = null;

                if(sep2 != -1)
                {
                    nickname = opData.substring(sep1 + 1, sep2);
                    postData = opData.substring(sep2 + 1);
                } else
                {
                    nickname = opData.substring(sep1 + 1);
                }

                int code = HighScoreClient.submitHighScore(score, nickname,
                                                            postData,
                                                            msg);

                // Resend has no failure callback; a negative code is dropped silently.
                if(!stopped && code >= 0)
                    callback.onScoreResent(requestId, code, msg.toString());
            } else if(op == OP_REGISTER)
            {
                // Splits at the last '|', so the id may itself contain '|'. Example: "a|b|c" gives
                // id "a|b" and value "c"; with no '|' the value is null.
                int sep = opData.lastIndexOf('|');
                String id = opData;
                String value = null;
                if(sep >= 0)
                {
                    id = opData.substring(0, sep);
                    value = opData.substring(sep + 1);
                }

                StringBuffer resultText = new StringBuffer();
                int resultCode = HighScoreClient.registerUser(id, value,
                                                              resultText);
                if(!stopped)
                {
                    String text = resultText.toString();
                    if(resultCode > 0)
                        callback.onRegistered(requestId, id, text);
                    else
                        callback.onRegisterFailed(requestId, text, resultCode);
                }
            } else if(op == OP_RATE)
            {
                ensureNickname(callback);
                String category = null;
                int sep = opData.indexOf("|");
                int rating;
                if(sep != -1)
                {
                    rating = Integer.parseInt(opData.substring(0, sep));
                    category = opData.substring(sep + 1);
                } else
                {
                    rating = Integer.parseInt(opData);
                }

                int code = HighScoreClient.rateGame(rating, category);
                if(!stopped)
                    if(code > 0)
                        callback.onRated(requestId, rating);
                    else
                        callback.onRateFailed(requestId);
            }
        }
    }

    private String[] fetchRecommendations()
    {
        HttpConnection conn = null;
        DataInputStream dis = null;
        DataOutputStream dos = null;
        String[] options = null;

        try
        {
            conn = Net.openConnection();
            dos = Net.openOutput(conn, 1);
            // Protocol: write the command name, then read an int status. If the status is
            // positive, read an int count followed by that many UTF strings.
            dos.writeUTF("M7RecommendGame");
            dis = Net.openInput(conn);

            int status = dis.readInt();

            if(status <= 0)
                return null;

            int n = dis.readInt();
            options = new String[n];

            for(int i = 0; i < n; i++)
                options[i] = dis.readUTF();
        }
        catch(Exception _ex)
        {
            // Any exception, including one in the middle of the list, discards everything read so
            // far.
            options = null;
        } finally
        {
            // Output, input and connection are closed in that order, each ignoring its own
            // IOException so the rest still close.
            if(dos != null)
                try
                {
                    dos.close();
                }
                catch(IOException _ex) { }
            if(dis != null)
                try
                {
                    dis.close();
                }
                catch(IOException _ex) { }
            if(conn != null)
                try
                {
                    conn.close();
                }
                catch(IOException _ex) { }
        }

        return options;
    }

    /**
     * Runs a blocking nickname lookup on the worker thread before the requests that call it. A
     * found name is passed to the caller's listener through setNickname.
     */
    public final void ensureNickname(ScreenListener callback)
    {
        if(!nicknameSet)
        {
            StringBuffer nick = new StringBuffer();
            int code = HighScoreClient.lookupUserProp("nickname", nick);
            if(!stopped && code > 0)
            {
                callback.setNickname(nick.toString());
                nicknameSet = true;
            }
        }
    }
}
