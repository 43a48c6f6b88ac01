/*
 * Binds a MIDlet to one GameLoop screen. The constructor records both in static fields and makes
 * the screen current on the display. The MIDlet start, pause and destroy calls are then forwarded
 * to the screen's thread controls.
 */
package com.ixtatec.game;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.GameLoop;

public abstract class Gamelet extends MIDlet {
	
    private static Gamelet instance;
    private static GameLoop screen;

    public Gamelet(GameLoop screen) {
        instance = this;
        Gamelet.screen = screen;
        Display.getDisplay(this).setCurrent(screen);
    }

    public static final Gamelet getInstance() {
        return instance;
    }

    public static final GameLoop getScreen() {
        return screen;
    }
    
    public final void startApp() {
        screen.startThread();
    }

    public final void pauseApp() {
        screen.pauseThread();
    }

    public final void destroyApp(boolean unconditional) {
        screen.stopThread();
    }
}
