package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Image;

public final class ResourceLoader2 {
	public static final Image loadImage(String resPath) {
		return ResourceLoader.loadImage(resPath);
	}

	public static final DataInputStream openStream(String resPath) {
		return ResourceLoader.openResource(resPath);
	}
}
