/*
 * Full-screen game canvas whose refresh repaints and blocks until painting completes.
 */
package unnamed;

import javax.microedition.lcdui.game.GameCanvas;

public abstract class FullScreenCanvas extends GameCanvas
{
	public FullScreenCanvas()
	{
		super(false);
		setFullScreenMode(true);
	}
	
	public final void refresh()
	{
		repaint();
		serviceRepaints();
	}
}
