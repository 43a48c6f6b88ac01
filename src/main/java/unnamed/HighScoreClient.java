/*
 * Sends requests to a game server through Net, each on a fresh connection. A request writes a
 * command name with writeUTF and then its arguments, and the server answers with a status int,
 * sometimes followed by a UTF message. All failures are swallowed and show only in the returned
 * value. fetchHighScore differs by returning the still-open input stream so the caller reads the
 * score list itself.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.io.HttpConnection;

public final class HighScoreClient extends Net {
	public static final int submitHighScore(int score, String name,
			String extra, StringBuffer message) {
		// Stays -1 if the request fails before the status is read; the other requests default to 0
		// instead.
		int resp = -1;
		HttpConnection conn = null;
		DataInputStream dis = null;
		DataOutputStream dos = null;
		try {
			conn = Net.openConnection();
			dos = Net.openOutput(conn, 1);
			dos.writeUTF("addHighScore");
			dos.writeInt(score);
			dos.writeUTF(name != null ? name : "");
			dos.writeUTF(extra != null ? extra : "");
			dis = Net.openInput(conn);
			resp = dis.readInt();
			if (message != null) {
				message.append(dis.readUTF());
			}
		} catch (Exception e) {
		} finally {
			Net.close(dis, dos, conn);
		}
		return resp;
	}

	public static final DataInputStream fetchHighScore(int start, int count,
			String filter) {
		HttpConnection conn = null;
		DataInputStream dis = null;
		DataOutputStream dos = null;
		try {
			conn = Net.openConnection();
			dos = Net.openOutput(conn, 1);
			dos.writeUTF("getHighScore");
			dos.writeInt(start);
			dos.writeInt(count);
			dos.writeUTF(filter != null ? filter : "");
			dis = Net.openInput(conn);
			// A negative status means no list follows, so the stream is closed and null returned;
			// otherwise the caller reads the entries and must close the stream.
			if (dis.readInt() < 0) {
				dis.close();
				dis = null;
			}
		} catch (Exception e) {
			Net.close(dis, dos, conn);
			dis = null;
			dos = null;
			conn = null;
		} finally {
			// the input stream is left open for the caller
			Net.close(null, dos, conn);
		}
		return dis;
	}

	public static final int lookupUserProp(String propName, StringBuffer result) {
		int resp = 0;
		HttpConnection conn = null;
		DataInputStream dis = null;
		DataOutputStream dos = null;
		try {
			conn = Net.openConnection();
			dos = Net.openOutput(conn, 1);
			dos.writeUTF("LookupUserProp");
			dos.writeUTF(propName);
			dis = Net.openInput(conn);
			resp = dis.readInt();
			if (result != null) {
				result.append(dis.readUTF());
			}
		} catch (Exception e) {
		} finally {
			Net.close(dis, dos, conn);
		}
		return resp;
	}

	public static final int rateGame(int rating, String extra) {
		int resp = 0;
		HttpConnection conn = null;
		DataInputStream dis = null;
		DataOutputStream dos = null;
		try {
			conn = Net.openConnection();
			dos = Net.openOutput(conn, 1);
			dos.writeUTF("RATEGAME");
			dos.writeInt(rating);
			// The extra text is written only when non-null, so the request body varies in length.
			if (extra != null) {
				dos.writeUTF(extra);
			}
			dis = Net.openInput(conn);
			resp = dis.readInt();
		} catch (Exception e) {
		} finally {
			Net.close(dis, dos, conn);
		}
		return resp;
	}

	public static final int registerUser(String name, String code, StringBuffer message) {
		int resp = 0;
		HttpConnection conn = null;
		DataInputStream dis = null;
		DataOutputStream dos = null;
		try {
			conn = Net.openConnection();
			dos = Net.openOutput(conn, 1);
			dos.writeUTF("REGISTERUSER");
			dos.writeUTF(name);
			if (code != null) {
				dos.writeUTF(code);
			}
			dis = Net.openInput(conn);
			resp = dis.readInt();
			// message must be non-null; a null one throws after resp is read, the catch absorbs
			// it, and resp is still returned.
			message.append(dis.readUTF());
		} catch (Exception e) {
		} finally {
			Net.close(dis, dos, conn);
		}
		return resp;
	}
}
