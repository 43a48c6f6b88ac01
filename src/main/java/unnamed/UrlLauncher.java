package unnamed;

import com.ixtatec.game.Gamelet;

public abstract class UrlLauncher extends GameLoop {

	// hands the URL to the device (browser)
	public final void openUrl(String url) {
		// Any exception from the request stops here, and the caller gets no sign of it.
		try {
			Gamelet.getInstance().platformRequest(url);
		} catch (Exception e) {
		}
	}
}
