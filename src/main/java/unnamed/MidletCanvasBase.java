/*
 * Canvas base whose allowsExit refuses exit for every MIDlet.
 */
package unnamed;

import javax.microedition.midlet.MIDlet;

public abstract class MidletCanvasBase extends FullScreenCanvas
{
	public final boolean allowsExit(MIDlet mm) {
		return false;
	}
}
