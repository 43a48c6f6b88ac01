/*
 * Opens one HTTP connection to the URL read from the MIDlet properties. openOutput prepares a POST
 * on it, and openInput reads the whole reply into memory. close releases the reader, writer and
 * connection, and any of them may be null. setDefaultLanguage or setLanguage must run first, since
 * they set the url that openConnection uses.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.midlet.MIDlet;

/**
 * The community server: one HTTP POST a request. Its address and the
 * player's id come from the MIDlet properties Community-URL and
 * Community-Player.
 */
public class Net {
	private static String url;
	private static String player;
	private static String language;

	public static final HttpConnection openConnection() throws IOException {
		return (HttpConnection) Connector.open(url);
	}

	public static final DataOutputStream openOutput(HttpConnection c, int version) throws IOException {
		c.setRequestMethod(HttpConnection.POST);
		c.setRequestProperty("Content-Type", "application/octet-stream");
		// Each header is sent only when its value is set, so a missing Community-Player property
		// or an unset language sends none.
		if (player != null) {
			c.setRequestProperty("X-Player", player);
		}
		if (language != null) {
			c.setRequestProperty("Accept-Language", language);
		}
		return c.openDataOutputStream();
	}

	// the answer is read whole, so it stays readable once the connection is closed
	public static final DataInputStream openInput(HttpConnection c) throws IOException {
		InputStream in = c.openInputStream();
		try {
			return new DataInputStream(new ByteArrayInputStream(ResourceLoader.readAll(in)));
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			// Any other exception becomes an IOException, so callers handle one type, and the
			// finally closes the input stream either way.
			throw new IOException(e.toString());
		} finally {
			in.close();
		}
	}

	/**
	 * Each argument may be null, and an IOException from closing is swallowed.
	 */
	public static final void close(DataInputStream in, DataOutputStream out, HttpConnection c) {
		try {
			if (in != null) {
				in.close();
			}
			if (out != null) {
				out.close();
			}
			if (c != null) {
				c.close();
			}
		} catch (IOException e) {
		}
	}

	public static final void setLanguage(MIDlet midlet, String code) {
		// setDefaultLanguage clears language, so the code must be set after it.
		setDefaultLanguage(midlet);
		language = code;
	}

	public static final void setDefaultLanguage(MIDlet midlet) {
		url = midlet.getAppProperty("Community-URL");
		player = midlet.getAppProperty("Community-Player");
		language = null;
	}
}
